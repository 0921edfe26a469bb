/*
 * Builds a TextFormatter for Short values. Its (DecimalFormat, Short) constructor shares one
 * DecimalFormat among a new converter, a new filter and NumberITXFormatter. That base class relays
 * later format and onlyPositive updates to both. The deprecated constructors add a positive-only
 * flag and optional grouping on the same path.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.ShortITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.ShortITXFilter;

import java.text.DecimalFormat;

/**
 * @see NumberITXFormatter
 * @see ShortITXFilter
 * @see ShortITXConverter
 */
public class ShortITXFormatter extends NumberITXFormatter<Short, ShortITXConverter, ShortITXFilter> {
    
    public ShortITXFormatter() {
	// The Short cast avoids the ambiguity between the Short, String and DecimalFormat constructors
	// when passing null.
	this((Short) null);
    }

    public ShortITXFormatter(Short defaultValue) {
	this(ShortITXFormatter.getDefaultShortFormat(), defaultValue);
    }
    
    public ShortITXFormatter(String pattern) {
	this(pattern, null);
    }

    public ShortITXFormatter(String pattern, Short defaultValue) {
	this(ShortITXFormatter.getDecimalFormat(pattern), defaultValue);
    }

    public ShortITXFormatter(DecimalFormat format) {
	this(format, null);
    }

    public ShortITXFormatter(DecimalFormat format, Short defaultValue) {
	super(
		new ShortITXConverter(format),
		defaultValue,
		new ShortITXFilter(format),
		format
		);
    }

    /**
     * With integer-only parsing, "7.5" is read as 7. Grouping follows the locale's default
     * pattern.
     */
    public static DecimalFormat getDefaultShortFormat() {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setParseIntegerOnly(true);
	return decimalFormat;
    }
    
    // ********************
    // Deprecated Functions
    // ********************
    
    @Deprecated
    public ShortITXFormatter(
	    boolean onlyPositive
	    ) {
	// Setting onlyPositive here runs the base class's listener, which passes a changed flag to the
	// converter and filter.
	this((Short) null);
	setOnlyPositive(onlyPositive);
    }

    @Deprecated
    public ShortITXFormatter(
	    boolean onlyPositive,
	    Short defaultShort,
	    boolean groupingSeparator
	    ) {
	this(ShortITXFormatter.getDefaultShortFormat(groupingSeparator), defaultShort);
	setOnlyPositive(onlyPositive);
    }
    
    @Deprecated
    public static DecimalFormat getDefaultShortFormat(boolean groupingSeparator) {
	// With groupingSeparator false, 12345 formats as "12345". Otherwise the locale's grouping is
	// kept.
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setParseIntegerOnly(true);
	if (!groupingSeparator) {
	    decimalFormat.setGroupingUsed(false);
	}
	return decimalFormat;
    }
}
