package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.TreeTableColumnCells;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;

/**
 * Automatic cell callback. This will handle understanding the type of the
 * column and create specific cell. Can handle special properties in
 * columnConfiguration which will be describe at the proper cell create
 * functions.
 *
 * @see ColumnCellUtils
 *
 */
public class AutoTreeTableCellCallback<T> extends DefaultTreeTableCellCallback<T> {

    /**
     * Constructor with the column configuration.
     * 
     * @param columnConfiguration The column configuration.
     */
    public AutoTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        super(columnConfiguration);
    }

    /**
     * The cell kind comes from the column configuration, not from the column argument. The checks
     * run in order: String by identity first, then number, boolean and date. Any other type falls
     * through to a default cell.
     */
    @Override
    protected TreeTableCell<T, ?> createTreeTableCell(final TreeTableColumn<T, ?> treeTableColumn) {
        final Class<?> cellType = ColumnCellUtils.getType(this.getColumnConfiguration());
        final TreeTableCell<T, ?> cell;
        if (cellType == String.class) {
            cell = TreeTableColumnCells.createTextCell();
        } else if (ColumnCellUtils.isNumber(cellType)) {
            // Pattern and symbol are passed exactly as configured. Unlike the currency and
            // percentage callbacks, no default symbol is substituted.
            cell = TreeTableColumnCells.createNumericCell(cellType, this.getColumnConfiguration().getPattern(),
                    this.getColumnConfiguration().getSymbol());
        } else if (ColumnCellUtils.isBoolean(cellType)) {
            cell = TreeTableColumnCells.createCheckCell();
        } else if (ColumnCellUtils.isDate(cellType)) {
            cell = TreeTableColumnCells.createDateCell(cellType);
        } else {
            cell = TreeTableColumnCells.createDefaultCell();
        }
        return cell;
    }

}
