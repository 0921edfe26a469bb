/*
 * Cell value factory whose observable value has the same type M as the column's cell type.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.cellvaluefactory;

public class DefaultTreeCellValueFactory<T, M> extends AbstractTreeCellValueFactory<T, M, M> {
    
    public DefaultTreeCellValueFactory(String property) {
        super(property);
    }
    
}
