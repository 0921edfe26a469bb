package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ObjectStringConverter;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeTableColumn;

/**
 * DefaultTreeCellRenderer.
 *
 * @param <T> ITXTreeTable item type
 * @param <M> ITXTreeTable cell type to render
 */
public class DefaultTreeCellRenderer<T, M> extends AbstractTreeCellRenderer<T, M, M> {

	/** Renderer object - string converter. */
	private ObjectStringConverter<M> stringConverter = null;

	/**
	 * DefaultTreeCellRenderer constructor with property.
	 *
	 * @param property of renderer
	 */
	public DefaultTreeCellRenderer(final String property) {
		super(property);
	}

	/**
	 * Gets default string converter.
	 *
	 * @return The Converter
	 */
	protected ObjectStringConverter<M> getConverter() {
		// Lazy creation keeps the overridable buildConverter out of the constructor. It is called
		// again only if it returned null.
		if (stringConverter == null) {
			stringConverter = buildConverter();
		}
		return stringConverter;
	}

	/**
	 * Build default string converter.
	 *
	 * @return Converter implementation
	 */
	protected ObjectStringConverter<M> buildConverter() {
		return new ObjectStringConverter<>();
	}

	/**
	 * Convert object value to string in order to set up text cell factory.
	 *
	 * @param param Object to render
	 * @return Object converted to string
	 */
	@Override
	public ObservableValue<M> call(final TreeTableColumn.CellDataFeatures<T, M> param) {
		final ObservableValue<M> value = super.call(param);
		// A null observable or a null value is passed through unchanged; only non-null values are
		// turned into text.
		if(value != null) {
			final M val = value.getValue();
			if(val != null) {
				return convertValue(val);
			}
		}
		return value;
	}

	/**
	 * Hook for subclasses to change how a non-null value becomes the displayed observable.
	 */
	protected ObservableValue<M> convertValue(final M value) {
		final String text = getConverter().toString(value);
		// The observable holds the converted String whatever M is. The cast is unchecked, so
		// consumers must treat the value as text.
		return (ObservableValue<M>) new SimpleStringProperty(text);
	}
}
