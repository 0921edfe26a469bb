/*
 * Cell for total rows that shows its value as text. When a converter is given it formats the
 * value, which must then be a Number; otherwise toString is used.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import javafx.scene.control.TableCell;
import javafx.util.converter.NumberStringConverter;

public class DefaultTotalRowCellFactory<T> extends TableCell<TotalRowBean<T>, Object> {

  private final NumberStringConverter converter;

  public DefaultTotalRowCellFactory(NumberStringConverter converter) {
    this.converter = converter;
  }

  @Override
  protected void updateItem(Object item, boolean empty) {
    // Returns early when the same item object is passed again, skipping the refresh; this also
    // covers null to null.
    if (item == getItem()) {
      return;
    }

    super.updateItem(item, empty);

    if (item != null && !empty) {
      String text = "";
      if (converter != null) {
        text = converter.toString((Number) item);
      } else {
        text = item.toString();
      }
      setText(text);
    } else {
      setText(null);
    }
  }

}
