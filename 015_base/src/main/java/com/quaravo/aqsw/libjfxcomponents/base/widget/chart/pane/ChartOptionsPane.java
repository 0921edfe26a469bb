/*
 * Builds a vertical panel of chart controls (chart type, X column, Y columns, period) whose
 * selections are mirrored into one ChartDataGenerator held in chartInfoProperty. After each user
 * change, fireChanges asks the delegate content to redraw the chart. The listener objects are
 * created once and attached or detached together by registerChartOptionsListeners and
 * unregisterChartOptionsListeners, so code that sets the controls itself (loading a configuration,
 * clearing) does not start redraws. When a configuration provider is given, a configuration field
 * with new and save buttons is added. Loading a configuration checks its axes against the current
 * items, applies it to the controls and keeps it as the last loaded configuration, which
 * hasUnsavedChanges compares against.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem.DataType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.pane.ChartSettingsDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.pane.ChartSettingsDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.ChartInfoBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.DatePeriodFormatters.PeriodType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.configuration.ChartConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.configuration.NewChartConfigurationDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.configuration.NewChartConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator.ChartType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator.Operation;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultTemporalChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.help.AxisItemHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ConfigurationProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXComboBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.radio.ITXRadioButtonField;
import org.controlsfx.control.CheckModel;
import org.controlsfx.control.CheckTreeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.Chart;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.CheckBoxTreeCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * @brief The {@code ChartOptionsPane} class defines the chart options pane.
 * It contains the settings button, the chart configuration related controls
 * (new, save, load), the chart type selector, the X/Y axis selectors and the
 * period selector.
 *
 */
@SuppressWarnings("unchecked")
public class ChartOptionsPane extends VBox
{
	/**
	 * Holds the single X column; its value listener writes the selection into the current chart
	 * info.
	 */
	private ITXComboBoxField<AxisItem> xAxisCombo;

	/**
	 * Checked leaf items become the Y columns (colsY); items with children only group child
	 * columns and are never added themselves.
	 */
	private CheckTreeView<AxisItem> yAxisTreeView;

	/**
	 * Each toggle carries its ChartType under the "chart.type" key of its properties map, which
	 * getChartTypeToggle and the type listener read back.
	 */
	private ToggleGroup   chartType;
	/**
	 * Each toggle carries its PeriodType under the "period.type" key.
	 */
	private ToggleGroup   periodType;
	/**
	 * Enabled only while the X column is a DATE column with the temporal type; otherwise disabled.
	 */
	private Pane          periodTypePane;

	/**
	 * These three are created only when a provider is given and stay null otherwise, which is why
	 * enableSaveButton, saveConfigurationAction and fireChanges check for null or for the
	 * provider.
	 */
	private Button									saveConfigButton;
	private Button saveAsConfigButton;
	private ITXConfigurationField<Number, ?>		configField;

	/**
	 * Current chart description; a chart type change replaces the whole generator rather than
	 * editing it.
	 */
	private final ObjectProperty<ChartDataGenerator> chartInfoProperty;
	/**
	 * Used as the fallback chart info when a loaded configuration does not fit the current axis
	 * items.
	 */
	private final ChartDataGenerator                 defaultChartInfo = ChartInfoBuilder.getInstance()
			.build(ChartInfoBuilder.DEFAULT_TYPE_CHART_SELECTED);

	private ChartsOnDemandContent delegate;
	private final ConfigurationProvider<Number>      provider;

	/**
	 * Null until a configuration is loaded or saved; hasUnsavedChanges and updateConfiguration do
	 * nothing useful while it is null.
	 */
	private ChartConfiguration lastLoadedConfig;

	/**
	 * These listener fields must keep the same instances between register and unregister calls,
	 * otherwise removeListener would not find the attached listener.
	 */
	private ListChangeListener<TreeItem<AxisItem>> checkedAxisYListener;
	private ChangeListener<AxisItem>               selectedAxisXListener;
	private ChangeListener<Toggle>                 selectedChartTypeListener;
	private ChangeListener<Toggle>                 selectedPeriodTypeListener;
	private ChangeListener<ChartDataGenerator>     chartInfoChangeListener;
	private ChangeListener<Configuration<Number>>  loadedConfigurationChangeListener;

	/**
	 * @param spacing
	 *            the amount of space between children in the pane.
	 * @param content
	 *            the content that draws the charts
	 * @param provider
	 *            the class to retrieve the configurations of the chart
	 * @brief Creates a new instance of the {@code ChartOptionsPane} class
	 */
	public ChartOptionsPane(double spacing, ChartsOnDemandContent content,
			ConfigurationProvider<Number> provider)
	{
		super(spacing);

		// Built before initialize because the listeners and fireChanges read this property.
		chartInfoProperty = new SimpleObjectProperty<>(
				ChartInfoBuilder.getInstance().build(ChartInfoBuilder.DEFAULT_TYPE_CHART_SELECTED));

		setDelegate(content);
		// Assigned before initialize, which checks it to decide whether the configuration field is
		// added.
		this.provider = provider;

		initialize();
	}

