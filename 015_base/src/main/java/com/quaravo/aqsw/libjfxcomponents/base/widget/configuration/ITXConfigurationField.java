/*
 * Provides a JavaFX control that wraps a combo field of Configuration items and also keeps a list
 * of latest searches. Load, save, update and delete requests go through
 * createConfigurationServiceExecutor or createSearchServiceExecutor. Each one wraps a provider in
 * a callable task, runs it on a ServiceExecutor, waits on the returned future, and sets the shared
 * notification text from the result. The success callbacks change the combo's items or
 * latestSearchList. Picking a combo item fires the apply-configuration handler, and a
 * remove-button click in a cell asks for confirmation and then runs DELETE. Most properties are
 * created lazily on first access, some with defaults.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.support.SimpleServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellWithRemoveButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.ItemCellWithRemoveButtonDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.ActionResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.configuration.ConfigurationAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.configuration.ConfigurationCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.latestsearches.LatestSearchesCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.latestsearches.SearchAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.SearchUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.event.ApplyConfigurationActionEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.DefaultNewConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialogResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content.LatestSearchSaveResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultConfigurationConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultConfigurationValuesConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultSearchProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.PairStringConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.ConfigurationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.LatestSearchesTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.SimpleNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.BaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXComboBoxField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A field consisting of a title and a combo box containing a Configuration types selectable items.
 *
 * <p>
 *     This field inherits {@link BaseField} in order to make this control integrable
 *     with {@link com.quaravo.aqsw.libjfxcomponents.base.widget.form.ITXForm} layouts.
 * </p>
 *
 * @param <S> the type of default external control configuration value
 * @param <T> the type of default external control latest searches value
 */
public class ITXConfigurationField<S, T> extends Control implements ItemCellWithRemoveButtonDelegate<Configuration<S>>, BaseField<ITXComboBoxField<Configuration<S>>, ObservableList<Configuration<S>>> {

    /**
     * Used only to warn, in createConfigurationServiceExecutor, when no configuration provider is
     * installed.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ITXConfigurationField.class);

    /**
     * Starts empty. A search LOAD replaces this reference with the task's list, SAVE appends the
     * task's searches and DELETE removes them. A list obtained from getLatestSearches before a
     * LOAD therefore stops reflecting later changes.
     */
    private List<Search<T>> latestSearchList = new ArrayList<>();

    /**
     * Created once in the constructor through createField. getValue, setValue and valueProperty
     * all work on its items list, not on its selected value.
     */
    private final ITXComboBoxField<Configuration<S>> field;
    /**
     * Null until set. These column lists are only stored and returned by this class, without a
     * copy.
     */
    private List<String> excludedConfigurationDialogColumns;
    private List<String> excludedLatestSearchesDialogColumns;

    // NEW CONFIGURATION DIALOG

    private Callback<NewConfigurationDialog, NewConfigurationDialogContent> newConfigurationDialog;

    /**
     * Callback that turns a LatestSearchSaveResult into a Configuration. This class only stores
     * and returns it through setNewConfigurationInstance and getNewConfigurationInstance.
     */
    private Callback<LatestSearchSaveResult<S>, Configuration<S>> createNewConfiguration;

    /**
     * Null until set. getLatestSearchesValuePane replaces a null with
     * defaultLatestSearchesValuePaneCallBack and stores it.
     */
    private Callback<SearchUI<T>, Pane> latestSearchesValuePane;

    /**
     * Created lazily by showLatestSearchesProperty with TRUE as its initial value.
     */
    private BooleanProperty showLatestSearches;

    /**
     * The handler called when a configuration is applied.
     *
     * @see EventHandler
     */
    private final ObjectProperty<EventHandler<ApplyConfigurationActionEvent<S>>> onApplyConfigurationAction =
        new ObjectPropertyBase<EventHandler<ApplyConfigurationActionEvent<S>>>() {
            // Bean and name let listeners identify this property as onApplyConfigurationAction of
            // this field instance.
            @Override
            public Object getBean() {
                return ITXConfigurationField.this;
            }

            @Override
            public String getName() {
                return "onApplyConfigurationAction";
            }
        };

    /**
     * Holds null until a provider is set. While it is null, every configuration action returns
     * false and sets the action's error text.
     */
    private ObjectProperty<ConfigurationProvider<S>> configurationProvider;

    /**
     * Defaults to a DefaultSearchProvider, so the search executor has a provider unless null is
     * set explicitly.
     */
    private ObjectProperty<SearchProvider<T>> searchProvider;

    /**
     * configureField binds both the combo's converter and each cell's converter to this property,
     * so setting a new converter reaches the combo and all cells built from the factory.
     */
    private ObjectProperty<DefaultConfigurationConverter<Configuration<S>, S>> configurationConverter;

