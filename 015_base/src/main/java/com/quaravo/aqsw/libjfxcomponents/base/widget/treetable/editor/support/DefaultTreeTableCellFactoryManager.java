package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * The default cell factory manager that returns the correct cell callback
 * depending on the column configuration.
 *
 * @see ITXTableViewColumn.CellFactoryType
 *
 * @param <T>
 *            element type of the table
 */
public class DefaultTreeTableCellFactoryManager<T> implements Callback<TableColumnConfiguration, Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>>> {

    /**
     * A null configuration yields a null callback instead of a factory. Callers must treat null as
     * "no cell factory".
     */
    @Override
    public Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> call(final TableColumnConfiguration columnConfiguration) {
        Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> treeTableCellCallback = null;
        if (columnConfiguration != null) {
            treeTableCellCallback = createTreeTableCellCallback(columnConfiguration);
        }
        return treeTableCellCallback;
    }
    
    /**
     * Creates the proper callback depending on the cell factory type of the
     * column configuration.
     * 
     * @see ITXTableViewColumn.CellFactoryType
     * 
     * @param columnConfiguration
     *            The table column configuration
     * @return The callback for the tree table cell depending on the cell
     *         factory type of the column configuration.
     */
    protected Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> createTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        // Null still maps to NONE here because subclasses or direct callers may pass null.
        // getCellFactoryType() must not return null, since switching on a null enum throws
        // NullPointerException.
        final ITXTableViewColumn.CellFactoryType cellFactoryType = columnConfiguration != null
                ? columnConfiguration.getCellFactoryType()
                : ITXTableViewColumn.CellFactoryType.NONE;
        Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> treeTableCellCallback = null;
        // Each branch delegates to a protected getter, so a subclass can replace the callback for
        // one factory type without re-implementing this switch. Every call creates a new callback
        // instance.
        switch (cellFactoryType) {
        case DEFAULT:
            treeTableCellCallback = getDefaultTreeTableCellCallback(columnConfiguration);
            break;
        case AUTO:
            treeTableCellCallback = getAutoTreeTableCellCallback(columnConfiguration);
            break;
        case CURRENCY:
            treeTableCellCallback = getCurrencyTreeTableCellCallback(columnConfiguration);
            break;
        case PERCENTAGE:
            treeTableCellCallback = getPercentageTreeTableCellCallback(columnConfiguration);
            break;
        // NONE and any unlisted type return null, so the column gets no factory from this manager.
        case NONE:
        default:
            // Cell factory not defined.
            break;
        }
        return treeTableCellCallback;
    }

    /**
     * Return the default callback.
     * 
     * @see DefaultTreeTableCellCallback
     * @see ITXTableViewColumn.CellFactoryType#DEFAULT
     * 
     * @param columnConfiguration
     *            The table column configuration
     * @return The default callback. "Default means empty cells"
     */
    protected Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> getDefaultTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        // DEFAULT gives empty cells, apart from an optional tooltip.
        return new DefaultTreeTableCellCallback<>(columnConfiguration);
    }

    /**
     * Return the auto callback.
     * 
     * @see AutoTreeTableCellCallback
     * @see ITXTableViewColumn.CellFactoryType#AUTO
     * 
     * @param columnConfiguration
     *            The table column configuration
     * @return The auto callback.
     */
    protected Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> getAutoTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        return new AutoTreeTableCellCallback<>(columnConfiguration);
    }

    /**
     * Return the currency callback
     * 
     * @see CurrencyTreeTableCellCallback
     * @see ITXTableViewColumn.CellFactoryType#CURRENCY
     * 
     * @param columnConfiguration
     *            The table column configuration
     * @return The currency callback.
     */
    protected Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> getCurrencyTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        return new CurrencyTreeTableCellCallback<>(columnConfiguration);
    }

    /**
     * Return the percentage callback
     * 
     * @see PercentageTreeTableCellCallback
     * @see ITXTableViewColumn.CellFactoryType#PERCENTAGE
     * 
     * @param columnConfiguration
     *            The table column configuration
     * @return The percentage callback.
     */
    protected Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> getPercentageTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        return new PercentageTreeTableCellCallback<>(columnConfiguration);
    }

}
