/*
 * Cell factory callback that builds a cell through the overridable createTableCell hook and then
 * attaches the tooltip that ITXTooltipUtils derives from the column configuration. Subclasses
 * change only the cell they create, and the tooltip step applies to all of them.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.TableColumnCells;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ITXTooltipUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTableCellCallback<T> extends AbstractCellCallback
    implements Callback<TableColumn<T, ?>, TableCell<T, ?>> {

  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTableCellCallback.class);

  public DefaultTableCellCallback(final TableColumnConfiguration columnConfiguration) {
    super(columnConfiguration);
  }

  @Override
  public TableCell<T, ?> call(final TableColumn<T, ?> param) {
    final TableCell<T, ?> tableCell = createTableCell(param);
    final Tooltip cellTooltip = ITXTooltipUtils.createTableCellTooltip(getColumnConfiguration());
    // Either may be null: no tooltip is configured, or a subclass returned no cell. In both cases
    // the cell is returned without a tooltip.
    if (cellTooltip != null && tableCell != null) {
      tableCell.setTooltip(cellTooltip);
    }
    return tableCell;
  }

  protected TableCell<T, ?> createTableCell(final TableColumn<T, ?> param) {
    return TableColumnCells.createDefaultCell();
  }
}
