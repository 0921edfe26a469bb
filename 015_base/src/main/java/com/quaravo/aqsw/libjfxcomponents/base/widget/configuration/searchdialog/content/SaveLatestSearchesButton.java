/*
 * A table cell that shows a save button on each filled row of the latest-searches table and saves
 * that row's search as a new configuration. The cell's Boolean value is never read; updateItem
 * only decides whether the button is shown. On click it opens the new-configuration dialog and
 * takes the search from the cell's current row. If the dialog is accepted, it builds the
 * configuration through the field's factory and adds it, then reports success with a notification
 * or failure with an alert.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.SearchUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialogResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.ConfigurationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;

import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.stage.Window;

public class SaveLatestSearchesButton<ID> extends TableCell<SearchUI<ID>, Boolean> {

    /**
     * One button per cell, set again as the graphic each time the cell is given a new row.
     */
    final Button saveButton = new Button();

    public SaveLatestSearchesButton(ITXConfigurationField configurationField) {

        this.saveButton.getStyleClass().add("save");
        this.setAlignment(Pos.CENTER);
        this.saveButton.setOnAction((ActionEvent event) -> {
            final Window owner = this.getScene().getWindow();
            Optional<NewConfigurationDialogResult> result = configurationField.showNewConfigurationDialog(owner);
            // JavaFX reuses cells for different rows as the table scrolls, so the row item is read
            // at click time rather than at construction.
            Search<ID> latestSearch = (Search<ID>) this.getTableRow().getItem();
            if(result.get().isAcepted())
            {
                //generate new configuration with inserted values by the user
                LatestSearchSaveResult<ID> latestSearchSaveResult = new LatestSearchSaveResult(latestSearch.getConfiguration(),
                        result.get().getNewConfigurationName(),
                        result.get().getNewConfigurationValues());
                Configuration<Object> newConfiguration = (Configuration<Object>) configurationField.getNewConfigurationInstance().call(latestSearchSaveResult);
                if (configurationField.addConfiguration(newConfiguration)) {
                    ConfigurationUtils.showNotification(owner, configurationField.getSaveButtonNotificationText());
                }
                else{
                    // Queued with Platform.runLater so the modal alert opens after this handler
                    // has returned.
                    Platform.runLater(() ->
                        AlertBuilderHelper.createErrorAlert(owner, "Error", configurationField.getSaveButtonNotificationText()).showAndWait()
                    );
                }
        }
        });
    }

    @Override
    protected void updateItem(Boolean item, boolean empty) {
        super.updateItem(item, empty);
        if (this.getTableRow() != null) {
            // Rows with no item, such as the blank rows that fill the table below the data, get no
            // button. A cell whose table row is still null keeps whatever graphic it had.
            if (this.getTableRow().getItem() == null || empty) {
                this.setGraphic(null);
            } else {
                this.setGraphic(saveButton);
            }
        }
    }

}
