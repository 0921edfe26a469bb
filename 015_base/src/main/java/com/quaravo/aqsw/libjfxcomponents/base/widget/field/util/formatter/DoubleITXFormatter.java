/*
 * Builds a TextFormatter for Double values. Each constructor leads to the (DecimalFormat, Double)
 * one, which shares one DecimalFormat between a new converter, a new filter and
 * NumberITXFormatter's format property. Later format changes are forwarded to both.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DoubleITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.DoubleITXFilter;

import java.text.DecimalFormat;

/**
 * @see NumberITXFormatter
 * @see DoubleITXFilter
 * @see DoubleITXConverter
 */
public class DoubleITXFormatter extends NumberITXFormatter<Double, DoubleITXConverter, DoubleITXFilter> {
    
    public DoubleITXFormatter() {
	// The cast chooses the Double overload over the String and DecimalFormat ones for the null
	// default.
	this((Double) null);
    }

    public DoubleITXFormatter(Double defaultValue) {
	this(DoubleITXFormatter.getDefaultDoubleFormat(), defaultValue);
    }
    
    public DoubleITXFormatter(String pattern) {
	this(pattern, null);
    }

    public DoubleITXFormatter(String pattern, Double defaultValue) {
	this(DoubleITXFormatter.getDecimalFormat(pattern), defaultValue);
    }

    public DoubleITXFormatter(DecimalFormat format) {
	this(format, null);
    }

    public DoubleITXFormatter(DecimalFormat format, Double defaultValue) {
	super(
		new DoubleITXConverter(format),
		defaultValue,
		new DoubleITXFilter(format),
		format
		);
    }

    /**
     * At least two and at most fifty fraction digits are shown. For example, 2.0 formats as "2.00"
     * and 0.125 as "0.125". Parsing is not switched to BigDecimal, so DecimalFormat returns a Long
     * or a Double.
     */
    public static DecimalFormat getDefaultDoubleFormat() {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setDecimalSeparatorAlwaysShown(true);
	decimalFormat.setMaximumFractionDigits(50);
	decimalFormat.setMinimumFractionDigits(2);
	decimalFormat.setGroupingSize(3);
	return decimalFormat;
    }

}
