package com.quaravo.aqsw.libjfxcomponents.base.widget.table.cellvaluefactory;

/**
 * CellValueFactory by default of the table view.
 *
 * @param <T> The TableView generic type.
 * @param <M> The inner bean.
 */
public class DefaultCellValueFactory<T, M> extends AbstractCellValueFactory<T, M, M> {

    /**
     * @param property The property to be bind.
     */
    public DefaultCellValueFactory(final String property) {
        // The value type equals the bean parameter M, so the found value is exposed as M.
        super(property);
    }
}
