package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support;

import javafx.util.Pair;

/**
 * Abstract StringConverter to show a field in two columns
 *
 * @param <T> key field
 * @param <K> value field
 */
public abstract class PairStringConverter<T, K> {

    /**
     * Gives the label and value strings shown in the two columns.
     */
    public abstract Pair<String, String> toPairString(Pair<T, K> object);

    public abstract Pair<T, K> fromPairString(Pair<String, String> object);

}