    /**
     * Defaults to a DefaultConfigurationValuesConverter. The default latest-searches pane uses it
     * when no latestSearchesConverter is set.
     */
    private ObjectProperty<StringConverter<Map<String, Object>>> configurationValuesConverter;

    /**
     * Created eagerly from an i18n key. createDialog hands the property itself, not its text, to
     * DefaultNewConfigurationDialogContent.
     */
    private final StringProperty defaultNewConfigurationDialogLabel = new SimpleStringProperty(ResourceBundleUtils.getI18nText("configuration.new.configuration.searches.dialog.label"));

    /**
     * Status text shared by all actions: setOkMessage, setErrorMessage and the search executor
     * overwrite it. onMouseClick shows it after a delete.
     */
    private StringProperty saveButtonNotificationText;

    /**
     * Null until getLatestSearchesTemplate is first called, which stores TABLE.
     */
    private ObjectProperty<LatestSearchesTemplate> latestSearchesTemplate;

    /**
     * Null by default. When set, the default latest-searches pane uses it ahead of
     * configurationValuesConverter.
     */
    ObjectProperty<PairStringConverter<String, Object>> latestSearchesConverter;

    /**
     * Creates a new {@link ITXConfigurationField} and installs
     * proper style class.
     */
    public ITXConfigurationField() {
        // createField runs during construction, before subclass field initializers, so an override
        // must not depend on subclass state.
        field = createField();
        // configureField needs field to be assigned already. If createField returned null,
        // configureField adds only the style class and skips all combo wiring.
        configureField();
    }

    /**
     * Custom factory method for {@link ITXConfigurationField}.
     *
     * @return a {@link ITXComboBoxField} whose value is always
     * a {@link Configuration} of {@code S} or {@code null}
     */
    protected ITXComboBoxField<Configuration<S>> createField() {
        return new ITXComboBoxField<>();
    }

    /**
     * Default configuration method for {@link #field}.
     */
    protected void configureField() {

        // The style class is added even when field is null.
        getStyleClass().add("itx-configuration-field");

        if (field != null) {
            // The handler receives the combo's current value, which createField documents as
            // possibly null, so apply handlers must accept null. Hiding afterwards closes the
            // popup, which auto-hide does not do here.
            field.getField().setOnAction((actionEvent) -> {
                    fireApplyConfiguration(field.getValue());
                    field.getField().hide();
                }
            );

            // Every cell gets this control as its delegate, so cell clicks arrive at onMouseClick.
            // The converter passed to the constructor is the current one, and the binding keeps it
            // updated afterwards.
            field.setCellFactory(listView -> {

                ItemCellWithRemoveButton<Configuration<S>> cell =
                    new ItemCellWithRemoveButton<>(this, this.getConfigurationConverter()) ;

                cell.stringConverterProperty().bind(configurationConverterProperty());

                return cell;
            });

            // With auto-hide off, this class closes the popup itself with hide() after a
            // selection, both in the action handler and in onMouseClick.
            field.setAutoHide(false);

            field.getField().converterProperty().bind(configurationConverterProperty());
        }
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXConfigurationFieldSkin<>(this);
    }

    @Override
    public ITXComboBoxField<Configuration<S>> getField() {
        return field;
    }

    /**
     * For BaseField the value is the whole list of configurations, not the selected one.
     */
    @Override
    public ObservableList<Configuration<S>> getValue() {
        return field.getItems();
    }

    @Override
    public void setValue(ObservableList<Configuration<S>> value) {
        // Replacing the items list changes what getConfigurationUIById searches and what later
        // success callbacks modify.
        if (field != null) {
            field.setItems(value);
        }
    }

    @Override
    public ObjectProperty<ObservableList<Configuration<S>>> valueProperty() {
        // The BaseField value property is the combo's items property itself.
        return field.itemsProperty();
    }

    @Override
    public void clear() {
        field.clear();
    }

    public BooleanProperty showLatestSearchesProperty() {
        // Lazy creation. The first access creates the property with TRUE.
        if (showLatestSearches == null) {
            showLatestSearches = new SimpleBooleanProperty(this, "showLatestSearches", Boolean.TRUE);
        }
        return showLatestSearches;
    }

    public Boolean getShowLatestSearches() {
        return showLatestSearchesProperty().get();
    }

    public void setShowLatestSearches(Boolean b) {
        showLatestSearchesProperty().set(b);
    }

    /**
     * @see BaseField#setITXLayout(ITXLayout)
     */
    public void setITXLayout(ITXLayout value) {
        field.setITXLayout(value);
    }

    /**
     * @see BaseField#setLabel(String)
     */
    public void setLabel(String value) {
        field.setLabel(value);
    }

