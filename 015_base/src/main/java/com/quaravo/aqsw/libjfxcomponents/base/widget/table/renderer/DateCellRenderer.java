/*
 * Column value callback that keeps a pattern in a DateITXConverter built on first use. The cell
 * value itself comes unchanged from the inherited call, since N is bound to M.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DateITXConverter;

@Deprecated
public class DateCellRenderer<T, M> extends AbstractCellRenderer<T, M, M> {

    private DateITXConverter dateITXConverter = null;

    public DateCellRenderer(final String property) {
        super(property);
    }

    /**
     * @return the converter
     */
    protected DateITXConverter getConverter() {
        // Built on first access, so even getPattern before any setPattern creates it; subclasses
        // supply their own converter through buildConverter.
        if (dateITXConverter == null) {
            dateITXConverter = buildConverter();
        }

        return dateITXConverter;
    }

    /**
     * @return the converter
     */
    protected DateITXConverter buildConverter() {
        return new DateITXConverter();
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
