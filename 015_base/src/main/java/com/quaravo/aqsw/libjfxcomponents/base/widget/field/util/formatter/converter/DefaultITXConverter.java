package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.util.StringConverter;

/**
 * Default converter. Adds new property to define the format to
 * use.
 * 
 * @param <C>		Class to convert
 * @param <F>		Number format object
 *
 * @deprecated		Only used to keep backward compatibility. 
 * 					Will be deleted in future releases.
 */
@Deprecated
public class DefaultITXConverter<C, F> extends StringConverter<C> 
							implements ITXConverter<C, F> {

	/**
	 * All conversion is delegated to this converter. The format property is only stored; toString
	 * and fromString never read it.
	 */
	private StringConverter<C> converter;
	private final ObjectProperty<F> format = new SimpleObjectProperty<>();

	/**
	 * Construct new converter
	 * 
	 * @param converter		{@link StringConverter} to use. May be a 
	 * 						specialized {@link StringConverter} (robust or 
	 * 						strict conversion)
	 * @param format		Format to use by the converter
	 */
	public DefaultITXConverter(final StringConverter<C> converter, final F format) {
		// Setup goes through configureConverter, so a subclass overriding it also changes what
		// this constructor does.
		configureConverter(converter, format);
	}

	protected void configureConverter(final StringConverter<C> converter,
			F format) {
		this.converter = converter;
		setFormat(format);
	}

	@Override
	public StringConverter<C> getConverter() {
		return converter;
	}

	@Override
	public void setConverter(final StringConverter<C> converter) {
		this.converter = converter;
	}

    /**
     * Exposed as a JavaFX property so listeners can observe changes of format.
     */
    public ObjectProperty<F> formatProperty() {
        return format;
    }

	@Override
	public F getFormat() {
		return formatProperty().get();
	}

	@Override
	public void setFormat(final F format) {
		this.formatProperty().set(format);
	}	
	
	@Override
	public String toString(C object) {
		// Null and empty handling is whatever the wrapped converter does.
		return converter.toString(object);
	}

	@Override
	public C fromString(String string) {
		return converter.fromString(string);
	}

}
