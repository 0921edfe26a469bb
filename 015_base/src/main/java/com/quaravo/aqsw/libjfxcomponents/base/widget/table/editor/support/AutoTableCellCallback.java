/*
 * Picks the kind of cell from the column's value type as resolved by ColumnCellUtils. String gets
 * a text cell, and number types get a numeric cell formatted with the configured pattern, symbol
 * and decimal symbols. Booleans get a check cell, date types get a date cell using the pattern,
 * and anything else gets a default cell.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.TableColumnCells;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

public class AutoTableCellCallback<T> extends DefaultTableCellCallback<T> {

  public AutoTableCellCallback(final TableColumnConfiguration columnConfiguration) {
    super(columnConfiguration);
  }

  @Override
  protected TableCell<T, ?> createTableCell(TableColumn<T, ?> tableColumn) {
    final Class<?> type = ColumnCellUtils.getType(getColumnConfiguration());
    // The branches are tried in this order and the first match wins; the String test compares by
    // identity, so only exactly String maps to a text cell.
    if (type == String.class) {
      return TableColumnCells.createTextCell();
    } else if (ColumnCellUtils.isNumber(type)) {
      return TableColumnCells.createNumericCell(
          type,
          getColumnConfiguration().getPattern(),
          getColumnConfiguration().getSymbol(),
          getColumnConfiguration().getDecimalSymbols());
    } else if (ColumnCellUtils.isBoolean(type)) {
      return TableColumnCells.createCheckCell();
    } else if (ColumnCellUtils.isDate(type)) {
      return TableColumnCells.createDateCell(type, getColumnConfiguration().getPattern());
    } else {
      return TableColumnCells.createDefaultCell();
    }
  }
}
