/*
 * Parses text like "key1=value1,key2=value2" into a HashMap whose keys and values are trimmed
 * strings. Because of the trimming, the ", "-joined output of MapToStringConverter reads back in.
 */
package com.quaravo.aqsw.framework.common.core.converter;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.core.convert.converter.Converter;

public class StringToMapConverter implements Converter<String, Map<?, ?>> {

    private static final String DELIMITER = ",";
    private static final String KEY_VALUE_DELIMITER = "=";

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.core.convert.converter.Converter#convert(java.lang.Object)
     */
    @Override
    public Map<?, ?> convert(final String source) {

        final HashMap<Object, Object> map = new HashMap<>();
        // StringTokenizer skips empty tokens, so "a=1,,b=2", a trailing comma or an empty source
        // produce no extra entries.
        final StringTokenizer tokenizer = new StringTokenizer(source, DELIMITER);
        try {
            while (tokenizer.hasMoreTokens()) {
                // With no limit, "a=b=c" splits into three parts and only the first two are used
                // (value "b"); "a=" keeps only "a" because trailing empty strings are dropped.
                final String[] keyValue = tokenizer.nextToken().split(KEY_VALUE_DELIMITER);
                // A repeated key keeps the last value read.
                map.put(keyValue[0].trim(), keyValue[1].trim());
            }
            return map;
        } catch (final IndexOutOfBoundsException e) {
            throw new IllegalArgumentException(
                    "Bad format for the Map, it is '" + source + "' when it should be like 'key1=value1,key2=value2'",
                    e);
        }
    }

}
