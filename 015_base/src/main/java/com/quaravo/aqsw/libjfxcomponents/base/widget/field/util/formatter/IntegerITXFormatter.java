/*
 * Builds a TextFormatter for Integer values on top of NumberITXFormatter. The main constructor
 * builds the converter and filter from one DecimalFormat and hands that same format to the base
 * class, which forwards later format and onlyPositive changes to both. The deprecated constructors
 * turn an onlyPositive flag and a grouping choice into that same path.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.IntegerITXFilter;

import java.text.DecimalFormat;

/**
 * @see NumberITXFormatter
 * @see IntegerITXFilter
 * @see IntegerITXConverter
 */
public class IntegerITXFormatter extends NumberITXFormatter<Integer, IntegerITXConverter, IntegerITXFilter> {

    public IntegerITXFormatter() {
	// A bare null would also match the String and DecimalFormat constructors, so it is cast to
	// Integer.
	this((Integer) null);
    }

    public IntegerITXFormatter(Integer defaultValue) {
	this(IntegerITXFormatter.getDefaultIntegerFormat(), defaultValue);
    }
    
    public IntegerITXFormatter(String pattern) {
	this(pattern, null);
    }

    public IntegerITXFormatter(String pattern, Integer defaultValue) {
	this(IntegerITXFormatter.getDecimalFormat(pattern), defaultValue);
    }

    public IntegerITXFormatter(DecimalFormat format) {
	this(format, null);
    }

    public IntegerITXFormatter(DecimalFormat format, Integer defaultValue) {
	super(
		new IntegerITXConverter(format),
		defaultValue,
		new IntegerITXFilter(format),
		format
		);
    }

    /**
     * With parseIntegerOnly, parsing stops at the decimal separator, so "12.7" parses as 12.
     * Grouping stays as the locale's default pattern gives it.
     */
    public static DecimalFormat getDefaultIntegerFormat() {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setParseIntegerOnly(true);
	return decimalFormat;
    }
    
    // ********************
    // Deprecated Functions
    // ********************
    
    @Deprecated
    public IntegerITXFormatter(
	    boolean onlyPositive
	    ) {
	// Setting the flag after construction goes through the onlyPositive listener the base
	// constructor registered, so true reaches the converter and filter. False leaves the property
	// unchanged.
	this((Integer) null);
	setOnlyPositive(onlyPositive);
    }

    @Deprecated
    public IntegerITXFormatter(
	    boolean onlyPositive,
	    Integer defaultInteger,
	    boolean groupingSeparator
	    ) {
	this(IntegerITXFormatter.getDefaultIntegerFormat(groupingSeparator), defaultInteger);
	setOnlyPositive(onlyPositive);
    }
    
    @Deprecated
    public static DecimalFormat getDefaultIntegerFormat(boolean groupingSeparator) {
	// When grouping is off, 1234567 formats as "1234567" instead of with locale separators such as
	// "1,234,567".
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setParseIntegerOnly(true);
	if (!groupingSeparator) {
	    decimalFormat.setGroupingUsed(false);
	}
	return decimalFormat;
    }

}
