package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.configuration;

/**
 * Enum class to specify the type of configuration action.
 */
public enum ConfigurationAction {
    /**
     * Each value selects one provider call in ConfigurationCallableTask.call.
     */
    DELETE, LOAD, SAVE, UPDATE
}
