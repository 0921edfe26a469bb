/*
 * Adds a top-right menu button to a table whose entries save, save-as or apply user configurations
 * of the table's configurable extensions, and whose apply entry is disabled while no
 * configurations are stored. Stored configurations come from a registered provider: the button
 * build loads them into a shared observable list, and later save, update, delete and load calls
 * refresh it. Each provider call runs as a ConfigurationCallableTask through a service executor,
 * and the caller blocks on its future for the outcome. The task's success callback mirrors the
 * change into the shared list, and the outcome sets a localized text that showActionResult shows
 * as a notification or error alert. The configuration last applied or saved is remembered so that
 * a plain Save updates it instead of creating a new one, which means the provider must be
 * registered before the button is built.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.support.SimpleServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.ActionResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.configuration.ConfigurationAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.configuration.ConfigurationCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.ConfigurationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.SimpleNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractBaseButtonITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXExtensionHelp;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPriority;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.TableUserConfigurationITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationSaveDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationSaveDialogContent;
import org.controlsfx.control.action.Action;
import org.controlsfx.control.action.ActionGroup;
import org.controlsfx.control.action.ActionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.ListBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class DefaultSaveTableConfigurationITXTableExtension.
 *
 * @param <C> the generic type
 */
public class DefaultSaveTableConfigurationITXTableExtension<C extends ITXAbstractTableView>
        extends AbstractBaseButtonITXTableExtension<MenuButton, C> implements ITXExtensionHelp {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSaveTableConfigurationITXTableExtension.class);

    /** The provider. */
    TableExtensionConfigurationProvider provider;

    /** The configurations stored by provider. */
    private ObservableList<Configuration<UUID>> configurations;

    /** The current user configuration. This value is set when user applies or saves a configuration. */
    private Configuration<UUID> lastConfiguration;

    /** The extension to save. */
    private final List<Class<ITXTableExtension>> extensionToSave = new ArrayList<>();

    /** The action result text. */
    private StringProperty actionResultText;

    /** The show save notification. */
    private BooleanProperty showSaveNotification;

    /** The show configurations to save. */
    private boolean showConfigurationsToSave = true;

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension#getPosition()
     */
    @Override
    public ITXTableExtensionPosition getPosition() {
        return ITXTableExtensionPosition.TOP_RIGHT;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension#getPriority()
     */
    @Override
    public int getPriority() {
        return ITXTableExtensionPriority.SAVE_CONFIGURATION.getPriority();
    }

    /**
     * Register extension configuration provider.
     *
     * @param provider the provider
     */
    public void registerExtensionConfigurationProvider(final TableExtensionConfigurationProvider provider) {
        // Must be called before the button is built, since buildActionGroup loads the stored
        // configurations once at that point; with no provider the list starts empty and every
        // later provider operation returns false.
        this.provider = provider;
    }

    /**
     * Sets the extension to save.
     *
     * @param extensions the new extension to save
     */
    @SafeVarargs
    public final void setExtensionsToSave(final Class<ITXTableExtension> ... extensions) {
        // Appends to the existing filter, so repeated calls accumulate. While the filter stays
        // empty, getInstalledConfigurations offers every user-configurable extension of the table.
        extensionToSave.addAll(Arrays.asList(extensions));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractBaseButtonITXTableExtension#
     * buildExtensionButton()
     */
    @Override
    protected MenuButton buildExtensionButton() {
        // A missing provider only logs a warning here; the menu is still built and each action
        // then fails through createConfigurationServiceExecutor.
        if (provider == null) {
            LOGGER.warn("No table extension configuration provider was configured! The extension would not work properly");
        }
        ActionGroup actionGroup = buildActionGroup();
        // HIDE keeps action texts off the button itself, so the button shows only the group's save
        // icon.
        MenuButton menuButton = ActionUtils.createMenuButton(actionGroup, ActionUtils.ActionTextBehavior.HIDE);
        // Each action gets its own menu item, and its style class is chosen by comparing the
        // action text with the localized labels. The separator is added just before the apply
        // item, so the order save, save as, separator, apply follows from the action order in
        // buildActionGroup.
        for (Action action : actionGroup.getActions()) {

            MenuItem menuItem = ActionUtils.createMenuItem(action);
            if (action.getText().equals(ResourceBundleContext.getResourceBundle().getString("user.configuration.menu.apply"))) {
                menuButton.getItems().add(new SeparatorMenuItem());
                menuItem.getStyleClass().add("apply-configuration-menuitem");
            } else if (action.getText()
                    .equals(ResourceBundleContext.getResourceBundle().getString("user.configuration.menu.save"))) {
                menuItem.getStyleClass().add("save-configuration-menuitem");
            } else if (action.getText()
                    .equals(ResourceBundleContext.getResourceBundle().getString("user.configuration.menu.saveas"))) {
                menuItem.getStyleClass().add("save-as-configuration-menuitem");
            }
            menuButton.getItems().add(menuItem);

        }

        // These style classes and the id are the hooks that stylesheets use to target this button.
        menuButton.getStyleClass().addAll("ext-menu-button", "ext-save-configuration-button");
        menuButton.setId("save-configuration-button");
        return menuButton;
    }

    /**
     * Builds the action group.
     *
     * @return the action group
     */
    protected ActionGroup buildActionGroup() {
        // Add the save user configuration button
        ImageView ico = new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_SAVE));
        // The group's text is the tooltip label and its graphic is the save icon, which becomes
        // the menu button's face.
        ActionGroup actionGroup = new ActionGroup(ResourceBundleContext.getResourceBundle().getString("user.configuration.menu.tooltip"),
                ico);
        // The configurations field is replaced on every build with a fresh list copied from
        // provider.load(), or an empty list when no provider is set.
        ObservableList<Action> actions = FXCollections.observableArrayList();

        // Create configurations ObservableList to apply
        configurations = FXCollections.observableArrayList(provider != null ? provider.load() : new ArrayList<>());

        // Save configuration
        Action save = new Action(ResourceBundleUtils.getI18nText("user.configuration.menu.save"),
                evt -> openSaveConfigurationDialog(getInstalledConfigurations()));
        // Save as
        Action saveAs = new Action(ResourceBundleUtils.getI18nText("user.configuration.menu.saveas"),
                evt -> openSaveAsConfigurationDialog(getInstalledConfigurations(), null));
        // Apply
        Action applyConfiguration = new Action(ResourceBundleUtils.getI18nText("user.configuration.menu.apply"),
                evt -> openApplyConfigurationDialog(configurations));

        // Enable/disable apply configurations button
        ListBinding<Configuration<UUID>> binding = new ListBinding<Configuration<UUID>>() {
            // The binding declares no dependencies, so it keeps returning the list held in the
            // configurations field when it is computed. Its empty property then follows that
            // list's contents, which the executor callback changes in place.
            @Override
            protected ObservableList<Configuration<UUID>> computeValue() {
                return configurations;
            }
        };

        // Apply is disabled while no configurations are stored. For example, deleting the only
        // stored configuration empties the list and greys the entry out, and a later SAVE or LOAD
        // that adds one enables it again.
        applyConfiguration.disabledProperty().bind(binding.emptyProperty());

        // This order fixes the menu order and the separator placement in buildExtensionButton.
        actions.addAll(save, saveAs, applyConfiguration);

        if (!actions.isEmpty()) {
            actionGroup.getActions().addAll(actions);
        }

        return actionGroup;
    }

    /**
     * Open apply configuration dialog.
     *
     * @param configurations the configurations stored by provider
     */
    public void openApplyConfigurationDialog(final ObservableList<Configuration<UUID>> configurations) {

        // The dialog gets the shared list itself, so in-place changes from the update and delete
        // callbacks below are visible in it. The owner window is taken from the table's scene, so
        // the table must be shown in a window.
        TableExtensionConfigurationDialogContent content = new TableExtensionConfigurationDialogContent(configurations,
                getTable().getScene().getWindow());
        TableExtensionConfigurationDialog dialog = new TableExtensionConfigurationDialog(content);
        // After an UPDATE the list is reloaded, because the update callback copies only metadata
        // onto the stored object. showActionResult runs before the LOAD because the LOAD
        // overwrites the notification text with its own loaded or error message. The dialog
        // receives the UPDATE outcome, not the LOAD outcome.
        dialog.setOnUpdateConfigurationCallback(configuration -> {
            boolean succeeded = createConfigurationServiceExecutor(Collections.singletonList(configuration), ConfigurationAction.UPDATE);

            showActionResult(succeeded);
            createConfigurationServiceExecutor(null, ConfigurationAction.LOAD);

            return succeeded;
        });

        dialog.setOnDeleteConfigurationCallback(configuration -> {
            // Forgetting the current configuration when it is deleted makes the next Save open
            // with no configuration and send a SAVE, instead of an UPDATE for a removed id.
            if (lastConfiguration != null && configuration.getId().equals(lastConfiguration.getId())) {
                lastConfiguration = null;
            }
            boolean succeeded = createConfigurationServiceExecutor(Collections.singletonList(configuration), ConfigurationAction.DELETE);

            showActionResult(succeeded);
            createConfigurationServiceExecutor(null, ConfigurationAction.LOAD);

            return succeeded;
        });

        // Blocks until the dialog closes; an empty result means nothing is applied and
        // lastConfiguration keeps its value.
        Optional<Configuration<UUID>> result = dialog.showAndWait();

        if (result.isPresent()) {
            Configuration<UUID> dialogResult = result.get();
            applyExtensionConfiguration(dialogResult);
        }

    }

    /**
     * Show action result.
     *
     * @param result the result
     */
    public void showActionResult(final boolean result) {

        // Success shows a notification only when the flag is set, but failure always raises an
        // error alert. Both read the text that setOkMessage or setErrorMessage stored during the
        // provider call, for example the no-provider text when none is registered.
        if (result && isShowSaveNotification()) {
            ConfigurationUtils.showNotification(getTable().getScene().getWindow(), getSaveButtonNotificationText());
        } else if (!result) {
            // The alert's showAndWait is queued with runLater, so it opens after the current event
            // handling completes; its title is the literal "Error".
            Platform.runLater(AlertBuilderHelper.createErrorAlert(getTable().getScene().getWindow(), "Error",
                    getSaveButtonNotificationText())::showAndWait);
        }
    }

    /**
     * Open the save dialog for the last used configuration.
     *
     * @param configurations the configurable extensions
     */
    public void openSaveConfigurationDialog(final List<TableUserConfigurationITXTableExtension> configurations) {
        // With no applied or saved configuration this behaves like Save As, because a null
        // lastConfiguration makes the dialog result go out as a SAVE.
        openSaveAsConfigurationDialog(configurations, lastConfiguration);
    }

    /**
     * Open save as configuration dialog.
     *
     * @param configurableExtensions the configurable extensions
     * @param lastConfiguration the last configuration
     */
    private void openSaveAsConfigurationDialog(final List<TableUserConfigurationITXTableExtension> configurableExtensions,
            final Configuration<UUID> lastConfiguration) {
        // The save dialog gets the configurable extensions, the flag set by
        // setShowConfigurationsToSave and the configuration being saved, or null for a new one.
        TableExtensionConfigurationSaveDialogContent content = new TableExtensionConfigurationSaveDialogContent(configurableExtensions,
                showConfigurationsToSave, lastConfiguration, getTable().getScene().getWindow());

        TableExtensionConfigurationSaveDialog dialog = new TableExtensionConfigurationSaveDialog(content);

        Optional<Configuration<UUID>> result = dialog.showAndWait();

        if (result.isPresent()) {
            Configuration<UUID> conf = result.get();
            ConfigurationAction action;
            // The action depends on the parameter, not the field: Save As always passes null and
            // so always sends SAVE, while Save sends UPDATE once a configuration was applied or
            // saved.
            if (lastConfiguration == null) {
                action = ConfigurationAction.SAVE;
            } else {
                action = ConfigurationAction.UPDATE;
            }
            // The dialog's result becomes the current configuration before the provider call,
            // whatever that call returns, so the next Save targets it.
            this.lastConfiguration = conf;
            boolean succeeded = createConfigurationServiceExecutor(Collections.singletonList(conf), action);
            // The notification is shown before any reload, since a LOAD replaces the notification
            // text.
            showActionResult(succeeded);
            // An update only copies metadata locally, so the list is reloaded from the provider.
            if (action.equals(ConfigurationAction.UPDATE)) {
                createConfigurationServiceExecutor(null, ConfigurationAction.LOAD);
            }

        }
    }

    /**
     * Get installed configurable extensions.
     *
     * @return the installed configurations
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<TableUserConfigurationITXTableExtension> getInstalledConfigurations() {
        // An extension is kept when the filter is empty or holds its exact class, and it must also
        // implement the user-configuration interface. For example, with filter {A} and table
        // extensions A, B and C where only C lacks the interface, the result is [A]. With an empty
        // filter the result is [A, B]. The raw cast turns the stream result into the declared list
        // type.
        return (List) getTable().getExtensionsAsList().stream().filter(t -> (extensionToSave.isEmpty() || extensionToSave.contains(t.getClass())))
                // Filter by TableUserConfigurationITXTableExtension interface
                .filter(t -> TableUserConfigurationITXTableExtension.class.isAssignableFrom(t.getClass())).collect(Collectors.toList());
    }

    /**
     * Apply configuration.
     *
     * @param configUI the configuration selected in the dialog
     */
    public void applyExtensionConfiguration(final Configuration<UUID> configUI) {

        // The dialog result is matched by id against the locally stored list, and the stored
        // instance supplies the values. With no match this yields null.
        Configuration<UUID> configuration = configurations.stream().filter(t -> t.getId().equals(configUI.getId()))
                .findFirst().orElse(null);

        // Save last user configuration
        this.lastConfiguration = configuration;

        ((List<ITXTableExtension>) getTable().getExtensionsAsList()).stream()
                // Only user configuration implemented extensions
                .filter(t -> TableUserConfigurationITXTableExtension.class.isAssignableFrom(t.getClass())).map(t -> (TableUserConfigurationITXTableExtension) t)
                // Apply in correct order
                .sorted((o1, o2) -> o1.getRunOrder().compareTo(o2.getRunOrder())).forEach(extension -> {
                    // Retrieve configuration from whole configuration
                    Map<String, Object> configurationValues = configuration.getConfigurationValues();
                    // Each extension's values sit in the configuration's value map under the
                    // extension's fully qualified class name. Extensions are visited in ascending
                    // getRunOrder, so one with run order 1 is configured before one with run order
                    // 2.
                    @SuppressWarnings("unchecked")
                    Map<String, Object> config = (Map<String, Object>) configurationValues.get(extension.getClass().getName());
                    // An extension missing from the saved configuration only logs a warning and
                    // keeps its current settings.
                    if (config != null) {
                        extension.setExtensionConfigurationValues(config);
                    } else {
                        LOGGER.warn("La extensión " + extension.getClass().getName() + " no está en la configuración cargada");
                    }
                });

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractBaseButtonITXTableExtension#
     * buildExtensionButtonTooltip()
     */
    @Override
    protected Tooltip buildExtensionButtonTooltip() {
        // Same localized text that buildActionGroup uses for the action group.
        return new Tooltip(ResourceBundleUtils.getI18nText("user.configuration.menu.tooltip"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXExtensionHelp#getUserHelpTitleKey()
     */
    @Override
    public String getUserHelpTitleKey() {
        // The help title, content and icon entries are resource keys, and the icon matches the
        // button's save icon.
        return "table.extension.help.saveconfig.title";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXExtensionHelp#getUserHelpContentKey()
     */
    @Override
    public String getUserHelpContentKey() {
        return "table.extension.help.saveconfig.content";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXExtensionHelp#getUserHelpIconKey()
     */
    @Override
    public String getUserHelpIconKey() {
        return ImageNaming.ICON_SAVE;
    }

    /**
     * Creates the configuration service executor.
     *
     * @param updatedConfigurations the configuration to execute the action
     * @param configurationAction the action
     * @return true if the action succeeded
     */
    @SuppressWarnings("all")
    public boolean createConfigurationServiceExecutor(final List<Configuration<UUID>> updatedConfigurations,
            final ConfigurationAction configurationAction) {

        // Without a provider nothing runs. The no-provider text is set and false is returned, so a
        // following showActionResult shows it in an error alert.
        if (provider == null) {
            LOGGER.warn("No configuration provider is installed. Operation cannot be performed!");
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("user.configuration.extension.error.noprovider"));
            return false;
        }

        // Each call builds a new task around the provider, so tasks do not share state between
        // operations.
        ConfigurationCallableTask<UUID> callable = new ConfigurationCallableTask<>(provider);
        callable.setConfigurationAction(configurationAction);
        // Only mutating actions carry configurations. LOAD reads everything from the provider,
        // which is why the callers pass null for it.
        if (configurationAction.equals(ConfigurationAction.SAVE) || configurationAction.equals(ConfigurationAction.DELETE)
                || configurationAction.equals(ConfigurationAction.UPDATE)) {

            callable.setConfigurations(updatedConfigurations);

        }

        // No worker configurer is supplied, and the table itself is handed to SimpleNodeLocker,
        // which serves as the worker listener for this run.
        WorkerConfigurer<ActionResult> workerConfigurer = null;
        WorkerListener notificationLocker = new SimpleNodeLocker(getTable());

        // The callback keeps the local list in step with the provider after a successful run. It
        // works on the task's own configuration list, not on the argument.
        ExecutionStateControl<ActionResult> executionStateControl = new ExecutionStateControl<ActionResult>() {

            @Override
            public void onSucceeded(final WorkerStateEvent workerStateEvent, final ActionResult value) {

                // A non-zero result code counts as failure, and the local list is left untouched.
                if (value.getResultCode() != 0) {
                    return;
                }
                if (configurationAction.equals(ConfigurationAction.LOAD)) {
                    // LOAD refills the same list object instead of assigning a new one, so the
                    // apply binding and any open dialog keep observing it.
                    configurations.clear();
                    List<Configuration<UUID>> loadedConfigurations = callable.getConfigurations();
                    configurations.addAll(loadedConfigurations);
                }

                else if (configurationAction.equals(ConfigurationAction.SAVE)) {
                    List<Configuration<UUID>> savedConfigurations = callable.getConfigurations();
                    for (Configuration<UUID> conf : savedConfigurations) {

                        // SAVE skips ids that are already stored, so an already known id is never
                        // added twice.
                        if (getConfigurationById(conf.getId()) == null) {
                            configurations.add(conf);
                        }

                    }

                }

                else if (configurationAction.equals(ConfigurationAction.DELETE)) {
                    List<Configuration<UUID>> deletedConfigurations = callable.getConfigurations();
                    for (Configuration<UUID> conf : deletedConfigurations) {
                        // DELETE looks up the locally stored instance by id and removes that
                        // instance, so the task's copy does not have to be the same object as the
                        // one in the list.
                        Configuration<UUID> storedConfig = getConfigurationById(conf.getId());

                        if (storedConfig != null) {
                            configurations.remove(storedConfig);
                        }
                    }
                }

                else if (configurationAction.equals(ConfigurationAction.UPDATE)) {

                    List<Configuration<UUID>> editedConfigurations = callable.getConfigurations();

                    for (Configuration<UUID> updateConfiguration : editedConfigurations) {

                        UUID configurationId = updateConfiguration.getId();
                        Configuration<UUID> storedConfig = getConfigurationById(configurationId);

                        // Only description, order and name are copied onto the stored object. This
                        // is why update callers follow up with a LOAD.
                        if (storedConfig != null) {
                            // store configuration updated data(no configuration values)
                            storedConfig.setDescription(updateConfiguration.getDescription());
                            storedConfig.setOrder(updateConfiguration.getOrder());
                            storedConfig.setName(updateConfiguration.getName());
                        }

                    }

                }
            }
        };

        // An executor registered in the context is preferred; otherwise a new
        // SimpleServiceExecutor serves this call alone.
        ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();

        if (serviceExecutor == null) {
            // Fall back to a simple service executor
            serviceExecutor = new SimpleServiceExecutor();
        }

        ExecutionResult<ActionResult> executionResult = serviceExecutor.execute(callable, workerConfigurer, executionStateControl,
                notificationLocker);

        try {
            // get() blocks the calling thread until the task finishes, so each caller receives the
            // outcome synchronously. A result code of 0 counts as success and sets the matching ok
            // text; any other code sets the error text and returns false.
            if (executionResult.getFuture().get().getResultCode() != 0) {
                setErrorMessage(configurationAction);
                return false;
            } else {
                setOkMessage(configurationAction);
                return true;
            }
        } catch (InterruptedException | ExecutionException e) {
            // Interruption or an exception thrown by the task is treated like a failed result: the
            // error text is set and the method falls through to return false.
            setErrorMessage(configurationAction);
        }

        return false;
    }

    /**
     * Gets the configuration by id.
     *
     * @param id the id
     * @return the configuration by id
     */
    public Configuration<UUID> getConfigurationById(final UUID id) {

        // The list is null until buildActionGroup has run, so lookups before the button is built
        // find nothing.
        if (configurations == null) {
            return null;
        }

        // Null entries are skipped, and the first entry with an equal id wins.
        return configurations.stream().filter(conf -> conf != null && conf.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Sets the ok message.
     *
     * @param configurationAction the new ok message
     */
    protected void setOkMessage(final ConfigurationAction configurationAction) {
        // Maps the finished action to its localized success text. For example, a successful DELETE
        // stores the "deleted" message that showActionResult then shows as a notification.
        switch (configurationAction) {
        case DELETE:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.deleted"));
            break;
        case LOAD:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.loaded"));
            break;
        case SAVE:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.saved"));
            break;
        case UPDATE:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.updated"));
            break;
        default:
            break;

        }
    }

    /**
     * Sets the error message.
     *
     * @param configurationAction the new error message
     */
    protected void setErrorMessage(final ConfigurationAction configurationAction) {
        // Maps each action to its localized failure text, which showActionResult shows in the
        // error alert.
        switch (configurationAction) {
        case DELETE:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.error.deleting"));
            break;
        case LOAD:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.error.loading"));
            break;
        case SAVE:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.error.saving"));
            break;
        case UPDATE:
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.new.configuration.error.updating"));
            break;
        default:
            break;

        }
    }

    /**
     * Save button notification text property.
     *
     * @return the string property
     */
    public final StringProperty saveButtonNotificationTextProperty() {
        // The property is created on first access with the "saved" text, so reading it before any
        // operation already returns that message.
        if (actionResultText == null) {
            actionResultText = new SimpleStringProperty(this, "actionResultText",
                    ResourceBundleUtils.getI18nText("configuration.new.configuration.saved"));
        }
        return actionResultText;
    }

    /**
     * Sets the save button notification text.
     *
     * @param saveButtonNotificationText the new save button notification text
     */
    public final void setSaveButtonNotificationText(final String saveButtonNotificationText) {
        // Goes through the property accessor so the lazy creation happens before the value is
        // written.
        this.saveButtonNotificationTextProperty().set(saveButtonNotificationText);
    }

    /**
     * Gets the save button notification text.
     *
     * @return the save button notification text
     */
    public final String getSaveButtonNotificationText() {
        return this.saveButtonNotificationTextProperty().get();
    }

    /**
     * Show save notification property.
     *
     * @return the boolean property
     */
    public final BooleanProperty showSaveNotificationProperty() {

        // Created on first access with a default of true, so save notifications appear unless
        // turned off.
        if (showSaveNotification == null) {
            showSaveNotification = new SimpleBooleanProperty(this, "showSaveNotification", true);
        }
        return showSaveNotification;
    }

    /**
     * Checks if is show save notification.
     *
     * @return true, if is show save notification
     */
    public final boolean isShowSaveNotification() {
        return this.showSaveNotificationProperty().get();
    }

    /**
     * Sets the show save notification.
     *
     * @param showSaveNotification the new show save notification
     */
    public final void setShowSaveNotification(final boolean showSaveNotification) {
        this.showSaveNotificationProperty().set(showSaveNotification);
    }

    /**
     * Sets the show configurations to save.
     *
     * @param showConfigurationsToSave the new show configurations to save
     */
    public void setShowConfigurationsToSave(final boolean showConfigurationsToSave) {
        // Read only when a save dialog is opened, so a change applies from the next Save or Save
        // As onward.
        this.showConfigurationsToSave = showConfigurationsToSave;
    }

}
