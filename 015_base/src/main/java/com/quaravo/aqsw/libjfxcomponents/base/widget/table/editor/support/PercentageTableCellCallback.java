/*
 * Builds numeric cells labelled with the configured symbol, falling back to a literal percent sign
 * when that symbol is null or empty.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.TableColumnCells;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

public class PercentageTableCellCallback<T> extends DefaultTableCellCallback<T> {

  public PercentageTableCellCallback(final TableColumnConfiguration columnConfiguration) {
    super(columnConfiguration);
  }

  @Override
  protected TableCell<T, ?> createTableCell(final TableColumn<T, ?> tableColumn) {
    // Unlike the currency callback, this fallback does not depend on the locale: a column with
    // symbol "pct" keeps "pct", while one with "" gets "%".
    String userPercentage = getColumnConfiguration().getSymbol();
    String finalPercentage =
        userPercentage == null || userPercentage.isEmpty() ? "%" : userPercentage;
    return TableColumnCells.createNumericCell(
        ColumnCellUtils.getType(getColumnConfiguration()),
        getColumnConfiguration().getPattern(),
        finalPercentage,
        getColumnConfiguration().getDecimalSymbols());
  }
}
