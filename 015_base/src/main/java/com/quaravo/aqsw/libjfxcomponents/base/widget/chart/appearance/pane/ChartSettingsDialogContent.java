package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.pane;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import org.controlsfx.control.PropertySheet;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.VBox;

/**
 * Content for chart properties dialog
 */
public class ChartSettingsDialogContent extends CustomDialogPane {

	/**
	 * The caller's map, held by reference. Values are written into it only when the dialog is
	 * confirmed.
	 */
	private ObservableMap<String, ChartAppearanceProperty> appearancePropertyMap;
	/**
	 * A clone of appearancePropertyMap that the property sheet edits, so cancelling leaves the
	 * caller's values unchanged.
	 */
	private ObservableMap<String, ChartAppearanceProperty> editedAppearancePropertyMap;

	/** Title */
	private ITXTextField chartTitle;

	/** Label Axis X */
	private ITXTextField xLabel;

	/** Label Axis Y */
	private ITXTextField yLabel;

	// Propertysheet
	private PropertySheet chartsAppearanceSheet;

	/**
	 * Constructor
	 * @param appearance the chart appearance properties
	 */
	public ChartSettingsDialogContent(ObservableMap<String, ChartAppearanceProperty> appearance) {
		super();
		this.setId("charts-settings-dialog");
		// Must run before initialize(), because initialize adds chartsAppearanceSheet and that
		// sheet is only created here.
		loadChartsAppearance(appearance);
		getButtonTypes().addAll(createButtonsTypes());
		initialize();
	}

	protected void initialize() {

		// Main container
		VBox rootContainer = new VBox(20);
		rootContainer.setId("charts-settings-container");

		rootContainer.getChildren().add(chartsAppearanceSheet);
		setContent(rootContainer);
	}

	/**
	 * Creates the button bar type buttons for the chart properties dialog 
	 * @return the list of button types to add the buttons to the button bar
	 */
	protected static ObservableList<ButtonType> createButtonsTypes() {

		ObservableList<ButtonType> buttonTypeList = FXCollections.observableArrayList();

		// apply button
		final ButtonType applyBtnType = new ButtonType(
				ResourceBundleUtils.getI18nText("Aplicar"),
				ButtonBar.ButtonData.OK_DONE);

		// cancel button
		final ButtonType cancelBtnType = new ButtonType(
				ResourceBundleUtils.getI18nText("cancelar"),
				ButtonBar.ButtonData.CANCEL_CLOSE);
		
		// The apply button carries OK_DONE, which is what ChartSettingsDialog's result converter
		// checks before copying the edits.
		buttonTypeList.addAll(cancelBtnType, applyBtnType);

		return buttonTypeList;
	}

	/**
	 * Loads the settings representation under the properties
	 * @param appearance the chart appearance properties
	 */
	protected void loadChartsAppearance(ObservableMap<String, ChartAppearanceProperty> appearance) {
		this.appearancePropertyMap = appearance;
		// The sheet is built on the clone, not on the originals.
		this.editedAppearancePropertyMap = ChartAppearanceHelper.cloneAppearanceMap(appearance);

		final List<ChartAppearanceProperty> propertiesByPriority = ChartAppearanceHelper.getPropertiesByPriority(editedAppearancePropertyMap);

		//Properties model with the properties
		ObservableList<PropertySheet.Item> modelProperties = FXCollections.observableArrayList(propertiesByPriority);

		chartsAppearanceSheet = new PropertySheet(modelProperties);
		//setting properties sheet to category mode
		chartsAppearanceSheet.setModeSwitcherVisible(false);
		chartsAppearanceSheet.setSearchBoxVisible(false);
		chartsAppearanceSheet.setMode(PropertySheet.Mode.CATEGORY);
	}


	@Override
	protected Node createButtonBar() {
		Node theButtonBar = super.createButtonBar();
		theButtonBar.getStyleClass().add("charts-settings-button-bar");
		return theButtonBar;
	}
	

	// Getters and setters

	/**
	 * @return the text introduced for the chart title
	 */
	public String getChartTitle() {
		return chartTitle.getValue();
	}

	/**
	 * @return the xLabel
	 */
	public String getxLabel() {
		return xLabel.getValue();
	}

	/**
	 * @return the yLabel
	 */
	public String getyLabel() {
		return yLabel.getValue();
	}

	/**
	 * @return the editedAppearancePropertyMap
	 */
	public ObservableMap<String, ChartAppearanceProperty> getEditedAppearancePropertyMap() {
		return editedAppearancePropertyMap;
	}

	/**
	 * @return the appearancePropertyMap
	 */
	public ObservableMap<String, ChartAppearanceProperty> getAppearancePropertyMap() {
		return appearancePropertyMap;
	}

}
