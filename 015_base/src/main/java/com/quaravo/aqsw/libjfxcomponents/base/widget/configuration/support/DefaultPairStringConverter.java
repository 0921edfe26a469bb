package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support;

import javafx.util.Pair;

/**
 * Default implementation of PairStringConverter to show field and value in an understable way
 *
 * @param <T> key field
 * @param <K> value field
 */
public class DefaultPairStringConverter<T, K> extends PairStringConverter<T, K> {

    @Override
    public Pair<String, String> toPairString(Pair<T, K> object) {
        // e.g. ("size", 42) gives ("size: ", "42\n"); a null key or value throws
        // NullPointerException.
        return new Pair<>(object.getKey().toString().concat(": "),
                object.getValue().toString().concat("\n"));
    }

    @Override
    public Pair<T, K> fromPairString(Pair<String, String> object) {
        // Converts one way only; this always returns null.
        return null;
    }

}
