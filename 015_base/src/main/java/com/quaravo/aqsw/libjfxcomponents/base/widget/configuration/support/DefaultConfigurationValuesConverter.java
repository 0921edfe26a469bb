/*
 * Formats a map of configuration values as a single line of text for display and does not parse it
 * back.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support;

import java.util.Map;
import java.util.Set;

import javafx.util.StringConverter;

/**
 * StringConverter to show configurationValues
 *
 * @param <T> values map configuration
 */
public class DefaultConfigurationValuesConverter<T extends Map<String, Object>> extends StringConverter<T> {

    @Override
    public String toString(T object) {
        StringBuilder sb = new StringBuilder();
        if (object != null) {
            Set<Map.Entry<String, Object>> entrySet = object.entrySet();
            // Each entry adds "key : value;" and a tab, so {a=1} gives "a : 1;\t". Entries follow
            // the map's iteration order, and a null map gives an empty string.
            entrySet.forEach(entry -> {
                sb.append(entry.getKey()).append(" : ");
                sb.append(entry.getValue()).append(";").append("\t");
            });
        }
        return sb.toString();
    }

    @Override
    public T fromString(String string) {
        return null;
    }

}
