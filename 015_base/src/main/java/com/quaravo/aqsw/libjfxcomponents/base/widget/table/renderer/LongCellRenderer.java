/*
 * Column value callback that keeps a pattern in a LongITXConverter built on first use. The cell
 * value itself comes unchanged from the inherited call, since N is bound to M.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.LongITXConverter;

@Deprecated
public class LongCellRenderer<T, M> extends AbstractCellRenderer<T, M, M> {

    private LongITXConverter longITXConverter = null;

    public LongCellRenderer(final String property) {
        super(property);
    }

    /**
     * @return the converter
     */
    protected LongITXConverter getConverter() {
        // Built on first access, so even getPattern before any setPattern creates it; subclasses
        // supply their own converter through buildConverter.
        if (longITXConverter == null) {
            longITXConverter = buildConverter();
        }

        return longITXConverter;
    }

    /**
     * @return the converter
     */
    protected LongITXConverter buildConverter() {
        return new LongITXConverter();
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
