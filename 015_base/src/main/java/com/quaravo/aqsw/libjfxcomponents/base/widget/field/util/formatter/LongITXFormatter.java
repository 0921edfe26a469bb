/*
 * Builds a TextFormatter for Long values. The central (DecimalFormat, Long) constructor hands one
 * DecimalFormat to the converter, the filter and NumberITXFormatter. Later format or onlyPositive
 * changes are then pushed to both. The deprecated constructors take a positive-only flag and a
 * grouping switch and then follow the same route.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.LongITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.LongITXFilter;

import java.text.DecimalFormat;

/**
 * @see NumberITXFormatter
 * @see LongITXFilter
 * @see LongITXConverter
 */
public class LongITXFormatter extends NumberITXFormatter<Long, LongITXConverter, LongITXFilter> {

    public LongITXFormatter() {
	// The cast resolves the null default to the Long overload rather than the String or
	// DecimalFormat ones.
	this((Long) null);
    }

    public LongITXFormatter(Long defaultValue) {
	this(LongITXFormatter.getDefaultLongFormat(), defaultValue);
    }
    
    public LongITXFormatter(String pattern) {
	this(pattern, null);
    }

    public LongITXFormatter(String pattern, Long defaultValue) {
	this(LongITXFormatter.getDecimalFormat(pattern), defaultValue);
    }

    public LongITXFormatter(DecimalFormat format) {
	this(format, null);
    }

    public LongITXFormatter(DecimalFormat format, Long defaultValue) {
	super(
		new LongITXConverter(format),
		defaultValue,
		new LongITXFilter(format),
		format
		);
    }

    /**
     * parseIntegerOnly makes DecimalFormat stop at the decimal separator, so "40.9" is read as 40.
     */
    public static DecimalFormat getDefaultLongFormat() {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setParseIntegerOnly(true);
	return decimalFormat;
    }
    
    // ********************
    // Deprecated Functions
    // ********************
    
    @Deprecated
    public LongITXFormatter(
	    boolean onlyPositive
	    ) {
	// The listener attached in the base constructor forwards this flag to the converter and filter
	// whenever it actually changes.
	this((Long) null);
	setOnlyPositive(onlyPositive);
    }

    @Deprecated
    public LongITXFormatter(
	    boolean onlyPositive,
	    Long defaultLong,
	    boolean groupingSeparator
	    ) {
	this(LongITXFormatter.getDefaultLongFormat(groupingSeparator), defaultLong);
	setOnlyPositive(onlyPositive);
    }
    
    @Deprecated
    public static DecimalFormat getDefaultLongFormat(boolean groupingSeparator) {
	// Passing false turns grouping off, so 9876543 is shown as "9876543". Passing true keeps the
	// locale's grouping.
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setParseIntegerOnly(true);
	if (!groupingSeparator) {
	    decimalFormat.setGroupingUsed(false);
	}
	return decimalFormat;
    }
}