    /**
     * @see BaseField#setLabelWidth(double)
     */
    public void setLabelWidth(double value) {
        field.setLabelWidth(value);
    }
    /**
     * Returns the configuration {@link Configuration} pointed by the given
     * ID or {@code null} if no such configuration is found.
     * If either the configurations list or the ID passed to this method
     * is {@code null} then this method automatically returns {@code null}.
     *
     * @param id the ID of the configuration to retrieve
     * @return the matching configuration or {@code null}
     */
    public Configuration<S> getConfigurationUIById(S id) {
        // Scans the items in order and returns the first entry whose id equals the given id,
        // skipping null entries. For example, with items A(id 1), B(id 2) and C(id 1), asking for
        // id 1 returns A. Every non-null item needs a non-null id, because equals is called on the
        // item's id.
        Configuration<S> result = null;
        ObservableList<Configuration<S>> items = field.getItems();
        if (items != null && id != null) {
            result = items.stream().filter((Configuration<S> conf) ->
                (conf != null) && (conf.getId().equals(id))).findFirst().orElse(null);
        }
        return result;
    }

    /**
     * Returns the live list, not a copy. A later search LOAD swaps in a new list.
     */
    public List<Search<T>> getLatestSearches() {
        return latestSearchList;
    }

    public void loadConfigurations() {
        // LOAD sends no configurations. The boolean result is discarded, but the notification text
        // is still set, and the call waits for the task's future.
        createConfigurationServiceExecutor(null, ConfigurationAction.LOAD);
    }

    public void loadLatestSearches() {
        // LOAD sends no searches, and the result is discarded. A failure still sets the
        // latest-search error text.
        createSearchServiceExecutor(null, SearchAction.LOAD);
    }

    /**
     * Wraps the single configuration into a list for SAVE. A null argument sets the SAVE error
     * text and returns false without running anything. On success the item is appended only if no
     * item with the same id is already present.
     */
    public boolean addConfiguration(Configuration<S> configuration) {
        if (configuration != null) {
            List<Configuration<S>> configurations = new ArrayList<>();
            configurations.add(configuration);
            return createConfigurationServiceExecutor(configurations, ConfigurationAction.SAVE);
        }
        setErrorMessage(ConfigurationAction.SAVE);
        return false;
    }

    public boolean updateConfigurations(List<Configuration<S>> configurations) {
        // Both null and empty lists are rejected with the UPDATE error text.
        if (configurations != null && !configurations.isEmpty()) {
        return createConfigurationServiceExecutor(configurations, ConfigurationAction.UPDATE);
        }
        setErrorMessage(ConfigurationAction.UPDATE);
        return false;
    }

    /**
     * Unlike addConfiguration, a null search returns false without changing the notification text.
     */
    public boolean addLatestSearch(Search<T> latestSearch) {
        if (latestSearch != null) {
            List<Search<T>> latestSearches = new ArrayList<>();
            latestSearches.add(latestSearch);

            return createSearchServiceExecutor(latestSearches, SearchAction.SAVE);
        }
        return false;
    }

    /**
     * The property of the handler called when a configuration is applied.
     *
     * @return the event handler property
     * @see EventHandler
     */
    public final ObjectProperty<EventHandler<ApplyConfigurationActionEvent<S>>> onApplyConfigurationActionProperty() {
        return onApplyConfigurationAction;
    }

    /**
     * Sets the handler called when a configuration is applied.
     *
     * @param value The event handler to associate
     * @see EventHandler
     */
    public final void setOnApplyConfigurationAction(EventHandler<ApplyConfigurationActionEvent<S>> value) {
        onApplyConfigurationActionProperty().set(value);
    }

    /**
     * Returns the handler called when a configuration is applied.
     *
     * @return the event handler associated
     * @see EventHandler
     */
    public final EventHandler<ApplyConfigurationActionEvent<S>> getOnApplyConfigurationAction() {
        return onApplyConfigurationActionProperty().get();
    }

    /**
     * Sets the callback that creates a new instance of Configuration built using the parameters used in the construction of the latest searches.
     * @param createNewConfiguration the callback creating the configuration
     */

    public void setNewConfigurationInstance(Callback<LatestSearchSaveResult<S>, Configuration<S>> createNewConfiguration) {
        this.createNewConfiguration = createNewConfiguration;
    }

    public Callback<LatestSearchSaveResult<S>, Configuration<S>> getNewConfigurationInstance() {
        return this.createNewConfiguration;
    }

    /**
     * Optional new configuration dialog content allows the user
     * to provide a user interface customization.
     * @param newConfigurationDialog the callback creating the dialog content
     */

    public void setNewConfigurationContentDialog(Callback<NewConfigurationDialog, NewConfigurationDialogContent> newConfigurationDialog) {
        // createDialog calls this callback with the freshly built dialog. A null callback selects
        // the default content.
        this.newConfigurationDialog = newConfigurationDialog;
    }

