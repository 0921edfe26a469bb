package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

/**
 * @see AbstractITXFormatter
 */
public class DefaultITXFormatter<B, C extends StringConverter<B>, F extends UnaryOperator>
	extends AbstractITXFormatter<B, C, F> {

    /**
     * The converter and filter are fixed for the formatter's life. TextFormatter takes them only
     * at construction, and the setters below ignore their arguments.
     */
    public DefaultITXFormatter(
	    C converter,
	    B defaultValue,
	    F filter
	    ) {
	
	super(converter, defaultValue, filter);
	
    }

    /**
     * Does nothing, so the formatter's filter can't be replaced.
     * 
     * @see TextFormatter#getFilter()
     * @see DefaultITXFormatter#getITXFilter()
     */
    @Override
    @Deprecated
    public void setITXFilter(UnaryOperator<TextFormatter.Change> filter) {}   
    
    /**
     * Use {@link TextFormatter#getValueConverter()} instead.
     * 
     * @deprecated
     * @return the value converter of the formatter
     */
    @Override
    @Deprecated public StringConverter<B> getITXFormatter() { return this.getValueConverter(); }
    
    /**
     * Does nothing, so the formatter's converter can't be replaced.
     * 
     * @see DefaultITXFormatter#getITXConverter()
     * 
     * @deprecated
     */
    @Override
    @Deprecated public void setITXFormatter(StringConverter<B> converter) {}

}
