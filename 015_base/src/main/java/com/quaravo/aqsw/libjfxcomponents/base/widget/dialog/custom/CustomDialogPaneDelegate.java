/*
 * Receives clicks from the header's restore and close labels, passing on the mouse event.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom;

import javafx.scene.input.MouseEvent;

public interface CustomDialogPaneDelegate {

	void onRestoreButtonClicked( MouseEvent event );

	void onCloseButtonClicked( MouseEvent event );
}
