/*
 * Column value callback that keeps a pattern in an IntegerITXConverter built on first use. The
 * cell value itself comes unchanged from the inherited call, since N is bound to M.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;

@Deprecated
public class IntegerCellRenderer<T, M> extends AbstractCellRenderer<T, M, M> {

    private IntegerITXConverter integerITXConverter = null;

    public IntegerCellRenderer(final String property) {
        super(property);
    }

    /**
     * @return the converter
     */
    protected IntegerITXConverter getConverter() {
        // Built on first access, so even getPattern before any setPattern creates it; subclasses
        // supply their own converter through buildConverter.
        if (integerITXConverter == null) {
            integerITXConverter = buildConverter();
        }

        return integerITXConverter;
    }

    /**
     * @return the converter
     */
    protected IntegerITXConverter buildConverter() {
        return new IntegerITXConverter();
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
