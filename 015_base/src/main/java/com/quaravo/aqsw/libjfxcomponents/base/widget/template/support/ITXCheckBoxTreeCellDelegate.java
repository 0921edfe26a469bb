package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

/**
 * Tree-cell operations that spread check and selection changes to an item's children, siblings and
 * ancestors, with indexes counted as visible rows.
 */
public interface ITXCheckBoxTreeCellDelegate<T> extends ITXCheckBoxCellDelegate<T> {

  /**
   * Uncheck and deselect children and brothers.
   *
   * @param item the item
   * @param indexItem the index item
   */
  void uncheckAndDeselectChildrenAndBrothers(T item, int indexItem);

  /**
   * Select or unselect all children and brothers.
   *
   * @param item the item
   * @param indexItem the index item
   */
  void selectChildrenAndBrothers(T item, int indexItem);

  /**
   * Check children.
   *
   * @param item the item
   */
  void checkChildren(T item);

  /**
   * Uncheck children.
   *
   * @param item the item
   */
  void uncheckChildren(T item);

  /**
   * Check or uncheck parents.
   *
   * @param item the item
   */
  void checkOrUncheckParents(T item);
}
