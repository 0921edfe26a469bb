/*
 * Builds numeric cells that show a currency symbol: the symbol configured on the column, or, when
 * that is null or empty, the currency symbol of the default locale's DecimalFormatSymbols.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.TableColumnCells;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import java.text.DecimalFormatSymbols;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

public class CurrencyTableCellCallback<T> extends DefaultTableCellCallback<T> {

  public CurrencyTableCellCallback(final TableColumnConfiguration columnConfiguration) {
    super(columnConfiguration);
  }

  @Override
  protected TableCell<T, ?> createTableCell(final TableColumn<T, ?> tableColumn) {
    // Looked up on each cell creation, so a column with no symbol follows the default locale
    // current at that moment, for example getting the euro sign on a euro locale.
    String localeCurrency = DecimalFormatSymbols.getInstance().getCurrencySymbol();
    String userCurrency = getColumnConfiguration().getSymbol();
    String finalCurrency =
        userCurrency == null || userCurrency.isEmpty() ? localeCurrency : userCurrency;
    return TableColumnCells.createNumericCell(
        ColumnCellUtils.getType(getColumnConfiguration()),
        getColumnConfiguration().getPattern(),
        finalCurrency,
        getColumnConfiguration().getDecimalSymbols());
  }
}
