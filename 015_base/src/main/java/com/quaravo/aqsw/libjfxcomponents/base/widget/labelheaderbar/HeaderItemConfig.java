package com.quaravo.aqsw.libjfxcomponents.base.widget.labelheaderbar;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.util.StringConverter;

/**
 * Helper class for LabelHeader.
 * Used whenever we want to show a generic element in a LabelHeader.
 * <p>
 * It is composed of id, tittle, value and a formatter
 *
 * @param <T>
 */
public class HeaderItemConfig<T> {

	/** The id. */
	private String id;

	/**
	 * The title is the label of each field. e.g. Order, bar code, site
	 */
	private String title;

	/**
	 * This field is the value of each field
	 */
	private ObjectProperty<T> valueProperty;

	/**
	 * String formatter for every type of value.
	 */
	private ObjectProperty<StringConverter<T>> converter;

	/** The default converter. */
	private final StringConverter<T> defaultConverter = new StringConverter<T>() {

		/* (non-Javadoc)
		 * 
		 * @see javafx.util.StringConverter#toString(java.lang.Object) */
		@Override
		public String toString(Object object) {
			// Used when no converter is supplied: values are shown through their own toString().
			return object == null ? "" : object.toString();
		}

		/* (non-Javadoc)
		 * 
		 * @see javafx.util.StringConverter#fromString(java.lang.String) */
		@Override
		public T fromString(String string) {
			// Always gives null, so text written back through a bidirectional binding with this
			// converter sets the value to null.
			return null;
		}
	};

	/**
	 * Instantiates a new header item config.
	 *
	 * @param id the id
	 * @param title the title
	 * @param value the value
	 */
	public HeaderItemConfig(String id, String title, T value) {
		// Passes no converter, so the default toString-based converter stays in effect.
		this(id, title, value, null);
	}

	/**
	 * Instantiates a new header item config.
	 *
	 * @param id the id
	 * @param title the title
	 * @param value the value
	 * @param converter the converter
	 */
	public HeaderItemConfig(String id, String title, T value, StringConverter<T> converter) {
		super();
		setId(id);
		setTitle(title);
		setValue(value);
		// defaultConverter is a field initializer, so it already exists when the converter
		// property is first created here.
		setConverter(converter);

	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public final String getTitle() {
		return title;

	}

	/**
	 * Sets the title.
	 *
	 * @param title the new title
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public final T getValue() {
		return valueProperty().get();

	}

	/**
	 * Sets the value.
	 *
	 * @param value the new value
	 */
	public final void setValue(T value) {
		valueProperty().set(value);

	}

	/**
	 * Value property.
	 *
	 * @return the object property
	 */
	public final ObjectProperty<T> valueProperty() {
		// Created on first access, so getValue() and setValue() work without explicit setup. A new
		// property starts at null.
		if (valueProperty == null) {
			valueProperty = new SimpleObjectProperty<>();
		}

		return valueProperty;
	}

	/**
	 * Converter property.
	 *
	 * @return the object property
	 */
	public final ObjectProperty<StringConverter<T>> converterProperty() {
		if (converter == null) {
			// Starts with the default converter, so getConverter() returns it until another
			// converter is set.
			converter = new SimpleObjectProperty<>(defaultConverter);
		}
		return converter;
	}

	/**
	 * Gets the converter.
	 *
	 * @return the converter
	 */
	public final StringConverter<T> getConverter() {
		return converterProperty().get();
	}

	/**
	 * Sets the converter.
	 *
	 * @param converter the new converter
	 */
	public final void setConverter(StringConverter<T> converter) {
		// A null argument is ignored and keeps the current converter; it does not reset to the
		// default.
		if (converter != null) {
			converterProperty().set(converter);

		}
	}
}
