/*
 * Collects, through chained setters that each return this, the owner window, title, filter
 * content, overlay flag and cancel-on-close flag used to build a result box dialog.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog;

import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContent;

import javafx.stage.Window;

public class ResultBoxDialogOptions {
    private Window owner;
    private String title;
    private ResultBoxDialogFilterContent content;
    /**
     * Defaults to true, like the dialog's own cancelOnClose; it is boxed but only ever set from a
     * primitive, so the unboxing in isCancelOnClose never meets null.
     */
    private Boolean cancelOnClose = Boolean.TRUE;
    private boolean showOverlay = false;

    public ResultBoxDialogOptions owner(Window owner) {
        this.owner = owner;
        return this;
    }

    public ResultBoxDialogOptions title(String title) {
        this.title = title;
        return this;
    }

    public <T> ResultBoxDialogOptions content(ResultBoxDialogFilterContent<T> content) {
        this.content = content;
        return this;
    }

    public ResultBoxDialogOptions showOverlay(boolean value) {
        this.showOverlay = value;
        return this;
    }

    public ResultBoxDialogOptions cancelOnClose(boolean isCancelOnClose) {
        this.cancelOnClose = isCancelOnClose;
        return this;
    }

    public Window getOwner() {
        return owner;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The content is stored untyped, so the type parameter here is chosen by the caller and not
     * checked.
     */
    public <T> ResultBoxDialogFilterContent<T> getContent() {
        return content;
    }

    public boolean isShowOverlay() {
        return this.showOverlay;
    }

    public boolean isCancelOnClose() {
        return this.cancelOnClose;
    }
}
