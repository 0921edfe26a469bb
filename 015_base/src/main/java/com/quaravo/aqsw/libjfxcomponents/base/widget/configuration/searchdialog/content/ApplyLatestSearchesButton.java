/*
 * Table cell that shows an apply button on each filled row of the latest-searches table. Pressing
 * the button applies that row's search configuration through the configuration field and closes
 * the window holding the button.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.SearchUI;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class ApplyLatestSearchesButton<ID> extends TableCell<SearchUI<ID>, Boolean> {
  
  final Button applyButton = new Button();
  final StackPane panelApplyButton = new StackPane();
    
  public ApplyLatestSearchesButton(ITXConfigurationField<?, ?> configurationField) {
    applyButton.getStyleClass().add("apply");
    setAlignment(Pos.CENTER);
    applyButton.setOnAction((actionEvent) -> {
      // The row's item is read at click time, so the button applies whatever search the reused
      // cell currently shows.
      Search<ID> latestSearch = (Search<ID>) getTableRow().getItem();
      // Apply search and close dialog
      if (latestSearch != null) {
        configurationField.fireApplyConfiguration(latestSearch.getConfiguration());
        ((Stage)((Button)actionEvent.getSource()).getScene().getWindow()).close();
      }
    });
  }

  @Override
  protected void updateItem(Boolean item, boolean empty) {
    super.updateItem(item, empty);

    // Visibility depends on the row's item, not on the Boolean cell value; while the cell has no
    // row, the graphic is left as it was.
    if (this.getTableRow() != null) {
      if ((this.getTableRow().getItem() == null) || empty) {
        setGraphic(null);
      } else {
        setGraphic(applyButton);
      }
    }
  }  
}