    public Callback<NewConfigurationDialog, NewConfigurationDialogContent> getNewConfigurationContentDialog() {
        return this.newConfigurationDialog;
    }

    /**
     * Configures the UI used to represent the saved searches.
     * @param latestSearchesValuePane the callback creating the pane
     */

    public void setLatestSearchesValuePane(Callback<SearchUI<T>, Pane> latestSearchesValuePane) {
        this.latestSearchesValuePane = latestSearchesValuePane;
    }

    /**
     * Returns the UI representation of the saved searches linked to a specific Configuration.
     * If no custom UI has been defined by the user, the representation of the
     * search is built from a key value concatenation of the configuration values.
     */

    public Callback<SearchUI<T>, Pane> getLatestSearchesValuePane() {
        // The default is stored on first read. Setting null later makes the next read store the
        // default again.
        if (latestSearchesValuePane == null) {
            this.latestSearchesValuePane = defaultLatestSearchesValuePaneCallBack;
        }
        return this.latestSearchesValuePane;
    }

    // ///////////////////////////////
    // new configuration dialog////
    // ///////////////////////////////

    /**
     * Creates and shows new Configuraton dialog and returns the result when
     * dialog is closed. If invoked from JavaFX main application thread,
     * a new nested event loop will be started that will block until the
     * dialog is closed. If invoked outside of JavaFX main application thread,
     * no event loop will be created and method will return immediately.
     *
     * @return the dialog result, if any
     */
    public Optional<NewConfigurationDialogResult> showNewConfigurationDialog() {
        // The owner comes from this control's scene window, so the control must be attached to a
        // scene before this is called.
        return getNewConfigurationDialog().showAndWait();
    }

    /**
     * Creates a new instance of the new configuration dialog and configures it. This method
     * can be overriden in order to provide custom dialogs or behavior.
     *
     * @return the new configuration dialog
     */

    public NewConfigurationDialog getNewConfigurationDialog() {
        // getScene() is dereferenced directly, so calling this before the control is in a scene
        // fails.
        NewConfigurationDialog dialog = createDialog(this.getScene().getWindow());
        // setControlButtons returns the same dialog it was given.
        dialog = setControlButtons(dialog);
        return dialog;
    }

    /**
     * Creates and shows new Configuraton dialog and returns the result when
     * dialog is closed. If invoked from JavaFX main application thread,
     * a new nested event loop will be started that will block until the
     * dialog is closed. If invoked outside of JavaFX main application thread,
     * no event loop will be created and method will return immediately.
     *
     * @param owner the window owner for the new Configuraton dialog
     * @return the dialog result, if any
     */
    public Optional<NewConfigurationDialogResult> showNewConfigurationDialog(Window owner) {
        return getNewConfigurationDialog(owner).showAndWait();
    }

    /**
     * Creates a new instance of the new configuration dialog and configures it. This method
     * can be overriden in order to provide custom dialogs or behavior.
     *
     * @param owner the window owner for the new Configuraton dialog
     * @return the new configuration dialog
     */

    public NewConfigurationDialog getNewConfigurationDialog(Window owner) {
        NewConfigurationDialog dialog = createDialog(owner);
        // The return value is ignored here because setControlButtons changes and returns the same
        // instance.
        setControlButtons(dialog);
        return dialog;
    }

    /**
     * @param owner the window that owns this dialog
     * @return new configuration dialog
     */
    protected NewConfigurationDialog createDialog(Window owner) {
        // The dialog is built before its content so a custom callback can refer to the dialog.
        // Otherwise the default content gets the label property.
        NewConfigurationDialog dialog = new NewConfigurationDialog(owner);
        Callback<NewConfigurationDialog, NewConfigurationDialogContent> newConfigurationContentDialog = getNewConfigurationContentDialog();
        if (null == newConfigurationContentDialog) {
            dialog.setNewConfigurationContent(new DefaultNewConfigurationDialogContent(defaultNewConfigurationDialogLabelProperty()));
        } else {
            dialog.setNewConfigurationContent(newConfigurationContentDialog.call(dialog));
        }
        return dialog;
    }

    private static NewConfigurationDialog setControlButtons(NewConfigurationDialog dialog) {
        // Labels come from i18n keys. OK_DONE and CANCEL_CLOSE place the buttons by platform role.
        // setAll replaces any button types already on the pane, including ones added by the
        // content in createDialog.
        ButtonType saveButtonType = new ButtonType(ResourceBundleUtils.getI18nText("aceptar"), ButtonBar.ButtonData.OK_DONE);
        ButtonType cancelButtonType = new ButtonType(ResourceBundleUtils.getI18nText("cancelar"), ButtonBar.ButtonData.CANCEL_CLOSE);

        dialog.getDialogPane().getButtonTypes().setAll(saveButtonType, cancelButtonType);
        return dialog;
    }

