package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util;

import javafx.util.StringConverter;

/**
 * Converter for values of any type: the text is the value's toString ("" for null), and a text read
 * back is kept as the text itself.
 *
 * @param <T> value type
 */
public class ObjectStringConverter<T> extends StringConverter<T> {

    @Override
    public String toString(T object) {
        return object == null ? "" : object.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T fromString(String string) {
        return (T) string;
    }
}
