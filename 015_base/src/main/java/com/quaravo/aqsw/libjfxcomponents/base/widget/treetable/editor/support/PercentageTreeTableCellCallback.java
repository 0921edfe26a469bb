package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.TreeTableColumnCells;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;

/**
 * Cell callback for a tree table cell with a percentage symbol.
 *
 * @param <T>
 *            element type of the table
 */
public class PercentageTreeTableCellCallback<T> extends DefaultTreeTableCellCallback<T> {

    /**
     * Constructor with the column configuration.
     * 
     * @param columnConfiguration The column configuration.
     */
    public PercentageTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        super(columnConfiguration);
    }

    @Override
    protected TreeTableCell<T, ?> createTreeTableCell(final TreeTableColumn<T, ?> treeTableColumn) {
        // "%" is the default. An empty configured symbol counts as unset, the same as null.
        String symbol = "%";
        if (this.getColumnConfiguration().getSymbol() != null && !this.getColumnConfiguration().getSymbol().isEmpty()) {
            symbol = this.getColumnConfiguration().getSymbol();
        }

        // The cell is always numeric, whatever type is resolved. Pattern and symbol go to the
        // numeric cell exactly as chosen above.
        final Class<?> cellType = ColumnCellUtils.getType(this.getColumnConfiguration());
        return TreeTableColumnCells.createNumericCell(cellType, this.getColumnConfiguration().getPattern(), symbol);
    }
    
}
