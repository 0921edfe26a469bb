/*
 * Column value callback that keeps a pattern in a BigDecimalITXConverter built on first use. The
 * cell value itself comes unchanged from the inherited call, since N is bound to M.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.BigDecimalITXConverter;

@Deprecated
public class BigDecimalCellRenderer<T, M> extends AbstractCellRenderer<T, M, M> {

    private BigDecimalITXConverter bigDecimalITXConverter = null;

    public BigDecimalCellRenderer(final String property) {
        super(property);
    }

    /**
     * @return the converter
     */
    protected BigDecimalITXConverter getConverter() {
        // Built on first access, so even getPattern before any setPattern creates it; subclasses
        // supply a different converter by overriding buildConverter.
        if (bigDecimalITXConverter == null) {
            bigDecimalITXConverter = buildConverter();
        }

        return bigDecimalITXConverter;
    }

    /**
     * @return the converter
     */
    protected BigDecimalITXConverter buildConverter() {
        return new BigDecimalITXConverter();
    }

    /**
     * @param pattern the pattern to set
     */
    public void setPattern(final String pattern) {
        getConverter().setPattern(pattern);
    }

    /**
     * @return the pattern
     */
    public String getPattern() {
        return getConverter().getPattern();
    }

}
