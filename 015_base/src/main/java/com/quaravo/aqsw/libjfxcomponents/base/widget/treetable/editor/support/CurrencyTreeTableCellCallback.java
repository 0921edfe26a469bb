/*
 * Builds numeric tree table cells that show a currency symbol. The inherited call method asks
 * createTreeTableCell for the cell and then adds the configured tooltip. The symbol is the default
 * locale's currency symbol unless the column configuration gives a non-empty one. The cell's value
 * type and number pattern are both read from the same configuration.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.TreeTableColumnCells;

import java.text.DecimalFormatSymbols;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;

/**
 * Cell callback for a tree table cell with a currency symbol.
 *
 * @param <T>
 *            element type of the table
 */
public class CurrencyTreeTableCellCallback<T> extends DefaultTreeTableCellCallback<T> {

    /**
     * Constructor with the column configuration.
     * 
     * @param columnConfiguration The column configuration.
     */
    public CurrencyTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        super(columnConfiguration);
    }

    @Override
    protected TreeTableCell<T, ?> createTreeTableCell(final TreeTableColumn<T, ?> treeTableColumn) {
        // Fallback symbol taken from the default format locale, used when the configuration has
        // none.
        String symbol = DecimalFormatSymbols.getInstance().getCurrencySymbol();
        // A null symbol and an empty string are treated alike: both keep the locale symbol, so ""
        // never replaces it.
        if (this.getColumnConfiguration().getSymbol() != null && !this.getColumnConfiguration().getSymbol().isEmpty()) {
            symbol = this.getColumnConfiguration().getSymbol();
        }

        // Unlike the automatic callback, no type test is made here: whatever type the
        // configuration yields goes straight to the numeric cell.
        final Class<?> cellType = ColumnCellUtils.getType(this.getColumnConfiguration());
        return TreeTableColumnCells.createNumericCell(cellType, this.getColumnConfiguration().getPattern(), symbol);
    }
}
