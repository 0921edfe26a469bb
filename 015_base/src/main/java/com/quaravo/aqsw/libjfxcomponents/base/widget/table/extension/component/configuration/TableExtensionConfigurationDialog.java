/*
 * Dialog around a TableExtensionConfigurationDialogContent whose result is the configuration
 * picked in the table, or null unless Apply closed it. The constructor hides the "order" column,
 * paints the content if it is not yet laid out, and installs it as the dialog pane. The two
 * setters pass delete and update callbacks on to the content.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import java.util.Arrays;
import java.util.UUID;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.util.Callback;

public class TableExtensionConfigurationDialog extends CustomDialog<Configuration<UUID>> {
	
	TableExtensionConfigurationDialogContent content;
	
	public TableExtensionConfigurationDialog(TableExtensionConfigurationDialogContent content) {
		super(content.getOwner(), ResourceBundleUtils.getI18nText("configuration.dialog.title"));
		this.content = content;
		// If the table already exists the column is hidden now; otherwise the id is stored and
		// hidden when the table is built.
		this.content.excludeConfigurationTableColumns(Arrays.asList("order"));
		
		setResultConverter((ButtonType button) -> {
			Configuration<UUID> selectedConfiguration = null;
			// Apply is reached by the Apply button or by a double-click on a row, which fires that
			// button.
			if(button != null && button.getButtonData().equals(ButtonBar.ButtonData.APPLY)) {
				selectedConfiguration = content.getSelectedConfiguration();
			}
			return selectedConfiguration;
		});
		
		// Keeps already painted content from getting a second table and button set.
		if(!content.isLayoutContent()) {
			content.paintContent();
		}
		
		super.setDialogPane(content);
	}
	
	public void setOnUpdateConfigurationCallback(Callback<Configuration<UUID>, Boolean> callback) {
		this.content.setUpdateConfigurationCallback(callback);
	}
	
	public void setOnDeleteConfigurationCallback(Callback<Configuration<UUID>, Boolean> callback) {
		this.content.setDeleteConfigurationCallback(callback);
	}
}
