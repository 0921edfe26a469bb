package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

public interface ITXFormatter<B, C, F> {

    /**
     * @return the properly typed default value
     */
    B getDefaultValue();
    
    /**
     * Sets the default value and also makes it the current value of the formatter.
     * 
     * @param defaultValue the default
     */
    void setDefaultValue(B defaultValue);
    
    /**
     * @return the filter of the formatter
     */
    F getITXFilter();
    
    /**
     * @return the converter of the formatter
     */
    C getITXConverter();
    
    /**
     * Use {@link TextFormatter#getValueConverter()} instead.
     * 
     * @deprecated
     * @return the value converter of the formatter
     */
    @Deprecated
    StringConverter<B> getITXFormatter();
    
    /**
     * @deprecated
     */
    @Deprecated
    void setITXFormatter(StringConverter<B> converter);
    
    /**
     * @deprecated
     */
    @Deprecated
    void setITXFilter(UnaryOperator<TextFormatter.Change> filter);
    
}