    /**
     * Called when there's a request to execute an external configuration defined outside the component scope
     * @param configuration the configuration to apply
     */

    public void fireApplyConfiguration(Configuration<S> configuration) {
        // The handler is called directly and synchronously, not through JavaFX event dispatch.
        // When no handler is set, the call does nothing.
        EventHandler<ApplyConfigurationActionEvent<S>> handler = getOnApplyConfigurationAction();
        if (handler != null) {
            handler.handle(new ApplyConfigurationActionEvent<S>(this, configuration));
        }
    }

    public List<String> getExcludedConfigurationDialogColumns() {
        return excludedConfigurationDialogColumns;
    }

    public void setExcludedConfigurationDialogColumns(List<String> excludedConfigurationDialogColumns) {
        this.excludedConfigurationDialogColumns = excludedConfigurationDialogColumns;
    }

    public List<String> getExcludedLatestSearchesDialogColumns() {
        return excludedLatestSearchesDialogColumns;
    }

    public void setExcludedLatestSearchesDialogColumns(List<String> excludedLatestSearchesDialogColumns) {
        this.excludedLatestSearchesDialogColumns = excludedLatestSearchesDialogColumns;
    }

    /**
     * Property for a configuration provider the developer might use in order to delegate
     * configuration requests to an external configuration provider
     *
     * @return the configuration provider property
     */

    public ObjectProperty<ConfigurationProvider<S>> configurationProviderProperty() {
        // Lazily created with null. See the notes on the field about a missing provider.
        if (configurationProvider == null) {
            configurationProvider = new SimpleObjectProperty<ConfigurationProvider<S>>(null);
        }
        return configurationProvider;
    }

    public void setConfigurationProvider(ConfigurationProvider<S> provider) {
        configurationProviderProperty().set(provider);
    }

    public ConfigurationProvider<S> getConfigurationProvider() {
        return configurationProviderProperty().get();
    }

    /**
     * The search provider property
     * @return the search provider property
     */

    public final ObjectProperty<SearchProvider<T>> searchProviderProperty() {
        // Lazily created with a DefaultSearchProvider.
        if (searchProvider == null) {
            searchProvider = new SimpleObjectProperty<SearchProvider<T>>(new DefaultSearchProvider<T>());
        }
        return searchProvider;
    }

    public final SearchProvider<T> getSearchProvider() {
        return searchProviderProperty().get();
    }

    public final void setSearchProvider(SearchProvider<T> searchProvider) {
        searchProviderProperty().set(searchProvider);
    }

    public final ObjectProperty<DefaultConfigurationConverter<Configuration<S>, S>> configurationConverterProperty() {
        // configureField already calls this in the constructor, so the default converter exists
        // from construction on.
        if (configurationConverter == null) {
            configurationConverter = new SimpleObjectProperty<DefaultConfigurationConverter<Configuration<S>, S>>(new DefaultConfigurationConverter<Configuration<S>, S>());
        }
        return configurationConverter;
    }

    public final DefaultConfigurationConverter<Configuration<S>, S> getConfigurationConverter() {
        return configurationConverterProperty().get();
    }

    public final void setConfigurationConverter(DefaultConfigurationConverter<Configuration<S>, S> configurationConverter) {
        configurationConverterProperty().set(configurationConverter);
    }

    public final ObjectProperty<StringConverter<Map<String, Object>>> configurationValuesConverterProperty() {
        // Lazily created with a DefaultConfigurationValuesConverter.
        if (configurationValuesConverter == null) {
            configurationValuesConverter = new SimpleObjectProperty<StringConverter<Map<String, Object>>>(new DefaultConfigurationValuesConverter());
        }
        return configurationValuesConverter;
    }

    public final StringConverter<Map<String, Object>> getConfigurationValuesConverter() {
        return configurationValuesConverterProperty().get();
    }

    public final void setConfigurationValuesConverter(StringConverter<Map<String, Object>> valuesConverter) {
        configurationValuesConverterProperty().set(valuesConverter);
    }

    // ///////////////////////////////
    // i18n resources dialog ////
    // ///////////////////////////////

    public final StringProperty defaultNewConfigurationDialogLabelProperty() {
        return defaultNewConfigurationDialogLabel;
    }

    public final String getDefaultNewConfigurationDialogLabel() {
        return defaultNewConfigurationDialogLabelProperty().get();
    }

    public final void setDefaultNewConfigurationDialogLabel(String dialogLabelNewConfiguration) {
        defaultNewConfigurationDialogLabelProperty().set(dialogLabelNewConfiguration);
    }

    public final StringProperty saveButtonNotificationTextProperty() {
        // Lazily created with null. The getter substitutes the default text.
        if (saveButtonNotificationText == null) {
            saveButtonNotificationText = new SimpleStringProperty(this, "saveButtonNotificationText", null);
        }
        return saveButtonNotificationText;
    }

