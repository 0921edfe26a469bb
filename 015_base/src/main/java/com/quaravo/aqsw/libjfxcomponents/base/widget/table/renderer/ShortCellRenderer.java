/*
 * Column value callback that keeps a pattern in a ShortITXConverter built on first use. The cell
 * value itself comes unchanged from the inherited call, since N is bound to M.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.ShortITXConverter;

@Deprecated
public class ShortCellRenderer<T, M> extends AbstractCellRenderer<T, M, M> {

    private ShortITXConverter shortITXConverter = null;

    public ShortCellRenderer(final String property) {
        super(property);
    }

    /**
     * @return the converter
     */
    protected ShortITXConverter getConverter() {
        // Built on first access, so even getPattern before any setPattern creates it; subclasses
        // supply their own converter through buildConverter.
        if (shortITXConverter == null) {
            shortITXConverter = buildConverter();
        }

        return shortITXConverter;
    }

    /**
     * @return the converter
     */
    protected ShortITXConverter buildConverter() {
        return new ShortITXConverter();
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
