package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.SearchProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of SearchProvider. No search is saved or loaded
 *
 */
public class DefaultSearchProvider<ID> implements SearchProvider<ID> {

    /**
     * Has no state; every call behaves the same.
     */
    public DefaultSearchProvider() {
    }

    /**
     * Load no searches
     * @return empty list for default implementation
     */
    @Override
    public List<Search<ID>> load() {
        // A new list on each call, so callers may change it without affecting later loads.
        return new ArrayList<>();
    }

    /**
     * Delete nothing
     */
    @Override
    public void delete(List<Search<ID>> searches) {
    }

    /**
     * Save nothing and return empty list
     * @return empty list for default implementation
     */
    @Override
    public List<ID> save(List<Search<ID>> searches) {
        // Nothing is stored, so no ids come back.
        return new ArrayList<>();
    }
}
