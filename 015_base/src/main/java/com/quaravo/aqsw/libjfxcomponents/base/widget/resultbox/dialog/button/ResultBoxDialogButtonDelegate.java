/*
 * Callbacks the selection buttons of the button bar invoke when clicked.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button;

public interface ResultBoxDialogButtonDelegate {

    void onSelectAll();

    void onDeselectAll();

    void onSwapSelection();
}
