package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ConfigurationProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.ActionResult;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Task to make a task with the configurations provider.
 * 
 * @param <ID>
 */
public class ConfigurationCallableTask<ID> implements CallableTask<ActionResult> {

    /**
     * Configuration provider represents the function which load and save the new configurations.
     */
    private final ConfigurationProvider<ID> provider;
    /**
     * Must be set before call runs; a null action makes call throw NullPointerException.
     */
    private ConfigurationAction configurationAction;
    /**
     * Input for SAVE, DELETE and UPDATE; LOAD replaces it with the provider's result, read back
     * through getConfigurations.
     */
    private List<Configuration<ID>> configurations;

    /**
     * Configuration constructor with the configuration provider.
     * 
     * @param provider
     *            The configuration provider
     */
    public ConfigurationCallableTask(ConfigurationProvider<ID> provider) {
        this.provider = provider;
    }

    /**
     * Set the new configuration to perform on the configuration provider.
     * 
     * @param configurationAction
     *            the new Configuration action
     */
    public void setConfigurationAction(ConfigurationAction configurationAction) {
        this.configurationAction = configurationAction;
    }

    /**
     * Configurations getter.
     * 
     * @return {@link List} {@link Configuration}
     */
    public List<Configuration<ID>> getConfigurations() {
        return configurations;
    }

    /**
     * Configurations setter
     * 
     * @param configurations
     *            {@link List} {@link Configuration} the new configurations
     */
    public void setConfigurations(List<Configuration<ID>> configurations) {
        this.configurations = configurations;
    }

    /**
     * Getter Configurations provider.
     * 
     * @return the configuration provider
     */
    public ConfigurationProvider<ID> getConfigurationProvider() {
        return provider;
    }

    @Override
    public final Future<ActionResult> call(TaskControl taskControl) {

        // Each handled action returns result code 0; -1 is returned only for an action none of
        // these branches matches.
        if (configurationAction.equals(ConfigurationAction.LOAD)) {
            // Lists the configurations
            configurations = getConfigurationProvider().load();
            return new AsyncResult<>(new ActionResult(0));
        } else if (configurationAction.equals(ConfigurationAction.SAVE)) {
            List<ID> ids;
            try {
                ids = getConfigurationProvider().save(configurations);
            } catch (RuntimeException re) {
                throw re;
            }
            // The provider must return exactly one id per configuration, e.g. saving 3
            // configurations needs 3 ids. An empty id list is rejected even when the configuration
            // list itself is empty.
            if (null == ids || ids.isEmpty() || ids.size() != configurations.size()) {
                // No ids are written to the configurations when this is thrown.
                throw new RuntimeException("Invalid save operation!");
            } else {
                // Ids are assigned by position: the i-th returned id goes to the i-th
                // configuration in list order, so the provider must keep that order.
                int i = 0;
                for (Configuration<ID> conf : configurations) {
                    conf.setId(ids.get(i));
                    i++;
                }
                return new AsyncResult<>(new ActionResult(0));
            }
        } else if (configurationAction.equals(ConfigurationAction.DELETE)) {
            try {
                getConfigurationProvider().delete(configurations);
            } catch (RuntimeException re) {
                throw re;
            }
            return new AsyncResult<>(new ActionResult(0));
        } else if (configurationAction.equals(ConfigurationAction.UPDATE)) {
            try {
                getConfigurationProvider().update(configurations);
            } catch (RuntimeException re) {
                throw re;
            }
            return new AsyncResult<>(new ActionResult(0));
        }

        return new AsyncResult<>(new ActionResult(-1));
    }
}
