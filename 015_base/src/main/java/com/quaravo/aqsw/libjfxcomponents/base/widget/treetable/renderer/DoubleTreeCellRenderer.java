package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DoubleITXConverter;

/**
 * DoubleTreeCellRenderer.
 *
 * @param <T> ITXTreeTable item type
 * @param <M> ITXTreeTable cell type to render
 */
public class DoubleTreeCellRenderer<T, M> extends AbstractTreeCellRenderer<T, M, M> {

	/** Double formatter. */
	private DoubleITXConverter doubleITXConverter = null;

	/**
	 * DoubleTreeCellRenderer constructor with property.
	 *
	 * @param property of renderer
	 */
	public DoubleTreeCellRenderer(final String property) {
		super(property);
	}

	/**
	 * Gets string converter.
	 *
	 * @return The Format
	 */
	protected DoubleITXConverter getConverter() {
		// Created on first use, outside the constructor, so an overriding buildConverter sees a
		// fully built subclass.
		if (doubleITXConverter == null) {
			doubleITXConverter = buildConverter();
		}
		return doubleITXConverter;
	}

	/**
	 * Build string converter.
	 *
	 * @return Converter implementation
	 */
	protected DoubleITXConverter buildConverter() {
		return new DoubleITXConverter();
	}

	/**
	 * Sets format.
	 *
	 * @param format format to set
	 * @deprecated replaced for {@link #setPattern(String)}
	 */
	@Deprecated
	public void setFormat(final String format) {
		// Writes the same converter pattern as setPattern, so the two calls overwrite each other.
		getConverter().setPattern(format);
	}

	/**
	 * Sets pattern.
	 *
	 * @param pattern pattern to set
	 */
	public void setPattern(final String pattern) {
		getConverter().setPattern(pattern);
	}

	/**
	 * Gets pattern.
	 *
	 * @return formatter pattern
	 */
	public String getPattern() {
		// Reading also creates the converter, so with no pattern set this returns whatever a fresh
		// converter reports.
		return getConverter().getPattern();
	}
}
