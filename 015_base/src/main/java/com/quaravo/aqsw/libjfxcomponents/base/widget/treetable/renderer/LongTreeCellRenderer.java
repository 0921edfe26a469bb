package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.LongITXConverter;

/**
 * LongTreeCellRenderer.
 *
 * @param <T> ITXTreeTable item type
 * @param <M> ITXTreeTable cell type to render
 */
public class LongTreeCellRenderer<T, M> extends AbstractTreeCellRenderer<T, M, M> {

	/** Long formatter. */
	private LongITXConverter longITXConverter = null;

	/**
	 * LongTreeCellRenderer constructor with property.
	 *
	 * @param property of renderer
	 */
	public LongTreeCellRenderer(final String property) {
		super(property);
	}

	/**
	 * Gets string converter.
	 *
	 * @return The Format
	 */
	protected LongITXConverter getConverter() {
		// Lazy creation keeps the overridable buildConverter out of the constructor. A null result
		// would make it be called again next time.
		if (longITXConverter == null) {
			longITXConverter = buildConverter();
		}
		return longITXConverter;
	}

	/**
	 * Build string converter.
	 *
	 * @return Converter implementation
	 */
	protected LongITXConverter buildConverter() {
		// Override point for a differently configured converter; reached through getConverter
		// only.
		return new LongITXConverter();
	}

	/**
	 * Sets pattern.
	 *
	 * @param pattern pattern to set
	 */
	public void setPattern(final String pattern) {
		// Creates the converter if needed, so the pattern survives until formatting.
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
