package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button;

/**
 * Options for buttons displayed in dialog result box
 */
public enum ResultBoxDialogButton {

    /**
     * Display the button to select all the values displayed in the table.
     */
    SELECT_ALL,

    /**
     * Display the button to deselect all the values displayed in the table.
     */
    DESELECT_ALL,

    /**
     * Display the button to swap the selection of the values displayed in the
     * table.
     */
    SWAP_SELECTION

}
