/*
 * Supplies a tree table cell's observable value by reading a named member of the object held in
 * the row's TreeItem, through PropertyUtils.findGetterValue, and casting the result to
 * ObservableValue; subclasses only fix the generic types.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.cellvaluefactory;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

public abstract class AbstractTreeCellValueFactory<T, M, N> 
implements Callback<TreeTableColumn.CellDataFeatures<T, M>, ObservableValue<N>> {
   
    private final String property;
    
    public AbstractTreeCellValueFactory(String property) {
        this.property = property;
    }

    public final String getProperty() {
        return property;
    }

    @Override
    public ObservableValue<N> call(TreeTableColumn.CellDataFeatures<T, M> param) {
        // Any null link in the chain (the features, the TreeItem, its value, or the property name)
        // makes call return null instead of looking anything up.
        if (param != null && param.getValue() != null && param.getValue().getValue() != null && getProperty() != null) {
            return (ObservableValue<N>) PropertyUtils.findGetterValue(param.getValue().getValue(), getProperty());
        }
        return null;
    }

}
