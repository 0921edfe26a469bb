/*
 * Skin that lays out a configuration field's inner control in a grid with an edit button and,
 * while showLatestSearches is on, a history button. The history button opens a latest-searches
 * dialog on the control's searches. The edit button opens a configuration dialog over the inner
 * field's items, converted to ConfigurationUI rows. After a save, the edited name, description and
 * order are copied onto the control's stored configurations, which are then passed to
 * updateConfigurations. A true result shows a notification; a false result restores the old values
 * and shows an error alert. Both dialogs block through showAndWait and are given the control's
 * window.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans.ConfigurationUI;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.ConfigurationDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.ConfigurationDialogResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.dialog.content.ConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.LatestSearchesDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content.LatestSearchesDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils.ConfigurationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

/**
 * T is the control being skinned, S is the configuration id type used by the dialogs, and R is
 * only passed through to ITXConfigurationField.
 */
public class ITXConfigurationFieldSkin<T extends ITXConfigurationField<S, R>, S, R> extends SkinBase<T> {

    /**
     * The same object as getSkinnable, kept here under its ITXConfigurationField<S, R> type.
     */
    private final ITXConfigurationField<S, R> field;
    private GridPane layout;
    private Button historyButton;
    private Button editButton;

    protected ITXConfigurationFieldSkin(T control) {
        super(control);
        field = control;
        initialize();
    }

    protected ITXConfigurationField<S, R> getConfigurationField() {
        return field;
    }

    /**
     * Both buttons must exist before configurateLayout, because it places them in the grid.
     */
    protected void initialize() {
        historyButton = createHistoryButton();
        editButton = createEditButton();
        configurateLayout();
    }

