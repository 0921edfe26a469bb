package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.latestsearches;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.SearchProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.ActionResult;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Task to make a task with the Latest searches provider.
 * 
 * @param <ID>
 */
public class LatestSearchesCallableTask<ID> implements CallableTask<ActionResult> {

    /**
     * Latest searches Provider represents the function which load and save the latest searches.
     */
    private final SearchProvider<ID> provider;
    /**
     * Must be set before call runs; a null action makes call throw NullPointerException.
     */
    private SearchAction latestSearchesAction;
    /**
     * Input for SAVE and DELETE; LOAD replaces it with the provider's result, read back through
     * getLatestSearches.
     */
    private List<Search<ID>> latestSearches;

    /**
     * Constructor with the latest searches provider.
     * 
     * @param provider
     *            The latest searches provider
     */
    public LatestSearchesCallableTask(SearchProvider<ID> provider) {
        this.provider = provider;
    }

    /**
     * Set the new action to perform on the latest searches provider.
     * 
     * @param latestSearchesAction
     *            the new search action
     */
    public void setLatestSearchesAction(SearchAction latestSearchesAction) {
        this.latestSearchesAction = latestSearchesAction;
    }

    /**
     * List of latest searches getter.
     * 
     * @return {@link List} {@link Search}
     */
    public List<Search<ID>> getLatestSearches() {
        return latestSearches;
    }

    /**
     * Latest searches setter
     * 
     * @param latestSearches
     *            {@link List} {@link Search} the new latest searches
     */
    public void setLatestSearches(List<Search<ID>> latestSearches) {
        this.latestSearches = latestSearches;
    }

    /**
     * Latest searches provider getter.
     * 
     * @return the latest Searches provider
     */
    public SearchProvider<ID> getLatestSearchesProvider() {
        return provider;
    }

    @Override
    public final Future<ActionResult> call(TaskControl taskControl) {

        // Each handled action returns result code 0; -1 is returned only for an action none of
        // these branches matches.
        if (latestSearchesAction.equals(SearchAction.LOAD)) {
            // Lists the latest searches
            latestSearches = getLatestSearchesProvider().load();
            return new AsyncResult<>(new ActionResult(0));
        } else if (latestSearchesAction.equals(SearchAction.SAVE)) {
            // Ids are assigned by position, as in the configuration task. A provider that stores
            // nothing may return fewer ids, or none, and the remaining searches keep theirs.
            List<ID> ids = getLatestSearchesProvider().save(latestSearches);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                latestSearches.get(i).setId(ids.get(i));
            }
            return new AsyncResult<>(new ActionResult(0));
        } else if (latestSearchesAction.equals(SearchAction.DELETE)) {
            getLatestSearchesProvider().delete(latestSearches);
            return new AsyncResult<>(new ActionResult(0));
        }

        return new AsyncResult<>(new ActionResult(-1));
    }
}
