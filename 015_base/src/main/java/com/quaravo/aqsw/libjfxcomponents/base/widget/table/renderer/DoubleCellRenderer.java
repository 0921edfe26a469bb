package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DoubleITXConverter;

/**
 * Keeps a lazily built DoubleITXConverter for its pattern. The cell value itself comes unchanged
 * from the base class.
 */
@Deprecated
public class DoubleCellRenderer<T, M> extends AbstractCellRenderer<T, M, M> {

    private DoubleITXConverter doubleITXConverter = null;

    public DoubleCellRenderer(final String property) {
        super(property);
    }

    /**
     * @return the converter
     */
    protected DoubleITXConverter getConverter() {
        // Built on first use, so an overridden buildConverter is honoured by all pattern
        // accessors.
        if (doubleITXConverter == null) {
            doubleITXConverter = buildConverter();
        }

        return doubleITXConverter;
    }

    /**
     * @return the converter
     */
    protected DoubleITXConverter buildConverter() {
        return new DoubleITXConverter();
    }

    /**
     * @deprecated use {@link #setPattern(String)}
     *
     * @param format
     *            the format to set
     */
    @Deprecated
    public void setFormat(final String format) {
        // Same effect as setPattern.
        getConverter().setPattern(format);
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
