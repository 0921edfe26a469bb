/*
 * Callback invoked with the mouse event and item when a remove button is clicked.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util;

import javafx.scene.input.MouseEvent;

public interface ItemCellWithRemoveButtonDelegate<T> {

    public void onMouseClick(MouseEvent event, T item);

}