    public final void setSaveButtonNotificationText(String saveButtonNotificationText) {
        saveButtonNotificationTextProperty().set(saveButtonNotificationText);
    }

    public final String getSaveButtonNotificationText() {
        String text = saveButtonNotificationTextProperty().get();
        // A null text reads as the "saved" message, so before any action, or after setting null,
        // the notification shows the save text.
        return text != null ? text : ResourceBundleUtils.getI18nText("configuration.new.configuration.saved");
    }

    public final ObjectProperty<LatestSearchesTemplate> latestSearchesTemplateProperty() {
        if (latestSearchesTemplate == null) {
            latestSearchesTemplate = new SimpleObjectProperty<LatestSearchesTemplate>(this, "latestSearchesTemplate", null);
        }
        return latestSearchesTemplate;
    }

    public final LatestSearchesTemplate getLatestSearchesTemplate() {
        // Reading has a side effect: the first read stores TABLE, which notifies any listeners on
        // the property.
        if (latestSearchesTemplateProperty().get() == null) {
            setLatestSearchesTemplate(LatestSearchesTemplate.TABLE);
        }
        return latestSearchesTemplateProperty().get();
    }

    public final void setLatestSearchesTemplate(LatestSearchesTemplate template) {
        latestSearchesTemplateProperty().set(template);
    }

    public final ObjectProperty<PairStringConverter<String, Object>> latestSearchesConverterProperty() {
        if (latestSearchesConverter == null) {
            // Lazily created with null. A null value leaves the default pane to the other
            // converters.
            latestSearchesConverter = new SimpleObjectProperty<PairStringConverter<String, Object>>(this, "latestSearchesConverter", null);
        }
        return latestSearchesConverter;
    }

    public final PairStringConverter<String, Object> getLatestSearchesConverter() {
        return latestSearchesConverterProperty().get();
    }

    public final void setLatestSearchesConverter(PairStringConverter<String, Object> pairConverter) {
        latestSearchesConverterProperty().set(pairConverter);
    }

    /**
     * The "title" style class lets CSS style keys apart from the "value" chunks made by
     * CustomizeText.
     */
    private static Text CustomizeTitleText(String title) {
        Text text = new Text();
        text.getStyleClass().add("title");
        text.setText(title);
        return text;
    }

    private static Text CustomizeText(String value) {
        Text text = new Text();
        text.getStyleClass().add("value");
        text.setText(value);
        return text;
    }

    /**
     * The default latest searches UI representation, built as text chunks
     * from the configuration values of the search.
     */

    private final Callback<SearchUI<T>, Pane> defaultLatestSearchesValuePaneCallBack = searchUI -> {

        // Builds Text chunks for each entry of the search's configuration values, in the map's
        // iteration order, and places them in a TextFlow styled "text-flow". The converter choice
        // is checked again for each entry.
        ArrayList<Text> textChunks = new ArrayList<>();

        // Both getConfiguration() and its values map are dereferenced, so neither may be null.
        Map<String, Object> configurationValues = searchUI.getConfiguration().getConfigurationValues();

        configurationValues.forEach((k, v) -> {
            // With a pair converter, each entry becomes a title chunk from the converted key and a
            // value chunk from the converted value. toPairString is called twice per entry.
            if (getLatestSearchesConverter() != null) {
                Pair<String, Object> pair = new Pair<>(k, v);
                textChunks.add(CustomizeTitleText(getLatestSearchesConverter().toPairString(pair).getKey()));
                textChunks.add(CustomizeText(getLatestSearchesConverter().toPairString(pair).getValue()));
            } else if (getConfigurationValuesConverter() != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put(k, v);
                textChunks.add(CustomizeText(getConfigurationValuesConverter().toString(hashMap)));
            } else {
                // Reached only when both converters are null. The entry ("city", "Rome") becomes
                // the title "city: " and the value "Rome\n", and a null value fails on toString.
                textChunks.add(CustomizeTitleText(k.concat(": ")));
                textChunks.add(CustomizeText(v.toString().concat("\n")));
            }
        });
        TextFlow textFlow = new TextFlow();
        textFlow.getStyleClass().add("text-flow");

        textFlow.getChildren().addAll(textChunks);
        return textFlow;
    };


