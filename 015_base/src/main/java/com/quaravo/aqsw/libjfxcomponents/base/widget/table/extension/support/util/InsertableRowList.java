/*
 * Presents the source list followed by one extra element, the insertable row, so a table can show
 * an entry row after the data. Source items keep their indices, so source changes are forwarded
 * unchanged.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.TransformationList;

public class InsertableRowList<T> extends TransformationList<T, T> {

  private T insertableRow;

  public InsertableRowList(ObservableList<T> source) {
    super(source);
  }

  public void setInsertableRow(T insertableRow) {
    this.insertableRow = insertableRow;
  }

  public T getInsertableRow() {
    return insertableRow;
  }

  @Override
  protected void sourceChanged(ListChangeListener.Change<? extends T> c) {
    fireChange(c);
  }

  @Override
  public int getSourceIndex(int index) {
    if (index < getSource().size()) {
      return index;
    }

    // The insertable row has no index in the source list
    return -1;
  }

  @Override
  public int getViewIndex(int index) {
    // Source items keep their index; the insertable row only follows them.
    return index;
  }

  /**
   * For a source of 3 items, size is 4 and get(3) returns the insertable row, which is null until
   * it is set; getSourceIndex(3) is -1.
   */
  @Override
  public T get(int index) {
    if (index < getSource().size()) {
      return getSource().get(index);
    }

    if (index == getSource().size()) {
      return insertableRow;
    }

    throw new ArrayIndexOutOfBoundsException(index);
  }

  @Override
  public int size() {
    return getSource().size() + 1;
  }
}
