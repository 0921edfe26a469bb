package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.BigDecimalITXConverter;

/**
 * BigDecimalTreeCellRenderer.
 *
 * @param <T> ITXTreeTable item type
 * @param <M> ITXTreeTable cell type to render
 */
public class BigDecimalTreeCellRenderer<T, M> extends AbstractTreeCellRenderer<T, M, M> {

	/** BigDecimal formatter. */
	private BigDecimalITXConverter bigDecimalITXConverter = null;

	/**
	 * BigDecimalTreeCellRenderer constructor with property.
	 *
	 * @param property of renderer
	 */
	public BigDecimalTreeCellRenderer(final String property) {
		super(property);
	}

	/**
	 * Gets string converter.
	 *
	 * @return The Converter
	 */
	protected BigDecimalITXConverter getConverter() {
		// Built on first use rather than in the constructor, so a subclass overriding
		// buildConverter runs after its own fields are set. The same instance then serves every
		// later call.
		if (bigDecimalITXConverter == null) {
			bigDecimalITXConverter = buildConverter();
		}
		return bigDecimalITXConverter;
	}

	/**
	 * Build string converter.
	 *
	 * @return Converter implementation
	 */
	protected BigDecimalITXConverter buildConverter() {
		return new BigDecimalITXConverter();
	}

	/**
	 * Sets pattern.
	 *
	 * @param pattern pattern to set
	 */
	public void setPattern(final String pattern) {
		// Creates the converter if needed, so a pattern set before any rendering is kept for later
		// formatting.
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
