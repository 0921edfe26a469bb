package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.pane;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import java.util.Iterator;
import java.util.Map;

import javafx.collections.ObservableMap;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Dialog to edit the chart properties
 */
public class ChartSettingsDialog extends CustomDialog<Boolean> {

	/**
	 * Constructor that sets the dialog content and the result converter
	 * @param owner the owner window
	 * @param maximizable true if the dialog can be maximized
	 * @param chartSettingsDialogContent the dialog content with the chart properties
	 */
	public ChartSettingsDialog(
			final Window owner,
			final boolean maximizable,
			final ChartSettingsDialogContent chartSettingsDialogContent) {

		super(owner, ResourceBundleUtils.getI18nText("table.extension.charts.settings"), maximizable);

		setDialogPane(chartSettingsDialogContent);

		// on OK, copy the edited values that changed into the original properties
		setResultConverter((ButtonType button) -> {
			if (button != null && button.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
				ObservableMap<String, ChartAppearanceProperty> appearancePropertyMap = chartSettingsDialogContent.getAppearancePropertyMap();
				ObservableMap<String, ChartAppearanceProperty> editedAppearancePropertyMap = chartSettingsDialogContent.getEditedAppearancePropertyMap();
				// Every key in the edited map must also be in the original map, and each original
				// value must be non-null. Otherwise get(...).getValue() or equals throws
				// NullPointerException.
				Iterator<Map.Entry<String, ChartAppearanceProperty>> iterator = editedAppearancePropertyMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ChartAppearanceProperty> entry = iterator.next();
					String propertyName = entry.getKey();
					Object originalPropertyValue = appearancePropertyMap.get(propertyName).getValue();
					Object editedPropertyValue = entry.getValue().getValue();
					// Only values that differ are written back. Properties the user did not change
					// are never set.
					if (!originalPropertyValue.equals(entry.getValue().getValue())) {
						appearancePropertyMap.get(propertyName).setValue(editedPropertyValue);
					}
				}
				return true;
			}
			return false;
		});
	}
}
