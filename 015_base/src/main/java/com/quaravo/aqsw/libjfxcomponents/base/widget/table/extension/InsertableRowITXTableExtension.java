package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableRowResult;

import javafx.collections.ObservableList;
import javafx.util.Callback;

/**
 * Extension interface that represents an extension that allows to insert new rows in a table. This allows to have a
 * unique way to refer to this functionality without taking into account the table type or row type.
 *
 * @param <T> the type of the row items
 * @param <B> the type of the table value
 *
 */
public interface InsertableRowITXTableExtension<T, B> {

  /**
   * Returns the list of insertable columns defined for this insertable extension.
   *
   * @return the list of insertable columns defined for this insertable extension
   */
  ObservableList<InsertableColumn<T>> getInsertableColumns();

  /**
   * Gets the callback used to create the new item to be inserted.
   *
   * @return the callback used to create the new item to be inserted
   */
  Callback<Integer, T> getNewItemCallback();

  /**
   * Sets the callback used to create the new item to be inserted.
   *
   * @param newItemCallback the callback used to create the new item to be inserted
   */
  void setNewItemCallback(final Callback<Integer, T> newItemCallback);

  /**
   * Gets the callback invoked with the inserted item.
   *
   * @return the callback invoked with the inserted item
   */
  Callback<T, InsertableRowResult<T>> getInsertedRowCallback();

  /**
   * Sets the callback invoked with the inserted item.
   *
   * @param insertedRowCallback the callback invoked with the inserted item
   */
  void setInsertedRowCallback(final Callback<T, InsertableRowResult<T>> insertedRowCallback);

  /**
   * Returns the item to be inserted.
   *
   * @return the item to be inserted
   */
  T getInsertableItem();

  /**
   * Returns the table value, the collection with all the data.
   *
   * @return the collection (table) value.
   */
  B getTableValue();
}
