/*
 * Shared base for the numeric formatters. It keeps a DecimalFormat and an onlyPositive flag in
 * JavaFX properties, and each has an invalidation listener that copies the new value into the
 * converter and filter. The subclasses build the converter and filter from the format themselves,
 * so this constructor only records the format before it attaches the listeners. The bound on C and
 * F guarantees that both expose setFormat and setOnlyPositive.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.NumberITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.NumberITXFilter;

import java.text.DecimalFormat;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * @see DefaultITXFormatter
 */
public abstract class NumberITXFormatter<T extends Number, C extends NumberITXConverter<T>, F extends NumberITXFilter> extends DefaultITXFormatter<T, C, F>  {

    public NumberITXFormatter(
	    C converter, T defaultValue, F filter, DecimalFormat format
	    ) {
	
	super(converter, defaultValue, filter);
	// Set before the listener is added, so this first value is not pushed again to a converter and
	// filter already built with it.
	setFormat(format);
	// Reading the value makes the property valid again, so the next setFormat fires an
	// invalidation.
	getFormat();
	formatProperty().addListener(newFormatListener);
	onlyPositiveProperty().addListener(onlyPositiveListener);
	
    }
    
    /**
     * DecimalFormat takes its symbols from the default locale and throws IllegalArgumentException
     * for a malformed pattern.
     */
    public static DecimalFormat getDecimalFormat(String pattern) {
	return new DecimalFormat(pattern);
    }
    
    /**
     * Number format of the {@link NumberITXFormatter}. Every change is
     * passed on to the formatter's converter and filter.
     */
    private final ObjectProperty<DecimalFormat> format =
    	new SimpleObjectProperty<>(this, "format", null);
    public ObjectProperty<DecimalFormat> formatProperty() { return this.format; }
    public DecimalFormat getFormat() { return this.formatProperty().get(); }
    public void setFormat(final DecimalFormat format) { this.formatProperty().set(format); }
    /**
     * Reading the format inside the listener revalidates the property, which keeps later changes
     * firing.
     */
    private final InvalidationListener newFormatListener = listener -> {
	if (getITXConverter() != null) {
	    getITXConverter().setFormat(getFormat());
	}
	if (getITXFilter() != null) {
	    getITXFilter().setFormat(getFormat());
	}
    };
    
    /**
     * Whether only positive values are accepted. Every change is passed on
     * to the formatter's converter and filter.
     */
    private final BooleanProperty onlyPositive =
	    new SimpleBooleanProperty(this, "onlyPositive", false);
    public BooleanProperty onlyPositiveProperty() { return this.onlyPositive; }
    public void setOnlyPositive(final boolean value) { this.onlyPositiveProperty().set(value); }
    public boolean isOnlyPositive() { return this.onlyPositiveProperty().get(); }
    /**
     * isOnlyPositive both reads the new flag and revalidates the property, so later changes fire
     * again.
     */
    private final InvalidationListener onlyPositiveListener = listener -> {
	if (getITXConverter() != null) {
	    getITXConverter().setOnlyPositive(isOnlyPositive());
	}
	if (getITXFilter() != null) {
	    getITXFilter().setOnlyPositive(isOnlyPositive());
	}
    };
    
}
