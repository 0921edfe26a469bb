package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;

/**
 * IntegerTreeCellRenderer.
 *
 * @param <T> ITXTreeTable item type
 * @param <M> ITXTreeTable cell type to render
 */
public class IntegerTreeCellRenderer<T, M> extends AbstractTreeCellRenderer<T, M, M> {

	/** Integer formatter. */
	private IntegerITXConverter integerITXConverter = null;

	/**
	 * IntegerTreeCellRenderer constructor with property.
	 *
	 * @param property of renderer
	 */
	public IntegerTreeCellRenderer(final String property) {
		super(property);
	}

	/**
	 * Gets string converter.
	 *
	 * @return The Format
	 */
	protected IntegerITXConverter getConverter() {
		// Built on first use rather than in the constructor, so subclasses overriding
		// buildConverter run with their fields set. The instance then lasts as long as the
		// renderer.
		if (integerITXConverter == null) {
			integerITXConverter = buildConverter();
		}
		return integerITXConverter;
	}

	/**
	 * Build string converter.
	 *
	 * @return Converter implementation
	 */
	protected IntegerITXConverter buildConverter() {
		// Override point, normally reached once per renderer from getConverter.
		return new IntegerITXConverter();
	}

	/**
	 * Sets pattern.
	 *
	 * @param pattern pattern to set
	 */
	public void setPattern(final String pattern) {
		// Forces creation so the pattern is stored even before any other use.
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