	protected void initialize()
	{
		// The controls are created before createOptionsListeners so that registration finds
		// non-null controls to attach to.
		setId("chart-options-container");

		Pane xAxisContainer   = createXAxisSelector();
		Pane yAxisContainer   = createYAxisSelector();
		Pane chartTypeContainer = createChartTypeSelector();
		periodTypePane          = createPeriodTypeSelector();
		Button settingsBtn    = createSettingsButton();

		createOptionsListeners();

		// Because the default chart type is selected in createChartTypeSelector before any
		// listener is attached, construction does not trigger a redraw.
		getChildren().addAll(settingsBtn, chartTypeContainer,
                xAxisContainer, periodTypePane, yAxisContainer);

		if (provider != null)
		{
			// Inserted at index 1 so the configuration controls sit right below the settings
			// button.
			getChildren().add(1, createConfigurationField());
		}
	}

	protected void createOptionsListeners()
	{
		// These create methods only assign the listener fields; the final register call attaches
		// them all.
		createXAxisSelectorChangeListener();
		createYAxisSelectorChangeListener();
		createChartTypeSelectorChangeListener();
		createPeriodTypeSelectorChangeListener();
		createChartInfoChangeListener();
		registerChartOptionsListeners();
	}

	protected void createXAxisSelectorChangeListener()
	{
		// Writes the chosen X column into the current generator. A DATE column also enables the
		// period pane and forces the temporal type. For example, picking a date column while a bar
		// type is selected sets colX on the old generator, then selecting the temporal toggle runs
		// the type listener, which builds a temporal generator, carries colX over through
		// chartInfoChangeListener and redraws once; returning here avoids a second redraw.
		selectedAxisXListener   = (observable, oldValue, newValue) ->
        {
            if (newValue != null)
            {
                getChartInfo().setColX(newValue);

                if (newValue.getDataType() == DataType.DATE)
                {
                    Toggle temporalToggle = getChartTypeToggle(
                            ChartDataGenerator.ChartType.TEMPORAL);
                    periodTypePane.setDisable(false);
                    if (!temporalToggle.isSelected())
                    {
                        temporalToggle.setSelected(true);
                        // returning here to avoid launch chart because it
                        // launches with the toggle changing
                        return;
                    }
                }
                else
                {
                    periodTypePane.setDisable(true);
                }
            }
            else
            {
                // A cleared combo removes the X column but still redraws, so the chart reflects
                // the incomplete selection.
                getChartInfo().setColX(null);
            }
            fireChanges();
        };
	}

	protected void createYAxisSelectorChangeListener()
	{
		// Applies each batch of check changes to colsY and redraws once after all of them. Items
		// with children are skipped, so checking a group adds only its leaves when they are
		// reported as checked.
		checkedAxisYListener = (c) ->
        {
            while (c.next())
            {
                if (c.wasAdded())
                {
                    c.getAddedSubList().forEach(item ->
                    {
                        if (!item.getChildren().isEmpty())
                        {
                            return;
                        }

                        if (getChartInfo().getColsY() == null)
                        {
                            // colsY is created on first use because a fresh generator may not have
                            // a list yet.
                            getChartInfo().setColsY(new ArrayList<>());
                        }

                        // The tree item's own AxisItem is stored, so later operation changes made
                        // through the context menu show up in colsY without touching the list.
                        getChartInfo().getColsY().add(item.getValue());
                    });
                }

                if (c.wasRemoved())
                {
                    c.getRemoved().forEach(item ->
                    {
                        if (!item.getChildren().isEmpty())
                        {
                            return;
                        }
                        getChartInfo().getColsY().remove(item.getValue());
                    });
                }
            }
            fireChanges();
        };
	}

	protected void createChartTypeSelectorChangeListener()
	{
		// Rebuilds the chart info for the newly selected type. Leaving the temporal type while a
		// DATE column is on X disables the period pane and clears the X selection, since only the
		// temporal type is paired with date columns elsewhere in this class.
		selectedChartTypeListener     = (observable, oldValue, newValue) ->
        {
            Toggle temporalToggle = getChartTypeToggle(
                    ChartDataGenerator.ChartType.TEMPORAL);

			if (getChartInfo().getColX() != null)
			{
				AxisItem colX    = getChartInfo().getColX();
				if (temporalToggle.equals(newValue) && colX.getDataType() == DataType.DATE)
				{
					periodTypePane.setDisable(false);
				}
				else
				{
					periodTypePane.setDisable(true);
					if (colX.getDataType() == DataType.DATE)
					{
						xAxisCombo.clear();
					}
				}
			}

			// setChartInfo fires chartInfoChangeListener, which copies the X and Y columns from
			// the replaced generator into the new one.
			setChartInfo(ChartInfoBuilder.getInstance()
					.build((ChartDataGenerator.ChartType) newValue.getProperties().get("chart.type")));
			fireChanges();
        };
	}

	protected void createPeriodTypeSelectorChangeListener()
	{
		// Applies a period only while the current generator is temporal; the cast relies on
		// temporal chart info being a DefaultTemporalChartDataGenerator. A null selection is
		// ignored.
		selectedPeriodTypeListener    = (observable, oldValue, newValue) ->
        {

            if (newValue != null && getChartInfo().getType()
                    .equals(ChartDataGenerator.ChartType.TEMPORAL))
            {
                ((DefaultTemporalChartDataGenerator) getChartInfo())
                        .setSelectedPeriodType((PeriodType) newValue.getProperties().get("period.type"));
                fireChanges();
            }
        };
	}