    @Override
    public void onMouseClick(MouseEvent event, Configuration<S> item) {

        // The picked node's id decides the action. Only ids "removeBtn" and "removeBtnRegion"
        // count as a remove click; any other click inside the cell selects the item.
        String id = event.getPickResult().getIntersectedNode().getId();

        if (!(("removeBtn").equals(id)) && !(("removeBtnRegion").equals(id))) {
            // Setting the value selects the item, and the popup is then closed by hand because
            // auto-hide is off.
            field.getField().setValue(item);
            // item selected manually
            field.getField().hide();
        } else {
            // The modal confirmation is owned by this control's window, so the control must be in
            // a scene. showAndWait blocks until the user answers.
            Alert alertWindow = AlertBuilder.create()
                .appendModality(Modality.APPLICATION_MODAL)
                .appendOwner(this.getScene().getWindow())
                .appendAlertType(Alert.AlertType.CONFIRMATION)
                .appendNeutral(true)
                .appendContentText(ResourceBundleUtils.getI18nText("configuration.delete.alert.msg"))
                .build();

            Optional<ButtonType> result = alertWindow.showAndWait();
            // Only OK deletes. Cancel, or closing the alert without choosing, leaves everything
            // unchanged.
            if (result.isPresent()) {
                if (result.get().equals(ButtonType.OK)) {
                    // The selection is cleared before the delete, so a selected item that is
                    // deleted does not stay as the combo value.
                    field.getField().getSelectionModel().clearSelection();

                    List<Configuration<S>> configurations = new ArrayList<>();
                    configurations.add(item);

                    // Runs DELETE and waits for it. On return, the notification text holds the
                    // deleted message or the delete error message, and the display below relies on
                    // that.
                    boolean deleted = createConfigurationServiceExecutor(configurations, ConfigurationAction.DELETE);
                    if (deleted) {
                        ConfigurationUtils.showNotification(this.getScene().getWindow(), this.getSaveButtonNotificationText());
                    } else {
                        // The error alert is deferred with runLater and shows the delete error
                        // text that was set by the failed DELETE.
                        Platform.runLater(() -> {
                            AlertBuilderHelper.createErrorAlert(this.getScene().getWindow(), "Error", this.getSaveButtonNotificationText()).showAndWait();
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a provider exists and the task finishes with result code 0. The
     * combo's items change only inside onSucceeded and only for code 0. The configurations
     * argument is ignored for LOAD.
     */
    public boolean createConfigurationServiceExecutor(List<Configuration<S>> configurations, ConfigurationAction configurationAction) {
        ConfigurationProvider<S> provider = getConfigurationProvider();

        // Without a provider nothing runs and false is returned. The notification text is set to
        // the error text for the action in that case.
        if (provider == null) {
            LOGGER.warn("No configuration provider is installed. Operation cannot be performed!");
            setErrorMessage(configurationAction);
            return false;
        }
        ConfigurationCallableTask<S> callable = new ConfigurationCallableTask<>(provider);

        callable.setConfigurationAction(configurationAction);

        // LOAD gets no list from this call. For the other three actions the caller's list goes to
        // the task.
        if (configurationAction.equals(ConfigurationAction.SAVE) ||
                configurationAction.equals(ConfigurationAction.DELETE) ||
                configurationAction.equals(ConfigurationAction.UPDATE)) {
            callable.setConfigurations(configurations);
        }
        // configure worker
        WorkerConfigurer<ActionResult> workerConfigurer = null;

        // configure notification locker
        WorkerListener notificationLocker = new SimpleNodeLocker(field);

        // execution state control
        ExecutionStateControl<ActionResult> executionStateControl =
                new ExecutionStateControl<ActionResult>() {
                    @Override
                    public void onSucceeded(WorkerStateEvent workerStateEvent, ActionResult value) {

                        // A non-zero result code leaves the items untouched. The outer method
                        // still reports the failure.
                        if (value.getResultCode() != 0) {
                            return;
                        }
                        if (configurationAction.equals(ConfigurationAction.LOAD)) {
                            // LOAD clears and refills the existing items list rather than setting
                            // a new one, so anything bound to that list keeps working. The task's
                            // list must not be null.
                            field.getItems().clear();
                            List<Configuration<S>> configs = callable.getConfigurations();

                            for (Configuration<S> conf : configs) {
                                 field.getItems().add(conf);
                            }
                        } else if (configurationAction.equals(ConfigurationAction.SAVE)) {
                            // SAVE skips any configuration whose id is already listed, including
                            // duplicates within the returned batch. With ids 7 present and 7 and 8
                            // returned, only 8 is appended.
                            List<Configuration<S>> configs = callable.getConfigurations();

                            for (Configuration<S> conf : configs) {
                                // only add configurations not already present
                                if (getConfigurationUIById(conf.getId()) == null) {
                                    field.getItems().add(conf);
                                }
                            }
                        } else if (configurationAction.equals(ConfigurationAction.DELETE)) {
                            // DELETE removes the stored instance with the same id, not the
                            // returned object, so it works even when the task returns different
                            // instances.
                            List<Configuration<S>> configs = callable.getConfigurations();
                            for (Configuration<S> conf : configs) {
                                Configuration<S> storedConfig = getConfigurationUIById(conf.getId());
                                if (storedConfig != null) {
                                    field.getItems().remove(storedConfig);
                                }
                            }
                        } else if (configurationAction.equals(ConfigurationAction.UPDATE)) {
                            // UPDATE copies description, order and name onto the stored instance
                            // in place. Because the list itself does not change, a "refresh" entry
                            // is put into the combo's properties and layout is requested. Ids that
                            // are not found are ignored.
                            List<Configuration<S>> editedConfigurations = callable.getConfigurations();
                            for (Configuration<S> updateConfiguration: editedConfigurations) {
                                S configurationId = updateConfiguration.getId();
                                Configuration<S> storedConfig = getConfigurationUIById(configurationId);

                                if (storedConfig != null) {
                                    storedConfig.setDescription(updateConfiguration.getDescription());
                                    storedConfig.setOrder(updateConfiguration.getOrder());
                                    storedConfig.setName(updateConfiguration.getName());
                                }
                                // request a refresh of the combo box
                                field.getField().getProperties().put("refresh", field);
                            }
                            field.requestLayout();
                        }
                    }
                };

        // choose service executor
        ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();
        if (serviceExecutor == null) {
            serviceExecutor = new SimpleServiceExecutor();
        }

        // execute
        ExecutionResult<ActionResult> executionResult =
                serviceExecutor.execute(callable, workerConfigurer, executionStateControl, notificationLocker);


        try {
            // get() waits for the task to finish. A non-zero code sets the error text and returns
            // false, code 0 sets the success text, and an exception sets the error text and falls
            // through to return false.
            if (executionResult.getFuture().get().getResultCode() != 0) {
                setErrorMessage(configurationAction);
                return false;
            }
            setOkMessage(configurationAction);

            return true;
        } catch (InterruptedException | ExecutionException e) {
            setErrorMessage(configurationAction);
        }

        return false;
    }

    /**
     * Overwrites the shared notification text with the success message for the action.
     */
    protected void setOkMessage(ConfigurationAction configurationAction) {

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
     * Overwrites the shared notification text with the error message for the action. The
     * null-input paths of addConfiguration and updateConfigurations also call it.
     */
    protected void setErrorMessage(ConfigurationAction configurationAction) {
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
     * Follows the same execution path as createConfigurationServiceExecutor, using
     * getSearchProvider(). Only SAVE and DELETE hand the caller's list to the task.
     */
    public boolean createSearchServiceExecutor(List<Search<T>> latestSearches, SearchAction latestSearchesAction) {
        LatestSearchesCallableTask<T> callable = new LatestSearchesCallableTask<>(getSearchProvider());

        callable.setLatestSearchesAction(latestSearchesAction);

        if (latestSearchesAction.equals(SearchAction.DELETE) || latestSearchesAction.equals(SearchAction.SAVE)) {
            callable.setLatestSearches(latestSearches);
        }

        // configure worker
        WorkerConfigurer<ActionResult> workerConfigurer = null;

        // configure notification locker
        WorkerListener notificationLocker = new SimpleNodeLocker(field);

        // execution state control
        ExecutionStateControl<ActionResult> executionStateControl =
                new ExecutionStateControl<ActionResult>() {
                    @Override
                    public void onSucceeded(WorkerStateEvent workerStateEvent, ActionResult value) {

                        // Unlike the configuration callback, this one does not look at the result
                        // code of value.
                        if (latestSearchesAction.equals(SearchAction.LOAD)) {
                            // LOAD replaces the reference, SAVE appends, which allows duplicates,
                            // and DELETE removes every element equal to one the task returns.
                            latestSearchList = callable.getLatestSearches();
                        } else if (latestSearchesAction.equals(SearchAction.SAVE)) {
                            latestSearchList.addAll(callable.getLatestSearches());
                        } else if (latestSearchesAction.equals(SearchAction.DELETE)) {
                            latestSearchList.removeAll(callable.getLatestSearches());
                        }
                    }
                };

        // choose service executor
        ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();
        if (serviceExecutor == null) {
            serviceExecutor = new SimpleServiceExecutor();
        }

        // execute
        ExecutionResult<ActionResult> executionResult =
                serviceExecutor.execute(callable, workerConfigurer, executionStateControl, notificationLocker);

        try {
            // Success returns true without touching the notification text. Any failure, whether
            // LOAD, SAVE or DELETE, sets the latest-search "error saving" text.
            if (executionResult.getFuture().get().getResultCode() == 0) {
                return true;
            } else {
               setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.latest.search.error.saving"));
                return false;
            }
        } catch (InterruptedException | ExecutionException e) {
            setSaveButtonNotificationText(ResourceBundleUtils.getI18nText("configuration.latest.search.error.saving"));
            return false;
        }
    }

}
