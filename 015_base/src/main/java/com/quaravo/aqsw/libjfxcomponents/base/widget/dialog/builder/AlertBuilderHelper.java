package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.ResourceBundle;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Modality;
import javafx.stage.Window;

/**
 * Static factory for alerts and dialogs built through AlertBuilder. Every dialog is
 * application-modal. The title goes into the header text, not the window title. Both the title and
 * the message are passed through ResourceBundleUtils.getI18nText.
 */
public class AlertBuilderHelper {
    private static ResourceBundle bundle;
    private AlertBuilderHelper() {
        // Util Class
    }

    /**
     * Create a INFORMATION Alert. You can configure in the buttons of the alert
     * .
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @return the Alert
     */
    public static Alert createInformationAlert(Window owner, String title, String message) {
        // Defaults: no neutral button and no keyboard accelerators. The dialog is not draggable
        // either.
        return createInformationAlert(owner, title, message, false, false);
    }

    /**
     * Create a INFORMATION Alert. You can configure in the buttons of the alert
     * .
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param useAccelerators
     *            use keyboard accelerators or not
     * @return the Alert
     */
    public static Alert createInformationAlert(Window owner, String title, String message, boolean useAccelerators) {
        // Only accelerators can be chosen here; the neutral button is always off.
        return createInformationAlert(owner, title, message, false, useAccelerators);
    }