	protected void createChartInfoChangeListener()
	{
		// Carries the axis columns from the replaced generator into its replacement, each only
		// when the old one reports having it. changeCurrentChartInfo detaches this listener so
		// loaded axes are not overwritten by the old ones.
		chartInfoChangeListener       = (observable, oldValue, newValue) ->
        {
            if (oldValue.isColX())
            {
                newValue.setColX(oldValue.getColX());
            }

            if (oldValue.isColsY())
            {
                newValue.setColsY(oldValue.getColsY());
            }
        };
	}

	protected Button createSettingsButton()
	{
		Button settingsBtn = new Button();
		settingsBtn.setId("additional-settings-btn");
		settingsBtn.setGraphic(new ImageView("/imx/25/ico_settings.png"));
		settingsBtn.setTooltip(
				new Tooltip(ResourceBundleUtils.getI18nText("table.extension.charts.settings.tooltip")));
		settingsBtn.setOnAction(e -> showSettingsDialog());
		return settingsBtn;
	}

	protected void showSettingsDialog()
	{
		// The dialog edits the delegate's appearance object. A true result rechecks whether the
		// save button should be enabled; any present result reapplies the appearance to every
		// chart currently shown, and a closed dialog with no result changes nothing.
		ChartSettingsDialog settingsDialog = new ChartSettingsDialog(delegate.getScene().getWindow(),
				false,
				new ChartSettingsDialogContent(delegate.getChartAppearance()));

		Optional<Boolean> result = settingsDialog.showAndWait();
		if (result.isPresent())
		{
			if (result.get())
			{
				enableSaveButton(hasUnsavedChanges());
			}

			List<Chart> charts = delegate.getChartContainerPane().getCharts();
			if (charts != null)
			{
				charts.forEach(chart -> ChartAppearanceHelper.applyChartsAppearance(chart, delegate.getChartAppearance()));
			}
		}
	}

	protected Pane createConfigurationField()
	{
		HBox           container = new HBox(10.0);
		// The configuration field reads and stores configurations through the provider given to
		// the constructor.
		configField   = new ITXConfigurationField<>();
		configField.setShowLatestSearches(false);

		container.setId("chart-config-container");

		saveAsConfigButton = createNewConfigButton();
		saveConfigButton = createSaveConfigButton();

		configField.setConfigurationProvider(provider);

		configField.loadConfigurations();

		container.getChildren().addAll(saveAsConfigButton, saveConfigButton, configField);

		createLoadConfigurationListener();
		// The load listener is attached after the field has its configurations, so loading them
		// does not count as a user selection.
		configField.getField().valueProperty().addListener(loadedConfigurationChangeListener);

        return container;
	}

	protected void createLoadConfigurationListener()
	{
		// On selection of a ChartConfiguration, first offers to save pending edits of the
		// previously loaded one; this must happen before setLastLoadedConfiguration, because
		// updateConfiguration writes into whatever is last loaded. Then the configuration is
		// checked: if it fits, the controls, chart info and appearance follow it; if not,
		// everything resets to the default chart info. Either way the chart is redrawn. Any other
		// value, such as a cleared field, only disables saving and keeps the last loaded
		// configuration.
		loadedConfigurationChangeListener = (observable, oldValue, newValue) -> {
			if (newValue instanceof ChartConfiguration)
			{
				ChartConfiguration config = (ChartConfiguration) newValue;

				if (!saveConfigButton.isDisable() && hasUnsavedChanges())
				{
					overwriteChanges(true);
				}

				boolean allowedData = refreshChartOptions(config.getData());

				if (allowedData)
				{
					// Set after refreshChartOptions because that method changes the controls with
					// listeners detached, so the chart info has to be replaced here directly.
					changeCurrentChartInfo(config.getData());
					delegate.setChartAppearance(ChartAppearanceHelper.cloneAppearanceMap(config.getChartsAppearance()));
					setLastLoadedConfiguration(config);
				}
				else
				{
					clearChartOptions();
					changeCurrentChartInfo(defaultChartInfo);
				}

				fireChanges();
			}
			else
			{
				enableSaveButton(false);
			}
		};
	}

	protected Button createNewConfigButton()
	{
		Button button = new Button();
		button.getStyleClass().add("new-config-button");
		// Starts disabled; fireChanges enables it once a chart has been drawn.
		button.setDisable(true);
		button.setOnAction(e -> saveAsConfigurationAction());
		button.setTooltip(new Tooltip(ResourceBundleUtils.getI18nText("table.extension.charts.config.new")));
		return button;
	}

	protected Button createSaveConfigButton()
	{
		Button button = new Button();
		button.getStyleClass().add("save-config-button");
		// Starts disabled; fireChanges and setConfiguration decide when saving is allowed.
		button.setDisable(true);
		button.setOnAction(e -> saveConfigurationAction());
		button.setTooltip(new Tooltip(ResourceBundleUtils.getI18nText("table.extension.charts.config.save")));
		return button;
	}

