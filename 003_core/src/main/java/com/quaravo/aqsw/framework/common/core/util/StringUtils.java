package com.quaravo.aqsw.framework.common.core.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String formatting helpers based on named placeholders.
 *
 */
public class StringUtils {

    /**
     * Group 1 is a backslash escape and group 2 a placeholder name. For example, "\%(id)" produces
     * the literal "%(id)", because only "\%" is matched and "(id)" is left as text.
     */
    private static final Pattern NAMED_PLACEHOLDER_REGEX = Pattern.compile("\\\\(.)|%\\(([^)]+)\\)");

    /**
     * Formats a string replacing named placeholders in sprintf/log4j fashion.
     * <p>
     * If the values were passed as a map such a container would
     * be asked for the key.<br>
     * If the values are passed as a raw data set of key/value pairs, it will
     * be used as a map.<br>
     * Ex. {@code format("Current id: %(id) is %(foo)", MapUtils.createHashMap("id", 1234, "foo", bar)) }<br>
     * Ex. {@code format("Current id: %(id) is %(foo)", "id", 1234, "foo", bar) }<br>
     * both cases produces: <tt>Current id: 1234 is bar</tt>
     *
     * @param fmt the format string using <tt>%()</tt> to refer to a given value
     * @param values the values that will be merged in to the <tt>%()</tt> holes
     * @return the formatted string
     * @see #format(String, Object...)
     */
    public static String format(final String fmt, final Map<String, Object> values) {
        final Matcher m = NAMED_PLACEHOLDER_REGEX.matcher(fmt);
        final StringBuffer sb = new StringBuffer();

        // A placeholder whose key is absent is not replaced. The next appendReplacement or
        // appendTail copies it through literally.
        while (m.find()) {
            final String escape = m.group(1);
            if (escape != null) {
                m.appendReplacement(sb, Matcher.quoteReplacement(escape));
            }
            final String placeholder = m.group(2);
            if (placeholder != null && values.containsKey(placeholder)) {
                // Values must be non-null, since toString is called on them. Quoting keeps $ and \
                // in a value from being read as group references.
                m.appendReplacement(sb, Matcher.quoteReplacement(values.get(placeholder).toString()));
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Behaves as {@link #format(String, Map)} but takes the values as a raw data set of key/value pairs.
     * <p>
     * If the values were passed as a map such a container would
     * be asked for the key.<br>
     * If the values are passed as a raw data set of key/value pairs, it will
     * be used as a map.<br>
     * Ex. {@code format("Current id: %(id) is %(foo)", MapUtils.createHashMap("id", 1234, "foo", bar)) }<br>
     * Ex. {@code format("Current id: %(id) is %(foo)", "id", 1234, "foo", bar) }<br>
     * both cases produces: <tt>Current id: 1234 is bar</tt>
     *
     * @param fmt the format string using <tt>%()</tt> to refer to a given value
     * @param keyValues a data set of key/value pairs (size should be even and represent a mapping)
     * @return the formatted string
     * @see #format(String, Map)
     */
    public static String format(final String fmt, final Object... keyValues) {
        // With no pairs, only escapes are processed and every placeholder stays as written.
        if (keyValues == null || keyValues.length == 0) {
            return format(fmt, Collections.emptyMap());
        }

        // An odd count throws IllegalArgumentException, for example ("id", 1234, "foo").
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("Size must be even, a set of key/value pairs");
        }

        Map<String, Object> keyValueMap = new HashMap<>(keyValues.length / 2);
        for (int i = 0; i < keyValues.length; i += 2) {
            // Keys go through toString, and a repeated key keeps its last value. For example,
            // ("id", 1, "id", 2) maps id to 2.
            keyValueMap.put(keyValues[i].toString(), keyValues[i + 1]);
        }
        return format(fmt, keyValueMap);
    }



}
