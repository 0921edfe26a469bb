package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A custom dialog for displaying charts with configurable options.
 */
public class ChartsOnDemandDialog extends CustomDialog<Void> {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ChartsOnDemandDialog.class);

    /**
     * The content is this much smaller than the owner in each dimension. Offsetting the dialog by
     * half of it (25) centers it. For example, an owner of 1200x800 gives content of 1150x750.
     */
    protected static final double WINDOW_OUTSET_MARGIN = 50;

    /**
     *
     * Specifies whether this dialog will be automatically cancelled (in other
     * words, closed with the ButtonType.CANCEL) when the dialog is closed (i.e.
     * when the close button in the top right of the dialog decoration is clicked).
     */
    private final BooleanProperty cancelOnClose = new SimpleBooleanProperty(true);

    private ChartsOnDemandContent dialogContent;

    /**
     * Constructs a new ChartsOnDemandDialog instance with the given owner window
     * and content.
     *
     * @param owner   The owner window for the dialog.
     * @param content The content of the dialog.
     */
    public ChartsOnDemandDialog(final Window owner, final ChartsOnDemandContent content) {
        super(owner, ResourceBundleUtils.getI18nText("table.extension.charts.title"));

        setResizable(true);

        // This overload also records the content, which the close handler later reads. It must run
        // before any close request.
        setDialogPane(content);

        configureWindowBounds(owner, content);

        // The handler does not consume the event, so the dialog closes whether or not changes are
        // written.
        setOnCloseRequest(e -> overwriteChangesOnCloseAction());
    }

    /**
     * Configures the window bounds of the dialog.
     *
     * @param owner   The owner window.
     * @param content The content of the dialog.
     */
    protected void configureWindowBounds(final Window owner, final ChartsOnDemandContent content) {
        // The owner must not be null, because its position and size are read here.
        setX(owner.getX() + 25);
        setY(owner.getY() + 25);
        content.setPrefWidth(owner.getWidth() - WINDOW_OUTSET_MARGIN);
        content.setPrefHeight(owner.getHeight() - WINDOW_OUTSET_MARGIN);
    }

    /**
     * Sets the dialog pane to the specified content.
     *
     * @param content The content to set for the dialog.
     */
    @SuppressWarnings("java:S1185")
    public void setDialogPane(final ChartsOnDemandContent content) {
        // Calling the inherited setDialogPane(DialogPane) directly would leave dialogContent
        // unchanged.
        super.setDialogPane(content);
        this.dialogContent = content;
    }

    /**
     * Property that represents whether the dialog should be automatically cancelled
     * when closed.
     *
     * @return the BooleanProperty for cancelOnClose.
     */
    public final BooleanProperty cancelOnCloseProperty() {
        return cancelOnClose;
    }

    /**
     * Gets the value of the cancelOnClose property.
     *
     * @return true if the dialog will be automatically cancelled when closed,
     *         false otherwise.
     */
    public final boolean isCancelOnClose() {
        return cancelOnCloseProperty().get();
    }

    /**
     * Sets the value of the cancelOnClose property.
     *
     * @param cancelOnClose The new value for the cancelOnClose property.
     */
    public final void setCancelOnClose(final boolean cancelOnClose) {
        cancelOnCloseProperty().set(cancelOnClose);
    }

    /**
     * Checks whether the given ButtonType is an OK button type.
     *
     * @param buttonType The button type to check.
     * @return true if the button type is an OK button type, false otherwise.
     */
    private static boolean isOkButtonType(final ButtonType buttonType) {
        return buttonType != null && ButtonType.OK.getButtonData().equals(buttonType.getButtonData());
    }

    /**
     * Handles the action when the dialog is about to be closed and overwrites
     * changes if necessary.
     */
    private void overwriteChangesOnCloseAction() {
        // The cast requires the options pane to be a ChartOptionsPane, as built by the default
        // createOptionsPane. Changes are written only when there is a provider, a configuration is
        // loaded and it has unsaved changes.
        final ChartOptionsPane optionsPane = (ChartOptionsPane) dialogContent.getOptionsPane();
        if (dialogContent.getProvider() != null && optionsPane.hasConfigurationLoaded() && optionsPane.hasUnsavedChanges()) {
            // Overwriting changes when closing if configuration provider is used
            optionsPane.overwriteChanges(true);
        }
    }
}
