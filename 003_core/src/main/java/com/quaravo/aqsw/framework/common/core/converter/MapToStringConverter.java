/*
 * Turns a map into one line of text. Each entry becomes key=value, and entries are joined by ", "
 * in the map's own iteration order, so {a=1, b=2} gives "a=1, b=2".
 */
package com.quaravo.aqsw.framework.common.core.converter;

import java.util.Map;

import org.springframework.core.convert.converter.Converter;

public class MapToStringConverter implements Converter<Map<?, ?>, String> {

    private static final String SEPARATOR = ", ";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.core.convert.converter.Converter#convert(java.lang.Object)
     */
    @Override
    public String convert(final Map<?, ?> source) {

        final StringBuilder sb = new StringBuilder();
        // This starts empty so the first entry gets no leading separator, and becomes ", " after
        // the first append. An empty map gives "", and null keys or values are appended as "null".
        String separator = "";
        for (final Map.Entry<?, ?> entry : source.entrySet()) {
            sb.append(separator).append(entry.getKey()).append(KEY_VALUE_SEPARATOR).append(entry.getValue());
            separator = SEPARATOR;
        }

        return sb.toString();
    }
}