    protected void configurateLayout() {
        layout = new GridPane();
        getChildren().add(layout);
        // Column 0 holds the inner field and grows with the width; the edit button sits in column
        // 1 with 15-pixel side margins, and the history button in column 2.
        GridPane.setConstraints(getSkinnable().getField(), 0, 0);
        GridPane.setConstraints(editButton, 1, 0);
        GridPane.setConstraints(historyButton, 2, 0);

        GridPane.setHgrow(getSkinnable().getField(), Priority.ALWAYS);
        GridPane.setMargin(editButton, new Insets(0, 15, 0, 15));
        layout.getChildren().addAll(getSkinnable().getField(), editButton);
        // The history button is added only if searches are shown now; after that the listener adds
        // or removes it on each change, and the constraints set above put it back in column 2 each
        // time.
        if (field.getShowLatestSearches()) {
            layout.getChildren().add(historyButton);
        }
        field.showLatestSearchesProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                layout.getChildren().add(historyButton);
            } else {
                layout.getChildren().remove(historyButton);
            }
        });
    }

    protected Button createHistoryButton() {
        Button historyButton = new Button();
        historyButton.getStyleClass().add("history");
        historyButton.setOnAction(event -> onHistoryButtonClicked());

        return historyButton;
    }

    protected Button createEditButton() {
        Button editButton = new Button();
        editButton.getStyleClass().add("edit");
        editButton.setOnAction(event -> onEditButtonClicked());

        return editButton;
    }

    protected void onHistoryButtonClicked() {
        // The control must be in a scene that has a window, because getScene is dereferenced
        // without a check.
        Window owner = getSkinnable().getScene().getWindow();
        LatestSearchesDialogContent latestSearchesDialogContent =
                new LatestSearchesDialogContent<>(getSkinnable().getLatestSearches(), owner);

        // Columns are excluded only when the control supplies a list; null keeps every column.
        if (field.getExcludedLatestSearchesDialogColumns() != null) {
            latestSearchesDialogContent
                    .excludeSearchTableColumns(field.getExcludedLatestSearchesDialogColumns());
        }
        LatestSearchesDialog latesTSearchesDialog =
                new LatestSearchesDialog(latestSearchesDialogContent, getSkinnable());
        // Blocks until the dialog closes; its result is not used here.
        latesTSearchesDialog.showAndWait();
    }

    protected void onEditButtonClicked() {
        Window owner = getSkinnable().getScene().getWindow();
        // The dialog works on this converted list, and its changes reach the stored configurations
        // only through the copy-back below.
        ObservableList<ConfigurationUI<S>> configurationUIList =
                ConfigurationUtils.convertToConfigurationUIList(getSkinnable().getField().getItems());
        ConfigurationDialogContent<S> configurationDialogContent =
                new ConfigurationDialogContent<>(configurationUIList, owner);

        if (field.getExcludedConfigurationDialogColumns() != null) {
            configurationDialogContent
                    .excludeConfigurationTableColumns(field.getExcludedConfigurationDialogColumns());
        }

        ConfigurationDialog<S> editDialog = new ConfigurationDialog<>(configurationDialogContent);
        // Save carries OK_DONE and cancel carries CANCEL_CLOSE; setAll replaces any buttons the
        // pane already had.
        ButtonType saveButtonType =
                new ButtonType(ResourceBundleUtils.getI18nText("save"), ButtonBar.ButtonData.OK_DONE);
        ButtonType cancelButtonType =
                new ButtonType(ResourceBundleUtils.getI18nText("cancelar"), ButtonBar.ButtonData.CANCEL_CLOSE);
        editDialog.getDialogPane().getButtonTypes().setAll(saveButtonType, cancelButtonType);

        Optional<ConfigurationDialogResult<S>> result = editDialog.showAndWait();

        // Nothing further happens when the dialog returns no result or an empty edited list.
        if (result.isPresent() && !result.get().getEdited().isEmpty()) {
            List<Configuration<S>> editedConfigurations = result.get().getEdited();
            List<Configuration<S>> editedOriginalConfigurations = new ArrayList<>();
            // Each entry undoes one copy; adding at index 0 keeps the list newest-first, so a
            // failure unwinds in reverse order.
            List<Runnable> restore = new ArrayList<>();
            for (Configuration<S> updateConfiguration : editedConfigurations) {
                // Only description, order and name are copied back, and put back if the update fails.
                // Edited entries whose id is not found in the control are left out of the update.
                S id = updateConfiguration.getId();
                Configuration<S> storedConfig = getSkinnable().getConfigurationUIById(id);
                if (storedConfig != null) {
                    // Old values are captured before they are overwritten; for example, a stored
                    // name A edited to B goes back to A if the update fails.
                    String name = storedConfig.getName(), description = storedConfig.getDescription();
                    Integer order = storedConfig.getOrder();
                    restore.add(0, () -> { storedConfig.setDescription(description); storedConfig.setOrder(order); storedConfig.setName(name); });
                    storedConfig.setDescription(updateConfiguration.getDescription());
                    storedConfig.setOrder(updateConfiguration.getOrder());
                    storedConfig.setName(updateConfiguration.getName());
                    // The control's own stored objects, not the dialog's edited ones, are what
                    // updateConfigurations receives.
                    editedOriginalConfigurations.add(storedConfig);
                }
            }

            // A false result is reported as an error. The alert is deferred with runLater, so it
            // opens after this handler returns, with the error text the update has set.
            if (getSkinnable().updateConfigurations(editedOriginalConfigurations)) {
                // Shows the control's save notification text through ConfigurationUtils, with the
                // owner window.
                ConfigurationUtils.showNotification(owner, getSkinnable().getSaveButtonNotificationText());
            } else {
                // Restoring runs first, so the control already holds the old values when the error
                // alert appears.
                restore.forEach(Runnable::run);
                Platform.runLater(() -> {
                    AlertBuilderHelper.createErrorAlert(owner, "Error", getSkinnable().getSaveButtonNotificationText())
                            .showAndWait();
                });
            }
        }
    }
}
