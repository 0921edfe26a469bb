package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support.AbstractCellCallback;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ITXTooltipUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.TreeTableColumnCells;

import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback for return a proper cell to an spefic column configuration
 * with the specific cell factory type in the column configuration.
 *
 * @see ITXTableViewColumn.CellFactoryType
 *
 * @param <T>
 *            element type of the table
 */
public class DefaultTreeTableCellCallback<T> extends AbstractCellCallback
        implements Callback<TreeTableColumn<T, ?>, TreeTableCell<T, ?>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTreeTableCellCallback.class);

    /**
     * Constructor with the column configuration.
     * 
     * @param columnConfiguration The column configuration.
     */
    public DefaultTreeTableCellCallback(final TableColumnConfiguration columnConfiguration) {
        super(columnConfiguration);
    }

    /**
     * This runs once for each cell the column requests. The subclass hook builds the cell, and
     * then a tooltip is built from the configuration on every call and attached.
     */
    @Override
    public TreeTableCell<T, ?> call(final TreeTableColumn<T, ?> param) {
        // 1. Check the proper cell, probably will be override
        final TreeTableCell<T, ?> treeTableCell = createTreeTableCell(param);

        // 2. Define and assign the tooltip
        final Tooltip cellTooltip = ITXTooltipUtils.createTableCellTooltip(this.getColumnConfiguration());
        // The tooltip is skipped when either value is null. A subclass returning a null cell gets
        // null back rather than an exception.
        if (cellTooltip != null && treeTableCell != null) {
            treeTableCell.setTooltip(cellTooltip);
        }

        return treeTableCell;
    }
    
    /**
     * Create the proper cell to the configuration in cell factory type. This
     * action can be override for create differents cells to default or empty
     * cells.
     * 
     * @param param The tree table column.
     * @return The proper cell associated to the configuration.
     */
    protected TreeTableCell<T, ?> createTreeTableCell(final TreeTableColumn<T, ?> param) {
        // Only empty cells
        return TreeTableColumnCells.createDefaultCell();
    }

}