	protected void saveAsConfigurationAction()
	{
		// Offered only for a complete chart description; the dialog receives chart info passed
		// through the builder and the current appearance.
		if (chartInfoProperty.get().isMinimumConfig())
		{
			NewChartConfigurationDialog newConfigDialog = new NewChartConfigurationDialog(delegate.getScene().getWindow(),
					ResourceBundleUtils.getI18nText("user.configuration.save.dialog.title"),
					false,
					new NewChartConfigurationDialogContent(
							ChartInfoBuilder.getInstance().build(getChartInfo()), delegate.getChartAppearance()));

			Optional<ChartConfiguration> result = newConfigDialog.showAndWait();

			if (result.isPresent())
			{
				configField.addConfiguration(result.get());

				// We unregister listener in order to not launch the chart when
				// loading saved configuration
				configField.getField().valueProperty().removeListener(loadedConfigurationChangeListener);
				// setConfiguration also records the new configuration as last loaded and disables
				// the save button.
				setConfiguration(result.get());
				configField.getField().valueProperty().addListener(loadedConfigurationChangeListener);

				createSavedConfigurationAlert().show();
			}
		}
	}

	protected void setLastLoadedConfiguration(ChartConfiguration config)
	{
		//We clone the original ChartDataGenerator in order to avoid
		// modifications.
		ChartDataGenerator cloneChartInfo = ChartInfoBuilder.getInstance().build(config.getData());
		config.setData(cloneChartInfo);
		lastLoadedConfig = config;
	}

	/**
	 * Returns false and leaves the controls unchanged when the X column is not in the combo, when
	 * a DATE X column is not paired with a temporal generator or the reverse, or when any Y column
	 * is missing from the tree. For example, a configuration with a date X column and a
	 * non-temporal generator is rejected, and the load listener then resets to the default.
	 */
	protected boolean refreshChartOptions(ChartDataGenerator newChartInfo)
	{
		AxisItem                 newColX       = newChartInfo.getColX();
		List<AxisItem>           newColsY      = newChartInfo.getColsY();

		if (!xAxisCombo.getItems().contains(newColX))
		{
			return false;
		}

		if (newColX.getDataType() == DataType.DATE
				&& !(newChartInfo instanceof DefaultTemporalChartDataGenerator))
		{
			return false;
		}
		else if (newColX.getDataType() != DataType.DATE
				&& newChartInfo instanceof DefaultTemporalChartDataGenerator)
		{
			return false;
		}

		// Both arrays are indexed like newColsY, so item i is checked with operation i in
		// updateChartOptions.
		TreeItem<AxisItem>[]           axisYItems    = new TreeItem[newColsY.size()];
		Operation[]                    axisYOp       = new Operation[newColsY.size()];
		TreeItem<AxisItem>             rootItem      = yAxisTreeView.getRoot();

		if (rootItem != null)
		{
			for (int i = 0; i < newColsY.size(); i++)
			{
				TreeItem<AxisItem> relatedTreeItem = getRelatedTreeItem(newColsY.get(i), rootItem);
				if (relatedTreeItem == null)
				{
					return false;
				}
				else
				{
					axisYItems[i] = relatedTreeItem;
					// Keep the saved operation of each column so that it is
					// restored when the configuration is loaded.
					axisYOp[i] = newColsY.get(i).getOp();
				}
			}
		}

		// Stays null for non-temporal types, which makes updateChartOptions select the default
		// period.
		PeriodType selectedPeriodType = null;

		if (newChartInfo.getType().equals(ChartType.TEMPORAL))
		{
			selectedPeriodType = ((DefaultTemporalChartDataGenerator) newChartInfo).getSelectedPeriodType();
		}

		updateChartOptions(newColX, axisYItems, axisYOp, newChartInfo.getType(), selectedPeriodType);
		return true;
	}

	protected void updateChartOptions(AxisItem xAxis, TreeItem<AxisItem> yAxis[],
			Operation[] operation, ChartType type, PeriodType period)
	{
		// Listeners are detached so setting the controls neither rebuilds the chart info nor
		// redraws; they are attached again at the end.
		unregisterChartOptionsListeners();

		xAxisCombo.setValue(xAxis);

		if (yAxisTreeView.getCheckModel() != null)
		{
			// Existing checks are cleared first so only the configuration's Y columns end up
			// checked.
			yAxisTreeView.getCheckModel().clearChecks();
		}

        for (int i = 0; i < yAxis.length; i++)
		{
			TreeItem<AxisItem> item = yAxis[i];

			// The operation is set before checking so the item enters the tree's checked list
			// already carrying the saved operation.
			item.getValue().setOp(operation[i]);
			yAxisTreeView.getCheckModel().check(item);
		}

		// Refresh makes cells redraw their text, which includes the operation of each leaf.
		yAxisTreeView.refresh();

		// An unknown type falls back to the default toggle inside getChartTypeToggle.
		chartType.selectToggle(getChartTypeToggle(type));

		if (type == ChartType.TEMPORAL && period != null)
		{
			periodTypePane.setDisable(false);
			periodType.selectToggle(getPeriodTypeToggle(period));
		}
		else
		{
			periodTypePane.setDisable(true);
			// Outside the temporal type the period group is reset to the default and disabled.
			periodType.selectToggle(getPeriodTypeToggle(ChartInfoBuilder.DEFAULT_PERIOD_TYPE_SELECTED));
		}

		registerChartOptionsListeners();
	}

	/**
	 * Depth-first search that looks inside a group before comparing the group node itself, and
	 * returns the first node whose value equals the item, or null. For example, with root, then
	 * group G, then leaf L, searching for L descends into G and returns L.
	 */
	protected TreeItem<AxisItem> getRelatedTreeItem(AxisItem axisItem, TreeItem<AxisItem> node)
	{
		TreeItem<AxisItem> relatedTreeItem = null;
		for (TreeItem<AxisItem> childNode : node.getChildren())
		{
			if (!childNode.getChildren().isEmpty())
			{
				relatedTreeItem = getRelatedTreeItem(axisItem, childNode);
				if (relatedTreeItem != null)
				{
					return relatedTreeItem;
				}
			}

			if (childNode.getValue().equals(axisItem))
			{
				return childNode;
			}
		}

		return relatedTreeItem;
	}

