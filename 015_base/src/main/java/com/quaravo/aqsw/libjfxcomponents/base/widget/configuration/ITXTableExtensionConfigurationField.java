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
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.ConfigurationUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.ConfigurationDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.ConfigurationDialogResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.content.ConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.event.ApplyConfigurationActionEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.DefaultNewConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialogResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content.LatestSearchSaveResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultConfigurationConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultConfigurationValuesConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.PairStringConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.ConfigurationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.SimpleNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.BaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXComboBoxField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXTableExtensionConfigurationField<S> extends Control implements ItemCellWithRemoveButtonDelegate<Configuration<S>>,
                      BaseField<ITXComboBoxField<Configuration<S>>, ObservableList<Configuration<S>>> {

  /**********************************************************************************/
  /* Attributes                                                                      */
  /**********************************************************************************/

  private static final Logger LOGGER = LoggerFactory.getLogger(ITXConfigurationField.class);

  protected final ITXComboBoxField<Configuration<S>> field;

  private final ObjectProperty<EventHandler<ApplyConfigurationActionEvent<S>>> onApplyConfigurationAction = new ObjectPropertyBase<EventHandler<ApplyConfigurationActionEvent<S>>>() {

    @Override
    public Object getBean() {
      return ITXTableExtensionConfigurationField.this;
    }

    @Override
    public String getName() {
      return "onApplyConfigurationAction";
    }
  };

  /**
   * The label text is read from the resource bundle once, when the control is built.
   */
  private final StringProperty defaultNewConfigurationDialogLabel = new SimpleStringProperty(ResourceBundleUtils.getI18nText("configuration.new.configuration.searches.dialog.label"));

  protected Button editButton;

  ObjectProperty<PairStringConverter<String, Object>> latestSearchesConverter;

  private List<String> excludedConfigurationDialogColumns;

  private List<String> excludedLatestSearchesDialogColumns;

  private Callback<NewConfigurationDialog, NewConfigurationDialogContent> newConfigurationDialog;

  private Callback<LatestSearchSaveResult<S>, Configuration<S>> createNewConfiguration;

  private ObjectProperty<ConfigurationProvider<S>> configurationProvider;

  private ObjectProperty<DefaultConfigurationConverter<Configuration<S>, S>> configurationConverter;

  private ObjectProperty<StringConverter<Map<String, Object>>> configurationValuesConverter;

  private StringProperty saveButtonNotificationText;

  /**********************************************************************************/
  /* Constructors                                                                    */
  /**********************************************************************************/
  public ITXTableExtensionConfigurationField() {
    // createField runs while the object is still being constructed, so overrides cannot rely on
    // subclass fields being set. If it returns null, configureField skips all wiring.
    field = createField();
    configureField();
  }

  /**
   * The dialog that will appear is configured with the OK and Cancel buttons
   * 
   * @param dialog
   *          dialog to customise
   * @return {@code NewConfigurationDialog}
   */
  private static NewConfigurationDialog setControlButtons(final NewConfigurationDialog dialog) {
    // Any button types already on the dialog are replaced by exactly these two. The OK_DONE data
    // marks the accept button.
    ButtonType saveButtonType = new ButtonType(ResourceBundleUtils.getI18nText("aceptar"), ButtonBar.ButtonData.OK_DONE);
    ButtonType cancelButtonType = new ButtonType(ResourceBundleUtils.getI18nText("cancelar"), ButtonBar.ButtonData.CANCEL_CLOSE);
    dialog.getDialogPane().getButtonTypes().setAll(saveButtonType, cancelButtonType);
    return dialog;
  }

  /**********************************************************************************/
  /* Methods                                                                         */
  /**********************************************************************************/

  private static Text CustomizeTitleText(final String title) {
    // Custom text
    final Text text = new Text();
    text.getStyleClass().add("title");
    text.setText(title);
    return text;
  }

  private static Text CustomizeText(final String value) {
    // Custom text
    final Text text = new Text();
    text.getStyleClass().add("value");
    text.setText(value);
    return text;
  }

  /**
   * @return {@link ITXComboBoxField}
   * @see #field
   */
  protected ITXComboBoxField<Configuration<S>> createField() {
    return new ITXComboBoxField<>();
  }

  protected void configureField() {
    getStyleClass().add("itx-configuration-field");

    if (field != null) {
      // apply the selected configuration when the combo fires its action
      field.getField().setOnAction(event -> {
        // The current value is passed on without a null check, so handlers may receive null, for
        // example after the selection has been cleared.
        fireApplyConfiguration(field.getValue());
        // Auto-hide is disabled further down, so the popup is closed here after the configuration
        // is applied.
        field.getField().hide();
      });

      // render the combo cells with a remove button
      field.setCellFactory(listView -> {
        // Each cell uses this control as its delegate, so clicks in a cell reach onMouseClick.
        // Binding the converter makes cells re-render when the converter is replaced.
        ItemCellWithRemoveButton<Configuration<S>> cell = new ItemCellWithRemoveButton<>(this, getConfigurationConverter());
        cell.stringConverterProperty().bind(configurationConverterProperty());
        return cell;
      });

      // prevents the combobox from closing after selecting an option
      field.setAutoHide(false);

      // bind the ConfigurationConverter to render the combo each time a new
      // entry is added

      field.getField().converterProperty().bind(configurationConverterProperty());
    }
  }

  /**
   * The control must be in a scene with a window, because that window owns both the dialog and the
   * notification. Nothing happens unless the dialog returns a result with at least one edited
   * configuration.
   */
  protected void onEditButtonClicked() {
    final Window owner = getScene().getWindow();
    final ObservableList<ConfigurationUI<S>> configurationUIList = ConfigurationUtils.convertToConfigurationUIList(getField().getItems());
    final ConfigurationDialogContent<S> configurationDialogContent = new ConfigurationDialogContent<>(configurationUIList, owner);
    final ConfigurationDialog<S> editDialog = new ConfigurationDialog<>(configurationDialogContent);

    final ButtonType saveButtonType = new ButtonType(ResourceBundleUtils.getI18nText("save"), ButtonBar.ButtonData.OK_DONE);
    final ButtonType cancelButtonType = new ButtonType(ResourceBundleUtils.getI18nText("cancelar"), ButtonBar.ButtonData.CANCEL_CLOSE);
    editDialog.getDialogPane().getButtonTypes().setAll(saveButtonType, cancelButtonType);
    Optional<ConfigurationDialogResult<S>> result = editDialog.showAndWait();
    if (result.isPresent() && !result.get().getEdited().isEmpty()) {

      List<Configuration<S>> editedConfigurations = result.get().getEdited();
      List<Configuration<S>> editedOriginalConfigurations = new ArrayList<>();

      // Edited values are copied onto the stored instances before the update is sent, and put back
      // when it fails. Only configurations still present by id are sent. If none match,
      // updateConfigurations receives an empty list and returns false, so the error alert is shown.
      List<Runnable> restore = new ArrayList<>();
      for (Configuration<S> updateConfiguration : editedConfigurations) {
        S id = updateConfiguration.getId();
        Configuration<S> storedConfig = getConfigurationUIById(id);
        if (storedConfig != null) {
          String name = storedConfig.getName(), description = storedConfig.getDescription();
          Integer order = storedConfig.getOrder();
          restore.add(0, () -> { storedConfig.setDescription(description); storedConfig.setOrder(order); storedConfig.setName(name); });
          storedConfig.setDescription(updateConfiguration.getDescription());
          storedConfig.setOrder(updateConfiguration.getOrder());
          storedConfig.setName(updateConfiguration.getName());
          editedOriginalConfigurations.add(storedConfig);
        }
      }
      // The notification text shown here is the outcome message set by
      // createConfigurationServiceExecutor.
      if (updateConfigurations(editedOriginalConfigurations)) {
        ConfigurationUtils.showNotification(owner, getSaveButtonNotificationText());
      } else {
        restore.forEach(Runnable::run);
        // The error alert is queued with Platform.runLater rather than shown inside this call.
        Platform.runLater(() -> AlertBuilderHelper.createErrorAlert(owner, "Error", getSaveButtonNotificationText()).showAndWait());
      }
    }
  }

  @Override
  protected Skin<?> createDefaultSkin() {
    return new ITXTableExtensionConfigurationFieldSkin<>(this);
  }

  @Override
  public ITXComboBoxField<Configuration<S>> getField() {
    return field;
  }

  @Override
  public ObservableList<Configuration<S>> getValue() {
    return field.getItems();
  }

  @Override
  public void setValue(ObservableList<Configuration<S>> value) {
    if (field != null) {
      // Does nothing when createField returned null, although getValue, clear and valueProperty
      // use field without a check.
      field.setItems(value);
    }
  }

  @Override
  public ObjectProperty<ObservableList<Configuration<S>>> valueProperty() {
    return field.itemsProperty();
  }

  @Override
  public void clear() {
    field.clear();
  }

  public void setITXLayout(ITXLayout value) {
    field.setITXLayout(value);
  }

  public void setLabel(String value) {
    field.setLabel(value);
  }

  public void setLabelWidth(double value) {
    field.setLabelWidth(value);
  }

  /**
   * Returns null when the id or the item list is null. Null entries are skipped, but every
   * non-null entry must have a non-null id, because equals is called on it.
   */
  public Configuration<S> getConfigurationUIById(S id) {
    Configuration<S> result = null;
    ObservableList<Configuration<S>> items = field.getItems();
    if (items != null && id != null) {
      // The first match wins if several items share an id.
      result = items.stream().filter((Configuration<S> conf) -> conf != null && conf.getId().equals(id)).findFirst().orElse(null);
    }
    return result;
  }

  public void loadConfigurations() {
    createConfigurationServiceExecutor(null, ConfigurationAction.LOAD);
  }

  /**
   * A null configuration returns false without contacting the provider.
   */
  public boolean addConfiguration(Configuration<S> configuration) {
    if (configuration != null) {
      List<Configuration<S>> configurations = new ArrayList<>();
      configurations.add(configuration);
      return createConfigurationServiceExecutor(configurations, ConfigurationAction.SAVE);
    }
    return false;
  }

  public boolean updateConfigurations(List<Configuration<S>> configurations) {
    // A null or empty list returns false, so no request is made and no message is set.
    if (configurations != null && !configurations.isEmpty()) {
      return createConfigurationServiceExecutor(configurations, ConfigurationAction.UPDATE);
    }
    return false;
  }

  /**
   * The action to execute when a configuration is applied
   * 
   * @return the property holding the action that will be performed
   */

  public final ObjectProperty<EventHandler<ApplyConfigurationActionEvent<S>>> onApplyConfigurationActionProperty() {
    return this.onApplyConfigurationAction;
  }

  public final EventHandler<ApplyConfigurationActionEvent<S>> getOnApplyConfigurationAction() {
    return this.onApplyConfigurationActionProperty().get();
  }

  public final void setOnApplyConfigurationAction(final EventHandler<ApplyConfigurationActionEvent<S>> value) {
    this.onApplyConfigurationActionProperty().set(value);
  }

  /**
   * Returns a reference to the callback that will be used to create a new configuration.
   *
   * @return {@code Callback<LatestSearchSaveResult<S>, configuration<S>>}
   */
  public Callback<LatestSearchSaveResult<S>, Configuration<S>> getNewConfigurationInstance() {
    return this.createNewConfiguration;
  }

  /**
   * Sets a creation function that will be called to create a new configuration.
   *
   * @param createNewConfiguration
   *          a creation function that will be called to create a new configuration
   */
  public void setNewConfigurationInstance(final Callback<LatestSearchSaveResult<S>, Configuration<S>> createNewConfiguration) {
    this.createNewConfiguration = createNewConfiguration;
  }

  /**
   *
   * @return the {@code Callback<NewConfigurationDialog, NewConfigurationDialogContent>}
   *         function that creates the content of the new configuration dialog
   */
  public Callback<NewConfigurationDialog, NewConfigurationDialogContent> getNewConfigurationContentDialog() {
    return this.newConfigurationDialog;
  }

  /**
   * Sets a function to use to create the content of the new configuration dialog
   * 
   * @param newConfigurationDialog
   *          a function to use to create the new configuration dialog content
   */
  public void setNewConfigurationContentDialog(final Callback<NewConfigurationDialog, NewConfigurationDialogContent> newConfigurationDialog) {
    this.newConfigurationDialog = newConfigurationDialog;
  }

  /**
   * Shows the configuration/search save dialog
   *
   * @return The result of the configuration dialog.
   */
  public Optional<NewConfigurationDialogResult> showNewConfigurationDialog() {
    return getNewConfigurationDialog().showAndWait();
  }

  /**
   * Creates a new configuration/search save dialog
   *
   * @return the configuration dialog.
   */
  public NewConfigurationDialog getNewConfigurationDialog() {
    // The owner is this control's window, so the control must already be shown in a scene.
    NewConfigurationDialog dialog = createDialog(this.getScene().getWindow());
    dialog = setControlButtons(dialog);
    return dialog;
  }

  /**
   * Shows the configuration/search save dialog given an owner Window
   *
   * @param owner
   *          The owner of the dialog
   * @return The result of the configuration dialog.
   */
  public Optional<NewConfigurationDialogResult> showNewConfigurationDialog(final Window owner) {
    return getNewConfigurationDialog(owner).showAndWait();
  }

  /**
   * Creates a new configuration/search save dialog given an owner Window
   *
   * @param owner
   *          The owner of the dialog
   * @return the configuration dialog.
   */
  public NewConfigurationDialog getNewConfigurationDialog(final Window owner) {
    NewConfigurationDialog dialog = createDialog(owner);
    dialog = setControlButtons(dialog);
    return dialog;
  }

  /**
   * Creates a new configuration or latest search save dialog passing the given Window as
   * an owner.
   *
   * @param owner
   *          The owner of the dialog
   * @return the configuration/latest search save dialog.
   */

  protected NewConfigurationDialog createDialog(final Window owner) {

    final NewConfigurationDialog dialog = new NewConfigurationDialog(owner);
    final Callback<NewConfigurationDialog, NewConfigurationDialogContent> newConfigurationContentDialog = this.getNewConfigurationContentDialog();
    // Without a custom factory, default content is used, bound to the default label property. A
    // custom factory receives the dialog being built.
    if (null == newConfigurationContentDialog) {
      dialog.setNewConfigurationContent(new DefaultNewConfigurationDialogContent(this.defaultNewConfigurationDialogLabelProperty()));
    } else {
      dialog.setNewConfigurationContent(newConfigurationContentDialog.call(dialog));
    }
    return dialog;
  }

  /**
   * Fire Apply configuration action event.
   *
   * @param configuration
   *          the configuration to be applied
   */
  public void fireApplyConfiguration(Configuration<S> configuration) {
    final EventHandler<ApplyConfigurationActionEvent<S>> handler = this.getOnApplyConfigurationAction();
    if (handler != null) {
      handler.handle(new ApplyConfigurationActionEvent<>(this, configuration));
    }
  }

  /**
   * @return the excludedConfigurationDialogColumns
   */
  public List<String> getExcludedConfigurationDialogColumns() {
    return excludedConfigurationDialogColumns;
  }

  /**
   * @param excludedConfigurationDialogColumns
   *          the excludedConfigurationDialogColumns to set
   */
  public void setExcludedConfigurationDialogColumns(List<String> excludedConfigurationDialogColumns) {
    this.excludedConfigurationDialogColumns = excludedConfigurationDialogColumns;
  }

  /**
   * @return the excludedLatestSearchesDialogColumns
   */
  public List<String> getExcludedLatestSearchesDialogColumns() {
    return excludedLatestSearchesDialogColumns;
  }

  /**
   * @param excludedLatestSearchesDialogColumns
   *          the excludedLatestSearchesDialogColumns to set
   */
  public void setExcludedLatestSearchesDialogColumns(List<String> excludedLatestSearchesDialogColumns) {
    this.excludedLatestSearchesDialogColumns = excludedLatestSearchesDialogColumns;
  }

  /**
   * The configuration provider that will give the configuration list to the combo.
   */
  public ObjectProperty<ConfigurationProvider<S>> configurationProviderProperty() {
    // Created on first access with no provider. Operations log a warning and return false until
    // one is set.
    if (configurationProvider == null) {
      configurationProvider = new SimpleObjectProperty<>(null);
    }
    return configurationProvider;
  }

  public ConfigurationProvider<S> getConfigurationProvider() {
    return configurationProviderProperty().get();
  }

  public void setConfigurationProvider(ConfigurationProvider<S> provider) {
    configurationProviderProperty().set(provider);
  }

  /**
   * The configuration converter that will format the text in the combo and its cells.
   */
  public final ObjectProperty<DefaultConfigurationConverter<Configuration<S>, S>> configurationConverterProperty() {
    // Created on first access with a DefaultConfigurationConverter, so getConfigurationConverter
    // is never null unless null is set explicitly.
    if (configurationConverter == null) {
      configurationConverter = new SimpleObjectProperty<>(new DefaultConfigurationConverter<>());

    }
    return configurationConverter;
  }

  public final DefaultConfigurationConverter<Configuration<S>, S> getConfigurationConverter() {
    return configurationConverterProperty().get();
  }

  public final void setConfigurationConverter(DefaultConfigurationConverter<Configuration<S>, S> configurationConverter) {
    configurationConverterProperty().set(configurationConverter);
  }

  /**
   * The converter used to format the configuration values.
   */
  public final ObjectProperty<StringConverter<Map<String, Object>>> configurationValuesConverterProperty() {
    if (configurationValuesConverter == null) {
      // Created on first access with a DefaultConfigurationValuesConverter.
      configurationValuesConverter = new SimpleObjectProperty<>(new DefaultConfigurationValuesConverter());

    }
    return configurationValuesConverter;
  }

  public final StringConverter<Map<String, Object>> getConfigurationValuesConverter() {
    return configurationValuesConverterProperty().get();
  }

  public final void setConfigurationValuesConverter(StringConverter<Map<String, Object>> valuesConverter) {
    configurationValuesConverterProperty().set(valuesConverter);
  }

  /**
   * @return {@link StringProperty} with the label of the default new configuration dialog
   */
  public final StringProperty defaultNewConfigurationDialogLabelProperty() {
    return defaultNewConfigurationDialogLabel;
  }

  /**
   * @see #defaultNewConfigurationDialogLabelProperty()
   * @return {@link String}
   */
  public final String getDefaultNewConfigurationDialogLabel() {
    return defaultNewConfigurationDialogLabelProperty().get();
  }

  /**
   * Sets the label of the default new configuration dialog.
   *
   * @param dialogLabelNewConfiguration
   *          the dialog label
   * @see #defaultNewConfigurationDialogLabelProperty()
   */

  public final void setDefaultNewConfigurationDialogLabel(String dialogLabelNewConfiguration) {
    defaultNewConfigurationDialogLabelProperty().set(dialogLabelNewConfiguration);
  }

  /**
   * A property used to set a specific notification message after a configuration
   * operation.
   * 
   * @return {@link StringProperty} with the message. If null, the default saved message
   *         will be used.
   */
  public final StringProperty saveButtonNotificationTextProperty() {
    // Created on first access holding null. Null means the default saved message.
    if (saveButtonNotificationText == null) {
      saveButtonNotificationText = new SimpleStringProperty(this, "saveButtonNotificationText", null);
    }
    return saveButtonNotificationText;
  }

  /**
   * Returns the notification message shown after a configuration operation.
   * 
   * @return The notification message, or the default saved message if none was set
   */
  public final String getSaveButtonNotificationText() {
    final String text = saveButtonNotificationTextProperty().get();
    // Example: before any operation and with no text set, this returns the
    // "configuration.new.configuration.saved" text. After a failed DELETE, it returns the deleting
    // error text.
    return text != null ? text : ResourceBundleUtils.getI18nText("configuration.new.configuration.saved");
  }

  public final void setSaveButtonNotificationText(final String saveButtonNotificationText) {
    saveButtonNotificationTextProperty().set(saveButtonNotificationText);
  }

  /**
   * A click is treated as a removal only when the picked node has the id "removeBtn". Any other
   * click on the cell selects the item and closes the popup.
   */
  @Override
  public void onMouseClick(final MouseEvent event, final Configuration<S> item) {
    final String id = event.getPickResult().getIntersectedNode().getId();
    if ("removeBtn".equals(id)) {
      // remove configuration
      Alert alertWindow = AlertBuilder.create()
                                      .appendModality(Modality.APPLICATION_MODAL)
                                      .appendOwner(getScene().getWindow())
                                      .appendAlertType(Alert.AlertType.CONFIRMATION)
                                      .appendNeutral(true)
                                      .appendContentText(ResourceBundleUtils.getI18nText("configuration.delete.alert.msg"))
                                      .build();
      Optional<ButtonType> result = alertWindow.showAndWait();
      // Deletion needs the OK button. Closing the alert or choosing another button leaves
      // everything unchanged.
      if (result.isPresent() && result.get().equals(ButtonType.OK)) {
        // The selection is cleared before the delete, so the item being removed is not left
        // selected.
        this.field.getField().getSelectionModel().clearSelection();
        // call cmd to remove
        List<Configuration<S>> configurations = new ArrayList<>();
        configurations.add(item);
        if (createConfigurationServiceExecutor(configurations, ConfigurationAction.DELETE)) {
          ConfigurationUtils.showNotification(getScene().getWindow(), getSaveButtonNotificationText());
        } else {
          Platform.runLater(() -> AlertBuilderHelper.createErrorAlert(getScene().getWindow(), "Error", getSaveButtonNotificationText())
                                                    .showAndWait());

        }
      }
    } else {
      // Selection goes through the inner field's value. The popup is then closed explicitly
      // because auto-hide is turned off.
      field.getField().setValue(item);
      field.getField().hide();
    }
  }

  /**
   * Runs one provider operation through the service executor and then blocks on its future, so it
   * returns only after the task has finished. It returns false when no provider is installed, when
   * the result code is not zero, or when waiting fails. It always overwrites the notification text
   * with an outcome message for the action.
   */
  public boolean createConfigurationServiceExecutor(final List<Configuration<S>> configurations, final ConfigurationAction configurationAction) {

    final ConfigurationProvider<S> provider = getConfigurationProvider();
    if (provider == null) {
      LOGGER.warn("No configuration provider is installed. Operation cannot be performed!");
      setErrorMessage(configurationAction);
      return false;
    }
    final ConfigurationCallableTask<S> callable = new ConfigurationCallableTask<>(provider);
    callable.setConfigurationAction(configurationAction);
    // LOAD never passes a list to the task, which is why loadConfigurations can pass null. The
    // other three actions always hand over the given list.
    if (configurationAction.equals(ConfigurationAction.SAVE) || configurationAction.equals(ConfigurationAction.DELETE)
        || configurationAction.equals(ConfigurationAction.UPDATE)) {
      callable.setConfigurations(configurations);
    }

    WorkerConfigurer<ActionResult> workerConfigurer = null;

    WorkerListener notificationLocker = new SimpleNodeLocker(this.field);

    // This runs only when the task succeeds. It changes the combo items according to the action,
    // using the configurations that the task holds after it has run.
    ExecutionStateControl<ActionResult> executionStateControl = new ExecutionStateControl<ActionResult>() {
      @Override
      public void onSucceeded(WorkerStateEvent workerStateEvent, ActionResult value) {
        if (value.getResultCode() != 0) {
          return;
        }
        if (configurationAction.equals(ConfigurationAction.LOAD)) {
          // LOAD replaces the whole item list with what the task returned.
          field.getItems().clear();
          List<Configuration<S>> configs = callable.getConfigurations();
          for (Configuration<S> conf : configs) {
            field.getItems().add(conf);
          }
        } else if (configurationAction.equals(ConfigurationAction.SAVE)) {
          List<Configuration<S>> configs = callable.getConfigurations();
          for (Configuration<S> conf : configs) {
            // SAVE adds a returned configuration only if no item already has its id, so saving the
            // same id twice does not duplicate it.
            if (getConfigurationUIById(conf.getId()) == null) {
              field.getItems().add(conf);
            }
          }
        } else if (configurationAction.equals(ConfigurationAction.DELETE)) {
          // assumes the deletion succeeded
          List<Configuration<S>> configs = callable.getConfigurations();
          // The removed object is the stored instance found by id, not the one passed in, so
          // removal works even when the caller holds a different instance with an equal id.
          for (Configuration<S> conf : configs) {
            Configuration<S> storedConfig = getConfigurationUIById(conf.getId());
            if (storedConfig != null) {
              field.getItems().remove(storedConfig);
            }
          }
        } else if (configurationAction.equals(ConfigurationAction.UPDATE)) {
          List<Configuration<S>> editedConfigurations = callable.getConfigurations();
          for (Configuration<S> updateConfiguration : editedConfigurations) {
            S id = updateConfiguration.getId();
            Configuration<S> storedConfig = getConfigurationUIById(id);
            // UPDATE copies description, order and name onto the instance already in the list, so
            // the combo keeps the same objects. Ids that are not in the list are skipped.
            if (storedConfig != null) {
              storedConfig.setDescription(updateConfiguration.getDescription());
              storedConfig.setOrder(updateConfiguration.getOrder());
              storedConfig.setName(updateConfiguration.getName());
            }
            // The "refresh" entry is put on the inner field's properties for every edited
            // configuration, including ones that were not found.
            field.getField().getProperties().put("refresh", field);
          }
          // A layout pass is requested once, after all edits have been copied.
          field.requestLayout();
        }

      }
    };

    // When the context provides no executor, a new SimpleServiceExecutor is created for each call.
    ServiceExecutor serviceExecutor = ServiceExecutorContext.getServiceExecutor();
    if (serviceExecutor == null) {
      serviceExecutor = new SimpleServiceExecutor();
    }
    final ExecutionResult<ActionResult> executionResult = serviceExecutor.execute(callable, workerConfigurer, executionStateControl, notificationLocker);

    try {
      // A result code of 0 is the only success value; every other code is reported as an error for
      // this action.
      if (executionResult.getFuture().get().getResultCode() != 0) {
        setErrorMessage(configurationAction);
        return false;
      }
      // if no error occurs all ok
      setOkMessage(configurationAction);
      return true;
    } catch (InterruptedException | ExecutionException e) {
      setErrorMessage(configurationAction);
      return false;
    }
  }

  /**
   * This overwrites whatever text a caller set through setSaveButtonNotificationText. After any
   * operation, getSaveButtonNotificationText returns the message for that action, and callers show
   * it right after the call.
   */
  protected void setOkMessage(final ConfigurationAction configurationAction) {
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
   * This is the error counterpart of setOkMessage and also replaces any caller-set text, also when
   * the provider is missing.
   */
  protected void setErrorMessage(final ConfigurationAction configurationAction) {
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
}
