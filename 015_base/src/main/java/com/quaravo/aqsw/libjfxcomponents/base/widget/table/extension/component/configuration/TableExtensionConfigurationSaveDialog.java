/*
 * Builds the dialog that saves table extension settings as a configuration keyed by UUID, around a
 * content pane that supplies the owner window, the name and description, the last configuration
 * and the chosen extensions. When a button with OK_DONE data closes it, the result converter takes
 * the pane's last configuration or makes a new one, then writes each selected extension's values
 * into it; any other way of closing yields null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.TableUserConfigurationITXTableExtension;

import java.util.UUID;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

public class TableExtensionConfigurationSaveDialog extends CustomDialog<Configuration<UUID>> {

	public TableExtensionConfigurationSaveDialog(final TableExtensionConfigurationSaveDialogContent contentPane) {
		super(contentPane.getOwner(), ResourceBundleUtils.getI18nText("configuration.dialog.title"));

		super.setDialogPane(contentPane);

		// Deferred with runLater so the name field asks for focus only after the dialog set-up in
		// this constructor has finished.
		Platform.runLater(contentPane::initializeFocus);

		setResultConverter(dialogButtonType -> {
			// The button type is checked for null before use, and only OK_DONE data counts, so
			// Cancel gives a null result.
			if ((dialogButtonType != null) && dialogButtonType.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {

				Configuration<UUID> configuration = contentPane.getLastConfiguration();
				// With no last configuration a new one gets the typed name and description; an
				// existing one keeps its own and is updated in place.
				if (configuration == null) {
					configuration = new DefaultTableExtensionConfiguration(contentPane.getConfigurationName());
					configuration.setDescription(contentPane.getConfigurationDescription());
				}
				for (TableUserConfigurationITXTableExtension extension : contentPane.getSelectedConfigurations()) {
					// Keyed by the extension's runtime class name, so two extensions of one class
					// share a key and the later one's values win, while keys already stored for
					// other classes stay.
					configuration.getConfigurationValues().put(extension.getClass().getName(),
							extension.getExtensionConfigurationValues());
				}
				return configuration;
			}

			return null;
		});
	}

}