	protected void clearChartOptions()
	{
		// Same detach and reattach pattern as updateChartOptions; the null checks let it run on
		// partly built controls.
		unregisterChartOptionsListeners();

		if (xAxisCombo != null)
		{
			xAxisCombo.clear();
		}

		if (yAxisTreeView != null
				&& yAxisTreeView.getCheckModel() != null)
		{
			yAxisTreeView.getCheckModel().clearChecks();
		}

		if (chartType != null)
		{
			setDefaultChartTypeSelected();
		}

		if (periodTypePane != null)
		{
			periodType.selectToggle(getPeriodTypeToggle(ChartInfoBuilder.DEFAULT_PERIOD_TYPE_SELECTED));
			periodTypePane.setDisable(true);
		}

		registerChartOptionsListeners();
	}

	protected void saveConfigurationAction()
	{
		// Saving applies only when the field currently shows a chart configuration; false selects
		// the overwrite confirmation alert.
		if (configField != null
				&& configField.getField().getValue() instanceof ChartConfiguration)
		{
			overwriteChanges(false);
		}
	}

	protected void changeCurrentChartInfo(ChartDataGenerator newConfigData)
	{
		// Detached so the carry-over of axes from the old generator does not replace the axes of
		// the loaded data.
		chartInfoProperty.removeListener(chartInfoChangeListener);
		chartInfoProperty.set(ChartInfoBuilder.getInstance().build(newConfigData));
		chartInfoProperty.addListener(chartInfoChangeListener);
	}

