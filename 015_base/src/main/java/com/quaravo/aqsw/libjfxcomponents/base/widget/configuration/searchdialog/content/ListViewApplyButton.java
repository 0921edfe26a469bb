/*
 * Apply button for one list cell, tied to a fixed search at construction. Pressing it applies that
 * search's configuration through the configuration field and closes the window holding the button,
 * which must be a Stage.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;

import javafx.scene.control.Button;
import javafx.stage.Stage;

public class ListViewApplyButton<ID> extends Button {

  public ListViewApplyButton(ITXConfigurationField configurationField, final Search<ID> latestSearch) {
    getStyleClass().add("apply");
    setOnAction((actionEvent) -> {
      // Apply search and close dialog
      if (latestSearch != null) {
        configurationField.fireApplyConfiguration(latestSearch.getConfiguration());
        ((Stage)((Button)actionEvent.getSource()).getScene().getWindow()).close();
      }
    });
  }
}
