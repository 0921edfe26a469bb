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
	 * @param tableSettingsDialogContent the dialog content with the chart properties
	 */
	public ChartSettingsDialog(
			final Window owner,
			final boolean maximizable,
			final ChartSettingsDialogContent tableSettingsDialogContent) {

		super(owner, ResourceBundleUtils.getI18nText("table.extension.charts.settings"), maximizable);

		setDialogPane(tableSettingsDialogContent);

		// on OK, copy the edited values that changed into the original properties
		setResultConverter((ButtonType button) -> {
			if (button != null && button.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
				ObservableMap<String, ChartAppearanceProperty> appearancePropertyMap = tableSettingsDialogContent.getAppearancePropertyMap();
				ObservableMap<String, ChartAppearanceProperty> editedAppearancePropertyMap = tableSettingsDialogContent.getEditedAppearancePropertyMap();
				// Every key in the edited map must also be in the original map, and each original
				// value must be non-null. Otherwise get(...).getValue() or equals throws
				// NullPointerException.
				Iterator<Map.Entry<String, ChartAppearanceProperty>> iterator = editedAppearancePropertyMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ChartAppearanceProperty> next = iterator.next();
					String propertyName = next.getKey();
					Object originalPropertyValue = appearancePropertyMap.get(propertyName).getValue();
					Object editedPropertyValue = next.getValue().getValue();
					// Only values that differ are written back. Properties the user did not change
					// are never set.
					if (!originalPropertyValue.equals(next.getValue().getValue())) {
						appearancePropertyMap.get(propertyName).setValue(editedPropertyValue);
					}
				}
				return true;
			}
			return false;
		});
	}
}
