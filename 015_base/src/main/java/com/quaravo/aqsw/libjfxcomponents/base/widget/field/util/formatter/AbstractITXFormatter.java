/*
 * Extends JavaFX's TextFormatter so that the converter and filter given to the constructor stay
 * reachable under their own types C and F, and adds a remembered default value that is also
 * written into the formatter's current value.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

public abstract class AbstractITXFormatter<B, C extends StringConverter<B>, F extends UnaryOperator>
	extends TextFormatter<B> implements ITXFormatter<B, C, F> {
    
    private B defaultValue;
    
    private final F itxFilter;
    private final C itxConverter;
    
    public AbstractITXFormatter(C converter, B defaultValue, F filter) {
	super(converter, defaultValue, filter);
	this.itxFilter = filter;
	this.itxConverter = converter;
	// The TextFormatter constructor has already set the value; this call also stores the default
	// in the field.
	this.setDefaultValue(defaultValue);
    }

    @Override
    public B getDefaultValue() {
	return this.defaultValue;
    }

    @Override
    public void setDefaultValue(B defaultValue) {
	// The value is set first, so if setValue throws, for example on a bound value property, the
	// stored default stays as it was.
	this.setValue(defaultValue);
	this.defaultValue = defaultValue;
    }

    @Override
    public F getITXFilter() {
	return this.itxFilter;
    }
    
    @Override
    public C getITXConverter() {
	return this.itxConverter;
    }

}
