package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;

import javafx.util.StringConverter;

/**
 * Shows a configuration by its name ("" for none). Converts one way only: fromString returns null.
 */
public class DefaultConfigurationConverter<C extends Configuration<ID>, ID> extends StringConverter<C> {

    @Override
    public String toString(C configuration) {
        return configuration == null || configuration.getName() == null ? "" : configuration.getName();
    }

    @Override
    public C fromString(String string) {
        return null;
    }
}
