/*
 * A button with the "save" style class that turns one fixed past search into a new saved
 * configuration. A click opens the field's new-configuration dialog over the button's window. If
 * the user accepts, the search's configuration, the chosen name and the entered values are wrapped
 * in a LatestSearchSaveResult and passed to the field's instance factory. The configuration that
 * comes back goes to addConfiguration, whose boolean result picks between a notification and an
 * error alert.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialogResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.ConfigurationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.stage.Window;

/**
 * Save latest search as new configuration
 */
public class ListViewSaveButton<ID> extends Button {

    /**
     * Constructor
     *
     * @param configurationField : to configure parameters
     * @param latestSearch       : latest search to convert as new configuration
     */
    public ListViewSaveButton(ITXConfigurationField configurationField, Search<ID> latestSearch) {

        // No text or graphic is set here, so the "save" style class is what gives the button its
        // look through the stylesheet.
        this.getStyleClass().add("save");

        this.setOnAction(actionEvent -> {
            // The window is looked up at click time, so the button must by then sit in a scene
            // shown in a window.
            final Window owner = this.getScene().getWindow();
            Optional<NewConfigurationDialogResult> result = configurationField.showNewConfigurationDialog(owner);
            if (result.get().isAcepted()) {
                // generate new configuration with inserted values by the user
                LatestSearchSaveResult<ID> latestSearchSaveResult = new LatestSearchSaveResult<>(latestSearch.getConfiguration(),
                        result.get().getNewConfigurationName(),
                        result.get().getNewConfigurationValues());
                Configuration<Object> newConfiguration = (Configuration<Object>) configurationField.getNewConfigurationInstance().call(latestSearchSaveResult);
                if (configurationField.addConfiguration(newConfiguration)) {
                    ConfigurationUtils.showNotification(owner, configurationField.getSaveButtonNotificationText());
                }
                else{
                    // Queuing the error alert with Platform.runLater lets it open after this
                    // action handler returns, rather than blocking inside it.
                    Platform.runLater(() ->
                        AlertBuilderHelper.createErrorAlert(owner, "Error", configurationField.getSaveButtonNotificationText()).showAndWait()
                    );
                }
            }

        });

    }
}
