/*
 * Builds a TextFormatter for BigDecimal values from a DecimalFormat. Each constructor ends in the
 * (DecimalFormat, BigDecimal) one. That constructor passes the same format instance to a new
 * converter, a new filter and NumberITXFormatter, which forwards later format changes to both.
 * When the caller gives no format, getDefaultBigDecimalFormat is used, and the default value is
 * null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.BigDecimalITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.BigDecimalITXFilter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * @see NumberITXFormatter
 * @see BigDecimalITXFilter
 * @see BigDecimalITXConverter
 */
public class BigDecimalITXFormatter extends NumberITXFormatter<BigDecimal, BigDecimalITXConverter, BigDecimalITXFilter> {
    
    public BigDecimalITXFormatter() {
	// The cast picks this class's BigDecimal overload, because a bare null would match the String
	// and DecimalFormat constructors too.
	this((BigDecimal) null);
    }

    public BigDecimalITXFormatter(BigDecimal defaultValue) {
	this(BigDecimalITXFormatter.getDefaultBigDecimalFormat(), defaultValue);
    }
    
    public BigDecimalITXFormatter(String pattern) {
	this(pattern, null);
    }

    public BigDecimalITXFormatter(String pattern, BigDecimal defaultValue) {
	this(BigDecimalITXFormatter.getDecimalFormat(pattern), defaultValue);
    }

    public BigDecimalITXFormatter(DecimalFormat format) {
	this(format, null);
    }

    public BigDecimalITXFormatter(DecimalFormat format, BigDecimal defaultValue) {
	super(
		new BigDecimalITXConverter(format),
		defaultValue,
		new BigDecimalITXFilter(format),
		format
		);
    }

    public static DecimalFormat getDefaultBigDecimalFormat() {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setDecimalSeparatorAlwaysShown(true);
	decimalFormat.setMaximumFractionDigits(1000);
	decimalFormat.setMinimumFractionDigits(2);
	// Without this, parse returns a Long or Double and extra digits are lost. With it, a string
	// such as "1,234.50" parses to a BigDecimal with every digit kept. Two fraction digits are
	// always shown, so 5 formats as "5.00" under a locale that uses a dot.
	decimalFormat.setParseBigDecimal(true);
	decimalFormat.setGroupingSize(3);
	return decimalFormat;
    }

}
