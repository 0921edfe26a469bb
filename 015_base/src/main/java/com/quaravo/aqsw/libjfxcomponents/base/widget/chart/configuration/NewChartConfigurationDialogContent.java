/*
 * Builds the content pane of the new chart configuration dialog: a name field and a description
 * text area above a bar with cancel and save buttons. The constructor keeps the chart data
 * generator and appearance map it is given, adds the button types, disables the save button, then
 * lays out the fields. A listener on the name field enables save only while the name is non-empty.
 * NewChartConfigurationDialog later reads the name, description, generator and appearance through
 * the getters to build a ChartConfiguration.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.textarea.ITXTextAreaField;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.VBox;

public class NewChartConfigurationDialogContent extends CustomDialogPane {

	private ITXTextField configName;
	private ITXTextAreaField configDesc;
	private ChartDataGenerator chartInfo;
	private ObservableMap<String, ChartAppearanceProperty> appearance;
	/**
	 * Both fields share one label width so their input areas start at the same offset.
	 */
	private static final int LABEL_WIDTH = 75;

	public NewChartConfigurationDialogContent(ChartDataGenerator chartInfo, ObservableMap<String, ChartAppearanceProperty> appearance) {
		this.chartInfo = chartInfo;
		this.appearance = appearance;
		// Button types must be added before index 1 is read. createButtonsTypes lists cancel first
		// and save second, so disabling index 1 keeps save off until a name is typed.
		this.getButtonTypes().addAll(createButtonsTypes());
		this.buttonBar.getButtons().get(1).setDisable(true);
		// Runs after the buttons exist, because the name listener it installs toggles that same
		// button.
		initialize();
	}

	protected void initialize() {
		VBox rootContainer = new VBox(10.0);
		rootContainer.setId("newconfig-container");
		createFields();
		rootContainer.getChildren().addAll(configName, configDesc);
		this.setContent(rootContainer);
	}

	protected void createFields() {

		configName = new ITXTextField();
		configName.setLabelWidth(LABEL_WIDTH);
		configName.requestFocus();
		configName.setLabel(ResourceBundleUtils.getI18nText("configuration.dialog.name"));
		// Any non-empty name enables save, even one made only of spaces. Clearing the field
		// disables save again, so a configuration cannot be saved without a name.
		configName.valueProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			if (!newValue.isEmpty())
				buttonBar.getButtons().get(1).setDisable(false);
			else
				buttonBar.getButtons().get(1).setDisable(true);
		});
		
		configDesc = new ITXTextAreaField();
		configDesc.setLabelWidth(LABEL_WIDTH);
		configDesc.setLabel(ResourceBundleUtils.getI18nText("configuration.dialog.description"));
	}

	/**
	 * Cancel is added before save, and this order lets the constructor and the name listener reach
	 * save at index 1.
	 */
	protected ObservableList<ButtonType> createButtonsTypes() {
		ObservableList<ButtonType> buttonTypeList = FXCollections.observableArrayList();
		ButtonType applyBtnType = new ButtonType(ResourceBundleUtils.getI18nText("user.configuration.save.dialog.configuration.savebuttontext"),
				ButtonBar.ButtonData.OK_DONE);
		ButtonType cancelBtnType = new ButtonType(ResourceBundleUtils.getI18nText("cancelar"), ButtonBar.ButtonData.CANCEL_CLOSE);
		buttonTypeList.addAll(cancelBtnType, applyBtnType);
		return buttonTypeList;
	}

	@Override
	protected Node createButtonBar() {
		// Keeps the base button bar and only adds a style class for stylesheets to target.
		Node theButtonBar = super.createButtonBar();
		theButtonBar.getStyleClass().add("charts-settings-button-bar");
		return theButtonBar;
	}

	public String getConfigName() {
		return configName.getValue();
	}

	public String getConfigDesc() {
		return configDesc.getValue();
	}
	
	public ChartDataGenerator getChartInfo(){
		return chartInfo;
	}
	
	/**
	 * Returns the map passed to the constructor, not a copy; the dialog clones it before storing
	 * it in the new configuration.
	 */
	public ObservableMap<String, ChartAppearanceProperty> getChartsAppearance() {
		return appearance;
	}
}
