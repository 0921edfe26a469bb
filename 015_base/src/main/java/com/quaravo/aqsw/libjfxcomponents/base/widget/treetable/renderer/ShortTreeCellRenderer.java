package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.ShortITXConverter;

/**
 * ShortTreeCellRenderer.
 *
 * @param <T> ITXTreeTable item type
 * @param <M> ITXTreeTable cell type to render
 */
public class ShortTreeCellRenderer<T, M> extends AbstractTreeCellRenderer<T, M, M> {

	/** Short formatter. */
	private ShortITXConverter shortITXConverter = null;

	/**
	 * ShortTreeCellRenderer constructor with property.
	 *
	 * @param property of renderer
	 */
	public ShortTreeCellRenderer(final String property) {
		super(property);
	}

	/**
	 * Gets string converter.
	 *
	 * @return The Converter
	 */
	protected ShortITXConverter getConverter() {
		// Created on first use instead of in the constructor, so a subclass override of
		// buildConverter runs on a fully constructed object. The instance is then reused.
		if (shortITXConverter == null) {
			shortITXConverter = buildConverter();
		}
		return shortITXConverter;
	}

	/**
	 * Build string converter.
	 *
	 * @return Converter implementation
	 */
	protected ShortITXConverter buildConverter() {
		// Override point, called from getConverter whenever no converter is held yet.
		return new ShortITXConverter();
	}

	/**
	 * Sets pattern.
	 *
	 * @param pattern pattern to set
	 */
	public void setPattern(final String pattern) {
		// Forces the converter into existence so a pattern set early is not lost.
		getConverter().setPattern(pattern);
	}

	/**
	 * Gets pattern.
	 *
	 * @return formatter pattern
	 */
	public String getPattern() {
		return getConverter().getPattern();
	}

}
