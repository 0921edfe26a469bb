/*
 * Base for table column value callbacks that read one named property from the row object. The
 * property name is given at construction and looked up with PropertyUtils.findGetterValue; a null
 * param or a null row yields null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.renderer;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

@Deprecated
public abstract class AbstractCellRenderer<T, M, N> implements Callback<TableColumn.CellDataFeatures<T, M>, ObservableValue<N>> {

    private final String property;

    public AbstractCellRenderer(final String property) {
        this.property = property;
    }

    /**
     * @return the property
     */
    public final String getProperty() {
        return property;
    }

    @Override
    public ObservableValue<N> call(final TableColumn.CellDataFeatures<T, M> param) {
        if (param == null || param.getValue() == null) {
            return null;
        }

        return PropertyUtils.findGetterValue(param.getValue(), getProperty());
    }

}
