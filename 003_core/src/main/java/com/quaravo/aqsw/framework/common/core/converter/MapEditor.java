package com.quaravo.aqsw.framework.common.core.converter;

import java.beans.PropertyEditorSupport;
import java.util.Map;

/**
 * Edits a Map property as text. Text goes in via StringToMapConverter, so a round trip yields
 * String keys and values, whatever the original types were.
 */
public class MapEditor extends PropertyEditorSupport {

    /** The map to string converter. */
    private static final MapToStringConverter MAP_TO_STRING_CONVERTER = new MapToStringConverter();

    /** The string to map converter. */
    private static final StringToMapConverter STRING_TO_MAP_CONVERTER = new StringToMapConverter();

    /**
     * Gets the as text.
     *
     * @return the as text
     */
    @Override
    public String getAsText() {
        final Object object = getValue();
        // The value must be a Map; any other type fails the cast with ClassCastException.
        return MAP_TO_STRING_CONVERTER.convert((Map<?, ?>) object);
    }

    /**
     * Sets the as text.
     *
     * @param text
     *            the new as text
     */
    @Override
    public void setAsText(final String text) {
        setValue(STRING_TO_MAP_CONVERTER.convert(text));
    }

}
