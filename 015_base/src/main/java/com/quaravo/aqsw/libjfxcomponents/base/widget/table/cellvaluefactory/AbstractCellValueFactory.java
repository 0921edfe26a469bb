package com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Callback factory allowing to give access a column data from a object.
 *
 * @param <T> The TableView generic type.
 * @param <M> The inner bean.
 * @param <N> The property type.
 */
public abstract class AbstractCellValueFactory<T, M, N> implements Callback<TableColumn.CellDataFeatures<T, M>, ObservableValue<N>> {

    private final String property;

    /**
     * @param property The property to be bind.
     */
    public AbstractCellValueFactory(final String property) {
        this.property = property;
    }

    /**
     * Get the property to be bind.
     *
     * @return The property.
     */
    public final String getProperty() {
        return property;
    }

    @Override
    public ObservableValue<N> call(final TableColumn.CellDataFeatures<T, M> param) {

        // A missing features object or an empty row yields no observable value instead of a lookup
        // on a null bean.
        if (param == null || param.getValue() == null) {
            return null;
        }

        // The property name is resolved against the row bean on every call; the result is returned
        // as N without any type check here.
        return PropertyUtils.findGetterValue(param.getValue(), getProperty());
    }
}
