package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.latestsearches;

/**
 * Enum class to specify the type of search action.
 */
public enum SearchAction {
    /**
     * Each value selects one provider call in LatestSearchesCallableTask.call.
     */
    LOAD, SAVE, DELETE
}
