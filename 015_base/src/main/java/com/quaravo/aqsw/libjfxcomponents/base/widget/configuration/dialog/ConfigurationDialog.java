/*
 * Builds a dialog around a ConfigurationDialogContent and turns the button that closed it into a
 * ConfigurationDialogResult. Only a button whose data is OK_DONE copies the content's edited
 * configurations into the result; any other button, or a null one, gives an empty list.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.content.ConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

public class ConfigurationDialog<ID> extends CustomDialog<ConfigurationDialogResult<ID>> {
	
	public ConfigurationDialog(final ConfigurationDialogContent<ID> content) {
		super(content.getOwner(), ResourceBundleUtils.getI18nText("configuration.dialog.title"));
		
		setResultConverter((ButtonType button) -> {
			List<Configuration<ID>> selected = new ArrayList<>();

			if (button != null && button.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
				selected.addAll(content.getEdited());
            }			
			
            return new ConfigurationDialogResult<>(selected);
		});

		// The content is painted only when isLayoutContent returns false, and this happens before
		// it is set as the dialog pane.
		if (!content.isLayoutContent()) {
			content.paintContent();
		}
		
		super.setDialogPane(content);
	}
}
