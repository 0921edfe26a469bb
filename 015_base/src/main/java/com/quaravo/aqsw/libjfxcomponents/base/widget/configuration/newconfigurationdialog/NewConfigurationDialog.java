/*
 * Dialog titled from the resource bundle whose pane and result come from a
 * NewConfigurationDialogContent. setNewConfigurationContent installs both the result converter and
 * the pane, and the content's name and values are read only when the dialog closes.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import javafx.scene.control.ButtonBar;
import javafx.stage.Window;

/**
 * Default dialog to save a new configuration
 *
 */
public class NewConfigurationDialog extends CustomDialog<NewConfigurationDialogResult> {  
  
  public NewConfigurationDialog(Window owner) {
    super(owner, ResourceBundleUtils.getI18nText("configuration.new.configuration.searches.dialog.title"));
  }
  
  /**
   * Sets the dialog content
   * @param content the pane holding the new configuration fields
   */
  public void setNewConfigurationContent(NewConfigurationDialogContent content) {
    setResultConverter(button -> {
      if (button != null && button.getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
        NewConfigurationDialogResult result = 
            new NewConfigurationDialogResult(content.getNameNewConfiguration(), content.getNewConfigurationValues());
        result.setAcepted(true);
        return result;
      } else {
        // Cancelling, or closing with no button, yields an empty result whose accepted flag stays
        // false rather than null.
        return new NewConfigurationDialogResult();
      }
    });
    super.setDialogPane(content);
  }
}
