/*
 * A VirtualFlow for tree table rows that, after each layout pass, calls updateCells on every row
 * it holds; the other overrides only delegate to the superclass.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import javafx.scene.control.skin.VirtualFlow;

import java.util.List;

import javafx.scene.control.TreeTableRow;

public class ITXTreeTableVirtualFlow<T> extends VirtualFlow<TreeTableRow<T>>{
    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public TreeTableRow<T> getCell(int index){
        return super.getCell(index);
    }

    @Override
    protected void layoutChildren(){
        super.layoutChildren();

        // The cast requires each row to be an ITXTreeTableRow, which the row factory of
        // ITXTreeTableViewControl provides.
        List<TreeTableRow<T>> cells = getCells();
        for (TreeTableRow<T> cell:cells){
            ((ITXTreeTableRow)cell).updateCells();
        }
    }
}