    /**
     * Create a INFORMATION Alert. You can configure in the buttons of the alert
     * .
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button
     * @return the Alert
     */
    public static Alert createInformationAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators) {
        // The dialog is never draggable from this overload.
        return createAlert(AlertType.INFORMATION, owner, title, message, neutral, useAccelerators, false);
    }

    /**
     * Create a INFORMATION Alert. You can configure in the buttons of the alert
     * .
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button
     * @param draggable
     *            if we can change the position of the alert or not
     * @return the Alert
     */
    public static Alert createInformationAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators, boolean draggable) {
        // Information variant where every option is explicit.
        return createAlert(AlertType.INFORMATION, owner, title, message, neutral, useAccelerators, draggable);
    }

    /**
     * Create a WARNING Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @return the Alert
     */
    public static Alert createWarningAlert(Window owner, String title, String message) {
        // Defaults: no neutral button and no accelerators. The dialog is not draggable.
        return createWarningAlert(owner, title, message, false, false);
    }

    /**
     * Create a WARNING Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param useAccelerators
     *            use keyboard accelerators or not
     * @return the Alert
     */
    public static Alert createWarningAlert(Window owner, String title, String message, boolean useAccelerators) {
        // Only accelerators can be chosen here; the neutral button is always off.
        return createWarningAlert(owner, title, message, false, useAccelerators);
    }

    /**
     * Create a WARNING Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button
     * @return the Alert
     */
    public static Alert createWarningAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators) {
        // The dialog is never draggable from this overload.
        return createAlert(AlertType.WARNING, owner, title, message, neutral, useAccelerators, false);
    }

    /**
     * Create a WARNING Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button
     * @param draggable
     *            if we can change the position of the alert or not
     * @return the Alert
     */
    public static Alert createWarningAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators, boolean draggable) {
        // Warning variant where every option is explicit.
        return createAlert(AlertType.WARNING, owner, title, message, neutral, useAccelerators, draggable);
    }

    /**
     * Create a ERROR Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @return the Alert
     */
    public static Alert createErrorAlert(Window owner, String title, String message) {
        // Defaults: no neutral button and no accelerators. The dialog is not draggable.
        return createErrorAlert(owner, title, message, false, false);
    }

    /**
     * Create a ERROR Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param useAccelerators
     *            use keyboard accelerators or not
     * @return the Alert
     */
    public static Alert createErrorAlert(Window owner, String title, String message, boolean useAccelerators) {
        // Only accelerators can be chosen here; the neutral button is always off.
        return createErrorAlert(owner, title, message, false, useAccelerators);
    }

    /**
     * Create a ERROR Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button
     * @return the Alert
     */
    public static Alert createErrorAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators) {
        // The dialog is never draggable from this overload.
        return createAlert(AlertType.ERROR, owner, title, message, neutral, useAccelerators, false);
    }

    /**
     * Create a ERROR Alert. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button
     * @param draggable
     *            if we can change the position of the alert or not
     * @return the Alert
     */
    public static Alert createErrorAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators, boolean draggable) {
        // Error variant where every option is explicit.
        return createAlert(AlertType.ERROR, owner, title, message, neutral, useAccelerators, draggable);
    }

    /**
     * Create a ERROR ALERT. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param exception
     *            the exception to show in this alert
     * @return the Alert
     */
    public static Alert createExceptionAlert(Window owner, String title, String message, Throwable exception) {
        // The exception must be non-null in every overload, because its stack trace is printed.
        return createExceptionAlert(owner, title, message, exception, false, false, false);
    }

    /**
     * Create a ERROR ALERT. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param exception
     *            the exception to show in this alert
     * @param neutral
     *            boolean to indicate if you want the neutral button or not
     * @return the Alert
     */
    public static Alert createExceptionAlert(Window owner, String title, String message, Throwable exception, boolean neutral) {
        // Accelerators and dragging are both off.
        return createExceptionAlert(owner, title, message, exception, neutral, false, false);
    }

    /**
     * Create a ERROR ALERT. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param exception
     *            the exception to show in this alert
     * @param useAccelerators
     *            use keyboard accelerators or not
     * @return the Alert
     */
    public static Alert createExceptionAlert(Window owner, String title, String message, Throwable exception, boolean neutral, boolean useAccelerators) {
        // The dialog is never draggable from this overload.
        return createExceptionAlert(owner, title, message, exception, neutral, useAccelerators, false);
    }

    /**
     * Create a ERROR ALERT. You can configure in the buttons of the alert.
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param exception
     *            the exception to show in this alert
     * @param neutral
     *            boolean to indicate if you want the neutral button or not
     * @param draggable
     *            if we can change the position of the alert or not
     * @return the Alert
     */
    public static Alert createExceptionAlert(Window owner, String title, String message, Throwable exception, boolean neutral, boolean useAccelerators, boolean draggable) {
        // The alert is built first as a plain ERROR alert, and the stack-trace area is attached
        // afterwards.
        Alert alert = createAlert(AlertType.ERROR, owner, title, message, neutral, useAccelerators, draggable);

        // Create expandable Exception.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A null exception throws NullPointerException here, after the alert has already been
        // built. The printed text includes the cause chain that printStackTrace writes.
        exception.printStackTrace(pw);
        String exceptionText = sw.toString();

        // Read-only with wrapping, so long trace lines stay inside the dialog width.
        TextArea textArea = new TextArea(exceptionText);
        textArea.setEditable(false);
        textArea.setWrapText(true);

        // Unbounded max sizes plus ALWAYS grow let the text area fill the expanded region when the
        // user resizes.
        textArea.setMaxWidth(Double.MAX_VALUE);
        textArea.setMaxHeight(Double.MAX_VALUE);
        GridPane.setVgrow(textArea, Priority.ALWAYS);
        GridPane.setHgrow(textArea, Priority.ALWAYS);

        // The grid holds a single cell at (0, 0). It exists so the grow constraints set above have
        // a parent that applies them.
        GridPane root = new GridPane();
        root.setMaxWidth(Double.MAX_VALUE);
        root.add(textArea, 0, 0);

        // Set expandable Exception into the dialog pane.
        alert.getDialogPane().setExpandableContent(root);

        // Expandable content starts collapsed. The trace is only shown after the user expands the
        // details.
        return alert;
    }

    /**
     * Create a CONFIRMATION Alert which is a normal alert
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @return the Alert
     */
    public static Alert createConfirmationAlert(Window owner, String title, String message) {
        // Defaults: no neutral button and no accelerators. The dialog is not draggable.
        return createConfirmationAlert(owner, title, message, false, false);
    }

    /**
     * Create a CONFIRMATION Alert which is a normal alert
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button or not
     * @return the Alert
     */
    public static Alert createConfirmationAlert(Window owner, String title, String message, boolean neutral) {
        // Goes through the private six-argument overload with draggable set to false. Accelerators
        // are off.
        return createAlert(AlertType.CONFIRMATION, owner, title, message, neutral, false);
    }

    /**
     * Create a CONFIRMATION Alert which is a normal alert
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button or not
     * @param useAccelerators
     *            use keyboard accelerators or not
     * @return the Alert
     */
    public static Alert createConfirmationAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators) {
        // The dialog is never draggable from this overload.
        return createAlert(AlertType.CONFIRMATION, owner, title, message, neutral, useAccelerators, false);
    }

    /**
     * Create a CONFIRMATION Alert which is a normal alert
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            if you want a neutral button or not
     * @param draggable
     *            if we can change the position of the alert or not
     * @return the Alert
     */
    public static Alert createConfirmationAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators, boolean draggable) {
        // Confirmation variant where every option is explicit.
        return createAlert(AlertType.CONFIRMATION, owner, title, message, neutral, useAccelerators, draggable);
    }

    /**
     * Create a Normal Alert which is a normal alert
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @return the Alert
     */
    public static Alert createAlert(Window owner, String title, String message) {
        // AlertType.NONE carries no icon or default styling. No neutral button, no accelerators,
        // and not draggable.
        return createAlert(owner, title, message, false, false);
    }

    /**
     * Create a Normal Alert which is a normal alert
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            indicate if you want the neutral button or not
     * @return the Alert
     */
    public static Alert createAlert(Window owner, String title, String message, boolean neutral) {
        // Uses the six-argument overload, so accelerators and dragging are both off.
        return createAlert(AlertType.NONE, owner, title, message, neutral, false);
    }

    /**
     * Create a Normal Alert which is a normal alert
     * 
     * @param owner
     *            The window owner of this alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            indicate if you want the neutral button or not
     * @param useAccelerators
     *            use keyboard accelerators or not
     * @return the Alert
     */
    public static Alert createAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators) {
        // The dialog is never draggable from this overload.
        return createAlert(AlertType.NONE, owner, title, message, neutral, useAccelerators, false);
    }

    /**
     * Create a alert you can configure in the buttons of the alert.
     * 
     * @param alertType
     *            type of the alert
     * @param owner
     *            the Window owner of the alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            indicate if we want a neutral button or not
     * @return the Alert
     */
    private static Alert createAlert(AlertType alertType, Window owner, String title, String message, boolean neutral) {
        return createAlert(alertType, owner, title, message, neutral, false, false);
    }

    /**
     * Create a alert you can configure in the buttons of the alert.
     * 
     * @param alertType
     *            type of the alert
     * @param owner
     *            the Window owner of the alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            indicate if we want a neutral button or not
     * @param draggable
     *            indicate if we can change the alert position or not
     * @return the Alert
     */
    private static Alert createAlert(AlertType alertType, Window owner, String title, String message, boolean neutral, boolean draggable) {
        // Accelerators are always off on this path.
        return createAlert(alertType, owner, title, message, neutral, false, draggable);
    }

    /**
     * Create a alert you can configure in the buttons of the alert.
     * 
     * @param alertType
     *            type of the alert
     * @param owner
     *            the Window owner of the alert
     * @param title
     *            the title of the alert, it can be an i18n key
     * @param message
     *            the message inside the alert, it can be an i18n key
     * @param neutral
     *            indicate if we want a neutral button or not
     * @param useAccelerators
     *            use keyboard accelerators or not
     * @param draggable
     *            indicate if they alert can be dragged or not
     * @return the Alert
     */
    private static Alert createAlert(AlertType alertType, Window owner, String title, String message, boolean neutral, boolean useAccelerators, boolean draggable) {
        // Shared core for every public alert factory. Modality is fixed to APPLICATION_MODAL
        // whatever owner is given.
        AlertBuilder builder = AlertBuilder.create()
            .appendAlertType(alertType)
            .appendModality(Modality.APPLICATION_MODAL)
            .appendNeutral(neutral)
            .appendOwner(owner)
            .appendHeaderText(ResourceBundleUtils.getI18nText(title))
            .appendContentText(ResourceBundleUtils.getI18nText(message))
            .useKeyboardAccelerators(useAccelerators)
            .setDraggable(draggable);

        return builder.build();
    }

    /**
     * Always of type INFORMATION. Accelerators and dragging are off.
     */
    public static TextInputDialog createInputAlert(Window owner, String title, String message, boolean neutral) {
        return createTextInputDialog(AlertType.INFORMATION, owner, title, message, neutral, false, false);
    }

    /**
     * The dialog is never draggable from this overload.
     */
    public static TextInputDialog createInputAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators) {
        return createTextInputDialog(AlertType.INFORMATION, owner, title, message, neutral, useAccelerators, false);
    }

    public static TextInputDialog createInputAlert(Window owner, String title, String message, boolean neutral, boolean useAccelerators, boolean draggable) {
        return createTextInputDialog(AlertType.INFORMATION, owner, title, message, neutral, useAccelerators, draggable);
    }

    /**
     * Same builder configuration as createAlert. The only difference is that it ends in
     * buildInputDialog.
     */
    private static TextInputDialog createTextInputDialog(AlertType alertType, Window owner, String title, String message, boolean neutral, boolean useAccelerators, boolean draggable) {
        AlertBuilder builder = AlertBuilder.create()
            .appendAlertType(alertType)
            .appendModality(Modality.APPLICATION_MODAL)
            .appendNeutral(neutral)
            .appendOwner(owner)
            .appendHeaderText(ResourceBundleUtils.getI18nText(title))
            .appendContentText(ResourceBundleUtils.getI18nText(message))
            .useKeyboardAccelerators(useAccelerators)
            .setDraggable(draggable);

        return builder.buildInputDialog();
    }

    /**
     * Always of type INFORMATION. The options list is handed to the builder as given. Accelerators
     * and dragging are off.
     */
    public static ChoiceDialog createChoiceAlert(Window owner, String title, String message, boolean neutral, List<String> options) {
        return createChoiceDialog(AlertType.INFORMATION, owner, title, message, neutral, options, false);
    }

    /**
     * The dialog is never draggable from this overload.
     */
    public static ChoiceDialog createChoiceAlert(Window owner, String title, String message, boolean neutral, List<String> options, boolean useAccelerators) {
        return createChoiceDialog(AlertType.INFORMATION, owner, title, message, neutral, options, useAccelerators, false);
    }

    public static ChoiceDialog createChoiceAlert(Window owner, String title, String message, boolean neutral, List<String> options, boolean useAccelerators, boolean draggable) {
        return createChoiceDialog(AlertType.INFORMATION, owner, title, message, neutral, options, useAccelerators, draggable);
    }

    private static ChoiceDialog createChoiceDialog(AlertType alertType, Window owner, String title, String message, boolean neutral, List<String> options) {
        return createChoiceDialog(alertType, owner, title, message, neutral, options, false, false);
    }

    private static ChoiceDialog createChoiceDialog(AlertType alertType, Window owner, String title, String message, boolean neutral, List<String> options, boolean draggable) {
        return createChoiceDialog(alertType, owner, title, message, neutral, options, false, draggable);
    }

    /**
     * Same builder configuration as createAlert, ending in buildChoiceDialog with the given
     * options.
     */
    private static ChoiceDialog createChoiceDialog(AlertType alertType, Window owner, String title, String message, boolean neutral, List<String> options, boolean useAccelerators, boolean draggable) {
        AlertBuilder builder = AlertBuilder.create()
            .appendAlertType(alertType)
            .appendModality(Modality.APPLICATION_MODAL)
            .appendNeutral(neutral)
            .appendOwner(owner)
            .appendHeaderText(ResourceBundleUtils.getI18nText(title))
            .appendContentText(ResourceBundleUtils.getI18nText(message))
            .useKeyboardAccelerators(useAccelerators)
            .setDraggable(draggable);

        return builder.buildChoiceDialog(options);
    }
}