	protected Alert createUnsavedConfigurationAlert()
	{
		// Asked when another configuration is being loaded while edits are pending;
		// overwriteChanges proceeds only on YES.
		AlertBuilder alertBuilder = AlertBuilder.create();
		alertBuilder.appendAlertType(AlertType.CONFIRMATION);
		alertBuilder.appendContentText(
				ResourceBundleUtils.getI18nText("user.configuration.save.overwrite.alert.forgotten"));
		alertBuilder.appendOwner(delegate.getScene().getWindow());
		alertBuilder.appendHeaderText(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.title"));
		alertBuilder.appendButtonTypes(ButtonType.YES, ButtonType.NO);

		return alertBuilder.build();
	}

	protected Alert createOverwriteConfirmationAlert()
	{
		// Asked when the user presses save; overwriteChanges proceeds only on YES.
		AlertBuilder alertBuilder = AlertBuilder.create();
		alertBuilder.appendAlertType(AlertType.CONFIRMATION);
		alertBuilder.appendContentText(
				ResourceBundleUtils.getI18nText("user.configuration.save.overwrite.alert.confirmation"));
		alertBuilder.appendOwner(delegate.getScene().getWindow());
		alertBuilder.appendHeaderText(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.title"));
		alertBuilder.appendButtonTypes(ButtonType.YES, ButtonType.NO);
		return alertBuilder.build();
	}

	protected Alert createSavedConfigurationAlert()
	{
		// Shown after a new configuration has been stored.
		AlertBuilder builder = AlertBuilder.create();
		builder.appendAlertType(AlertType.INFORMATION);
		builder.appendOwner(delegate.getScene().getWindow());
		builder.appendHeaderText(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.title"));
		builder.appendButtonTypes(ButtonType.OK);
		builder.appendContentText(
				ResourceBundleUtils.getI18nText("configuration.new.configuration.saved"));
		return builder.build();
	}

	/**
	 * Called in pairs with unregisterChartOptionsListeners around code that sets the controls
	 * itself; each control is null-checked.
	 */
	protected void registerChartOptionsListeners()
	{
		if (xAxisCombo != null)
		{
			xAxisCombo.valueProperty().addListener(selectedAxisXListener);
		}

		if (yAxisTreeView != null)
		{
			CheckModel<TreeItem<AxisItem>> checkModel = yAxisTreeView.getCheckModel();

			if (checkModel != null)
			{
				checkModel.getCheckedItems().addListener(checkedAxisYListener);
			}
		}

		if (chartType != null)
		{
			chartType.selectedToggleProperty().addListener(selectedChartTypeListener);
		}

		if (periodType != null)
		{
			periodType.selectedToggleProperty().addListener(selectedPeriodTypeListener);
		}

		if (chartInfoProperty != null)
		{
			chartInfoProperty.addListener(chartInfoChangeListener);
		}
	}

	protected void unregisterChartOptionsListeners()
	{
		if (xAxisCombo != null)
		{
			xAxisCombo.valueProperty().removeListener(selectedAxisXListener);
		}

		if (yAxisTreeView != null
				&& yAxisTreeView.getCheckModel() != null)
		{
			yAxisTreeView.getCheckModel().getCheckedItems().removeListener(checkedAxisYListener);
		}

		if (chartType != null)
		{
			chartType.selectedToggleProperty().removeListener(selectedChartTypeListener);
		}

		if (periodType != null)
		{
			periodType.selectedToggleProperty().removeListener(selectedPeriodTypeListener);
		}

		if (chartInfoProperty != null)
		{
			chartInfoProperty.removeListener(chartInfoChangeListener);
		}
	}

	/**
	 * An incomplete chart description makes the delegate update with null. The returned flag then
	 * drives the buttons: save-as is enabled only when a chart was loaded, and save only when it
	 * was loaded and differs from the last loaded configuration.
	 */
	protected void fireChanges()
	{
		if (chartInfoProperty != null)
		{
			boolean chartLoaded;

			if (!chartInfoProperty.get().isMinimumConfig())
			{
				chartLoaded = delegate.updateChart(null);
			}
			else
			{
				chartLoaded = delegate.updateChart(chartInfoProperty.get());
				ChartsOnDemandContent.getLogger().info("GRÁFICO LANZADO: ", getChartInfo());
			}

			if (provider != null)
			{
				saveAsConfigButton.setDisable(!chartLoaded);
				enableSaveButton(hasUnsavedChanges() && chartLoaded);
			}
		}
	}

	protected Pane createXAxisSelector()
	{
		VBox box  = new VBox();
		// The combo has no items until setAxisSelectorItems is called.
		xAxisCombo = new ITXComboBoxField<>();
		xAxisCombo.setLabel(ResourceBundleUtils.getI18nText("table.extension.charts.axisx"));
		box.getChildren().add(xAxisCombo);
		return box;
	}

	protected Pane createYAxisSelector()
	{
		VBox box    = new VBox();
		Label yAxisLbl = new Label(ResourceBundleUtils.getI18nText("table.extension.charts.axisy"));
		yAxisTreeView = new CheckTreeView<>();

		// Moves the Y listener to a replacement check model, so checked items are still tracked
		// after the model is swapped; this attaches it even while other listeners are detached.
		yAxisTreeView.checkModelProperty().addListener((observable, oldValue, newValue) ->
		{
			if (oldValue != null)
			{
				oldValue.getCheckedItems().removeListener(checkedAxisYListener);
			}
			newValue.getCheckedItems().addListener(checkedAxisYListener);
		});

		// The root is a placeholder named "root" built in setAxisSelectorItems, so only its
		// children are shown.
		yAxisTreeView.setShowRoot(false);
		yAxisTreeView.setEditable(true);
		yAxisTreeView.setCellFactory(treeView ->
		{
            CheckBoxTreeCell<AxisItem> cell =
                    new CheckBoxTreeCell<>(item-> new SimpleBooleanProperty());
            cell.setConverter(new StringConverter<TreeItem<AxisItem>>() {
                @Override
                public TreeItem<AxisItem> fromString(String string) {
                    return null;
                }

                @Override
                public String toString(TreeItem<AxisItem> object) {
                    // Leaves other than the occurrences item show the name followed by the
                    // translated operation; groups and the occurrences item show only the name.
                    // For example, a leaf named Sales with a sum operation renders as "Sales - "
                    // plus the sum text from the resource bundle.
                    boolean notEmpty = cell.getItem() != null,
                            notOccurencesItem = !cell.getItem().getId().equals(
                                    "table.extension.charts.axisy.occurrences");

                    AxisItem item = object.getValue();
                    String itemDisplayName = item.getDisplayName();

                    if (notEmpty && notOccurencesItem
                            && item.getAxisChildren().isEmpty())
                    {
                        return itemDisplayName + " - " + ResourceBundleUtils.getI18nText(item.getOp().toString());
                    }
                    return itemDisplayName;
                }
            });
						// Only leaves other than the occurrences item get an operation menu. Cells
						// without an item drop theirs, and a reused cell gets the menu of its new item.
						cell.itemProperty().addListener((observable, oldValue, newValue) ->
						{
                if (newValue != null)
                {
                    AxisItem item = newValue;
                    boolean notOccurencesItem = !item.getId().equals(
                            "table.extension.charts.axisy.occurrences");
                    cell.setContextMenu(item.getAxisChildren().isEmpty()
																	&& notOccurencesItem
                            ? createContextOperationMenu(cell)
                            : null);
                }
								else
								{
									cell.setContextMenu(null);
								}
            });

            return cell;
        });

		box.getChildren().addAll(yAxisLbl, yAxisTreeView);
		return box;
	}

	/**
	 * Builds one radio item per Operation, with the item's current operation preselected. Choosing
	 * one sets the operation through startEdit and commitEdit so the cell text updates, and
	 * redraws only when the item is checked, since unchecked columns are not in colsY.
	 */
	protected ContextMenu createContextOperationMenu(CheckBoxTreeCell<AxisItem> cell)
	{
		ContextMenu    contextMenu = new ContextMenu();
		CheckTreeView<AxisItem> treeView    = (CheckTreeView<AxisItem>) cell.getTreeView();
		ToggleGroup toggle      = new ToggleGroup();
		Operation[] operations   = Operation.values();

		for (Operation op : operations)
		{
			String translatedOp = ResourceBundleUtils.getI18nText(op.toString());
			RadioMenuItem operationItem  = new RadioMenuItem(translatedOp);
			operationItem.setOnAction(e ->
			{
				cell.startEdit();
				AxisItem item = cell.getItem();
				item.setOp(op);
				cell.commitEdit(item);

				if (treeView.getCheckModel().isChecked(cell.getTreeItem()))
				{
					fireChanges();
				}
			});

			operationItem.setToggleGroup(toggle);
			if (op == cell.getItem().getOp())
			{
				toggle.selectToggle(operationItem);
			}

			contextMenu.getItems().add(operationItem);
		}

		return contextMenu;
	}

	protected Pane createPeriodTypeSelector()
	{
		VBox rootBox        = new VBox();
		// Starts disabled until a DATE X column with the temporal type is chosen.
		rootBox.setDisable(true);

		Label periodTypeLbl = new Label(ResourceBundleUtils.getI18nText("table.extension.charts.type.temporal.periodtype"));
		rootBox.getChildren().add(periodTypeLbl);

		periodType = new ToggleGroup();


		for (PeriodType p : PeriodType.values())
		{
			ITXRadioButtonField periodRadio = new ITXRadioButtonField();
			periodRadio.getField().setText(ResourceBundleUtils.getI18nText(p.getKey()));
			periodRadio.setToggleGroup(periodType);
			periodRadio.getField().getProperties().put("period.type", p);

			if (p.equals(ChartInfoBuilder.DEFAULT_PERIOD_TYPE_SELECTED))
			{
				// The default period is preselected before any listener is attached, so this
				// causes no redraw.
				periodRadio.setValue(true);
			}

			rootBox.getChildren().add(periodRadio);
		}

		return rootBox;
	}

	/**
	 * One radio button per ChartType, each tagged with its type for later lookup.
	 */
	protected Pane createChartTypeSelector()
	{
		VBox     box     = new VBox();
		Label charTypeLbl = new Label(ResourceBundleUtils.getI18nText("table.extension.charts.type"));
		box.getChildren().add(charTypeLbl);
		chartType = new ToggleGroup();
		ChartType[] chartTypes = ChartType.values();

		for (ChartType type : chartTypes)
		{
			ITXRadioButtonField radio = new ITXRadioButtonField();
			radio.getField().getProperties().put("chart.type", type);
			radio.getField().setText(ResourceBundleUtils.getI18nText(type.getKey()));
			radio.setToggleGroup(chartType);
			box.getChildren().add(radio);
		}

		setDefaultChartTypeSelected();
		return box;
	}

	protected void setDefaultChartTypeSelected()
	{
		Toggle chartTypeToggle = getChartTypeToggle(ChartInfoBuilder.DEFAULT_TYPE_CHART_SELECTED);
		if (chartTypeToggle != null)
		{
			chartTypeToggle.setSelected(true);
		}
	}

	/**
	 * Linear search by the "chart.type" property; an unknown type returns the default type's
	 * toggle instead.
	 */
	protected Toggle getChartTypeToggle(ChartType type)
	{
		for (Toggle t : chartType.getToggles())
		{
			if (t.getProperties().get("chart.type").equals(type))
			{
				return t;
			}
		}

		return getChartTypeToggle(ChartInfoBuilder.DEFAULT_TYPE_CHART_SELECTED);
	}

	/**
	 * Same lookup for periods, falling back to the default period's toggle.
	 */
	protected Toggle getPeriodTypeToggle(PeriodType period)
	{
		for (Toggle t : periodType.getToggles())
		{
			if (t.getProperties().get("period.type").equals(period))
			{
				return t;
			}
		}
		return getPeriodTypeToggle(ChartInfoBuilder.DEFAULT_PERIOD_TYPE_SELECTED);
	}

	protected void enableSaveButton(boolean enabled)
	{
		// Null when no provider was given, in which case saving is never offered.
		if (saveConfigButton != null)
		{
			saveConfigButton.setDisable(!enabled);
		}
	}

	/**
	 * Writes the current chart info and a cloned appearance map into the last loaded
	 * configuration, disables saving and persists it through the field as a one-item list. Returns
	 * false, changing nothing, when nothing has been loaded.
	 */
	protected boolean updateConfiguration()
	{
		if (getLastLoadedConfiguration() != null)
		{
			getLastLoadedConfiguration().setData(ChartInfoBuilder.getInstance().build(getChartInfo()));
			getLastLoadedConfiguration()
					.setChartsAppearance(ChartAppearanceHelper.cloneAppearanceMap(delegate.getChartAppearance()));

			//We separate the config to save in its own list to update it
			ArrayList<Configuration<Number>> updatedConfigurations = new ArrayList<>();
			updatedConfigurations.add(getLastLoadedConfiguration());
			enableSaveButton(false);
			configField.updateConfigurations(updatedConfigurations);
			return true;
		}

		return false;
	}

	// Fills the tree with the numeric axis items, grouping child columns under their parent column
	protected void populateTreeViewNumericItems(TreeItem<AxisItem> rootItem,
			Collection<AxisItem> items)
	{
		// Cleared first so repeated calls do not duplicate items.
		rootItem.getChildren().clear();

		// Only NUMBER columns from the child item list become tree items.
		ObservableList<AxisItem> axisChildItems = AxisItemHelper.getAxisChildItems(items);
		ObservableList<AxisItem> numberItems =
				AxisItemHelper.getAxisColumnsByType(axisChildItems, DataType.NUMBER);

		for (AxisItem numericAxis : numberItems)
		{
			CheckBoxTreeItem<AxisItem> treeItem;

			// Columns with a parent are grouped under a node for that parent, created the first
			// time the parent is seen. For example, numeric columns A and B with parent P and C
			// without a parent give root with P containing A and B, and C as a separate top-level
			// item.
			if (numericAxis.getParentColumn() != null)
			{
				if (rootItem.getChildren().stream()
						.noneMatch(item -> item.getValue().equals(numericAxis.getParentColumn())))
				{
					treeItem = new CheckBoxTreeItem<>(numericAxis.getParentColumn());
				}
				else
				{
					Optional<TreeItem<AxisItem>> result = rootItem.getChildren()
							.stream()
							.filter(item -> item.getValue().equals(numericAxis.getParentColumn()))
							.findFirst();

					treeItem = (CheckBoxTreeItem<AxisItem>) result.orElse(null);
				}

				if (treeItem != null)
				{
					treeItem.getChildren().add(new CheckBoxTreeItem<>(numericAxis));
				}

			}
			else
			{
				treeItem = new CheckBoxTreeItem<>(numericAxis);
			}

			// Skips re-adding a group node that is already in the root's children.
			if (!rootItem.getChildren().contains(treeItem))
			{
				rootItem.getChildren().add(treeItem);
			}
		}
	}

	/**
	 * @return the lastLoadedConfig
	 */
	public ChartConfiguration getLastLoadedConfiguration()
	{
		return lastLoadedConfig;
	}

	/**
	 * @param forgotToSaveChanges
	 *            boolean: true --> The info was changed after last saving
	 *            the configuration. False --> The user is confirming the
	 *            overwrite of the configuration.
	 * @brief Shows an alert dialog to confirm the overwrite of the configuration
	 *        with the new changes.
	 * @return boolean: whether the configuration was overwritten or not.
	 */
	public boolean overwriteChanges(boolean forgotToSaveChanges)
	{
		// true selects the alert about pending edits, false the plain overwrite confirmation; NO
		// or closing the alert returns false without saving.
		Alert            alert      = forgotToSaveChanges
				? createUnsavedConfigurationAlert() : createOverwriteConfirmationAlert();

		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent() && result.get().equals(ButtonType.YES))
		{
			return updateConfiguration();
		}
		return false;
	}

	/**
	 * @param config
	 *            The configuration loaded to load into the Field
	 * @return
	 * 		Whether the config could be set or not
	 */
	public boolean setConfiguration(ChartConfiguration config)
	{
		if (configField != null)
		{
			// With the load listener attached this runs the full load path;
			// saveAsConfigurationAction detaches it first to avoid that.
			configField.getField().setValue(config);
			setLastLoadedConfiguration(config);
			enableSaveButton(false);
			return true;
		}

		return false;
	}

	/**
	 * @return
	 * 		Whether there are unsaved changes in the current chart info or appearance
	 */
	public boolean hasUnsavedChanges()
	{
		// False when nothing is loaded or the chart description is incomplete; otherwise true when
		// either the chart info or the appearance is not equal to the loaded configuration. For
		// example, changing only an operation on a checked Y column makes the data differ and
		// enables saving on the next fireChanges.
		if (getLastLoadedConfiguration() == null)
		{
			return false;
		}

		if (chartInfoProperty.get().isMinimumConfig())
		{
			boolean dataSetModified = !getLastLoadedConfiguration().getData().equals(chartInfoProperty.get());
			boolean appearanceModified = !delegate.getChartAppearance().equals(getLastLoadedConfiguration().getChartsAppearance());
			return dataSetModified || appearanceModified;
		}

		return false;
	}

	public boolean hasConfigurationLoaded()
	{
		return getLastLoadedConfiguration() != null;
	}

	/**
	 * @param delegate
	 *            the delegate to set
	 */
	public void setDelegate(ChartsOnDemandContent delegate)
	{
		this.delegate = delegate;
	}

	public void setAxisSelectorItems(Collection<AxisItem> axisColumns)
	{
		if (xAxisCombo != null)
		{
			// The X combo gets every child axis item regardless of type, while the Y tree keeps
			// only numeric ones.
			xAxisCombo.getItems().setAll(AxisItemHelper.getAxisChildItems(axisColumns));
		}

		//Registering occurrences item
		ObservableList<AxisItem> items = FXCollections.observableArrayList(axisColumns);

		AxisItem nOcurrencesAxis = new AxisItem("table.extension.charts.axisy.occurrences",
				ResourceBundleUtils.getI18nText("table.extension.charts.axisy.occurrences"),
				DataType.NUMBER);

		// Placed after all real columns; for example, with five columns its order is 5.
		nOcurrencesAxis.setOrder(axisColumns.size());
		//Static column that allows the user to see the number of occurrences in Y axis
		items.add(nOcurrencesAxis);

		// A new root replaces the whole tree, so earlier checks do not carry over to the new
		// items.
		CheckBoxTreeItem<AxisItem> yRootItem = new CheckBoxTreeItem<>(new AxisItem("root", "root"));
		populateTreeViewNumericItems(yRootItem, items);

		if (yAxisTreeView != null)
		{
			yAxisTreeView.setRoot(yRootItem);
		}
	}

	public ObjectProperty<ChartDataGenerator> chartInfoProperty()
	{
		return chartInfoProperty;
	}

	public final ChartDataGenerator getChartInfo()
	{
		return chartInfoProperty.get();
	}

	public final void setChartInfo(ChartDataGenerator chartInfo)
	{
		// When listeners are registered, this triggers chartInfoChangeListener, which copies the
		// axes of the previous generator into the new one.
		this.chartInfoProperty.set(chartInfo);
	}

}
