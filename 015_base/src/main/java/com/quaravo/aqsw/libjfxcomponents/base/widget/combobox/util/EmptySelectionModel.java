package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util;

import javafx.scene.control.SingleSelectionModel;

/**
 * Selection model that is empty.
 *
 * @param <T> object type
 * @deprecated
 */
@Deprecated
public class EmptySelectionModel<T> extends SingleSelectionModel<T> {

    @Override
    protected T getModelItem(int index) { return null; } 

    /**
     * With zero items no index is ever valid, so the selection always stays empty.
     */
    @Override protected int getItemCount() { return 0; }
}
