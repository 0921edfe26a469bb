/*
 * Wraps a filter content pane in a resizable dialog whose result is the user's selection.
 * setDialogPane must attach the content before the dialog closes or selectItems is called; until
 * then both only log a warning. On close, the result converter clears the content's filters and
 * then returns either null or a DialogResult built from the content's current selection, depending
 * on the button and cancelOnClose.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContent;

import java.util.Collection;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultBoxDialog<T> extends CustomDialog<DialogResult<T>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResultBoxDialog.class);

    /**
     * When true (the default), closing with any button other than OK yields a null result; when
     * false, every close returns the selection.
     */
    private final BooleanProperty cancelOnClose = new SimpleBooleanProperty(true);

    private ResultBoxDialogFilterContent<T> dialogContent;

    public ResultBoxDialog(Window owner, String title) {
        super(owner, title);
        this.setResizable(true);
        this.setResultConverter(buttonType -> {
            if (this.dialogContent == null) {
                LOGGER.warn("You must set a dialog pane content first!");
                return null;
            }

            // Filters are cleared on every close, including cancelled ones, before the result is
            // chosen.
            this.dialogContent.clearFilters();

            if (!isOkButtonType(buttonType) && this.isCancelOnClose()) {
                return null;
            }

            return new DialogResult<>(this.dialogContent.getSelection());
        });
    }

    public void setDialogPane(ResultBoxDialogFilterContent<T> content) {
        super.setDialogPane(content);
        // Paints only content not yet laid out; paintContent marks the pane as laid out, so
        // passing the same pane again does not add its children twice.
        if (!content.isLayoutContent()) {
            content.paintContent();
        }
        this.dialogContent = content;
    }

    public void selectItems(Collection<T> select) {
        if (dialogContent == null) {
            LOGGER.warn("You must set a dialog pane content first! Selection will not be effective...");
            return;
        }
        dialogContent.selectItems(select);
    }

    public final BooleanProperty cancelOnCloseProperty() {
        return this.cancelOnClose;
    }

    public final boolean isCancelOnClose() {
        return this.cancelOnCloseProperty().get();
    }

    public final void setCancelOnClose(final boolean cancelOnClose) {
        this.cancelOnCloseProperty().set(cancelOnClose);
    }

    private static boolean isOkButtonType(ButtonType buttonType) {
        // Matches on ButtonData rather than identity, so any button carrying OK's data counts as
        // OK, and a null button type counts as not OK.
        return buttonType != null && ButtonType.OK.getButtonData().equals(buttonType.getButtonData());
    }
}
