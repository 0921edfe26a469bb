package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.ChartInfoBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import java.time.LocalDateTime;

import javafx.collections.ObservableMap;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * New Chart Configuration Dialog built on CustomDialog and CustomDialogPane widgets
 *
 */
public class NewChartConfigurationDialog extends CustomDialog<ChartConfiguration> {

	/**
	 * Create a new chart configuration dialog
	 * 
	 * @param owner The owner dialog
	 * @param title The dialog title
	 * @param maximizable Maximizable button visible
	 * @param content The content pane
	 */
	public NewChartConfigurationDialog(Window owner, String title, boolean maximizable, NewChartConfigurationDialogContent content) {
		super(owner, title, maximizable);

		setDialogPane(content);

		// Only the OK_DONE button yields a configuration. Cancel, closing the window or any other
		// button gives null.
		setResultConverter(dialogButton -> {
			if (dialogButton != null && dialogButton.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {

				// The saved configuration gets a map from cloneAppearanceMap rather than the
				// pane's live appearance map.
				ObservableMap<String, ChartAppearanceProperty> configurationAppearance = ChartAppearanceHelper
						.cloneAppearanceMap(content.getChartsAppearance());

				// The id is left null and the order is fixed at 1. The timestamp is taken when the
				// button is pressed.
				return new ChartConfiguration(null, 1, content.getConfigName(), content.getConfigDesc(),
						LocalDateTime.now(), ChartInfoBuilder.getInstance().build(content.getChartInfo()),
						configurationAppearance);
			}
			return null;
		});

	}

}
