package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.FocusModel;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;

/**
 * Focus model that joins the focus of a lockable tree table and a no lockable tree table.
 *
 * Focus changes are delegated to the focus model of the table that owns the column, and the focused index,
 * item and cell of both inner tables are mirrored into this focus model.
 *
 * @param <T> The type of the objects contained within the items list (RowModel)
 */
public class LockableITXTreeTableViewFocusModel<T> extends TreeTableView.TreeTableViewFocusModel<T> {
  /** The lockable internal table. */
  private final TreeTableView<T> lockableTableInner;
  /** The no lockable internal table. */
  private final TreeTableView<T> tableInner;
  /** The lockable internal focus model. */
  private final TreeTableView.TreeTableViewFocusModel<T> focusModelLockableTable;
  /** The no lockable internal focus model. */
  private final TreeTableView.TreeTableViewFocusModel<T> focusModelTable;

  /**
   * Holds the last non-null item focused in either table. It is null only when both tables report
   * no focused item.
   */
  private TreeItem<T> focusedItem;

  /**
   * Creates a new lockable focus model instance with the focus models of the given tables.
   *
   * @param lockedTableView the locked table view, cannot be null.
   * @param tableView       the table view, cannot be null.
   */
  public LockableITXTreeTableViewFocusModel(TreeTableView<T> lockedTableView, TreeTableView<T> tableView) {
    // The base model is bound to the unlocked table.
    super(tableView);

    this.lockableTableInner = lockedTableView;
    this.tableInner = tableView;

    // The inner focus models are captured once. Replacing them on the tables later is not
    // followed.
    this.focusModelLockableTable = lockedTableView.getFocusModel();
    this.focusModelTable = tableView.getFocusModel();

    configureFocusedIndex();
    configureFocusedItem();
    configureFocusedCell();
  }

  /**
   * Method to get the internal focused item.
   *
   * @return the focused TreeItem<T>
   */
  public TreeItem<T> getFocusedItemInternal() {
    return this.focusedItem;
  }



  /** {@inheritDoc} **/
  @Override
  public void focus(int row, TreeTableColumn<T, ?> column) {
    // Ownership is checked against the flattened locked column tree, so nested columns of a locked
    // group also go to the locked model. A null column goes to the unlocked model.
    if (getLockableColumns().contains(column)) {
      // The column is locked.
      this.focusModelLockableTable.focus(row, column);
    } else {
      // The column is not locked.
      this.focusModelTable.focus(row, column);
    }
  }

  /** {@inheritDoc} **/
  @Override
  public void focus(int index) {
    // A row-only focus always goes to the unlocked table.
    this.focusModelTable.focus(index);
  }

  /** {@inheritDoc} **/
  @Override
  public void focusAboveCell() {
    // Get the focused column.
    TreeTablePosition<T, ?> focusedCell = getFocusedCell();

    TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
    if (getLockableColumns().contains(tableColumn)) {
      // The column is locked.
      this.focusModelLockableTable.focusAboveCell();
    } else {
      // The column is not locked.
      this.focusModelTable.focusAboveCell();
    }
  }

  /** {@inheritDoc} **/
  @Override
  public void focusBelowCell() {
    // Get the focused column.
    TreeTablePosition<T, ?> focusedCell = getFocusedCell();

    TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

    if (getLockableColumns().contains(tableColumn)) {
      // The column is locked.
      this.focusModelLockableTable.focusBelowCell();
    } else {
      // The column is not locked.
      this.focusModelTable.focusBelowCell();
    }
  }

  /** {@inheritDoc} **/
  @Override
  public void focusLeftCell() {
    // Get the focused column.
    TreeTablePosition<T, ?> focusedCell = getFocusedCell();
    TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

    // If the focused column is from lockable table, we use that focusModel.
    if (this.lockableTableInner.getVisibleLeafColumns().contains(tableColumn)) {
      // The column is locked.
      this.focusModelLockableTable.focusLeftCell();
    } else if (this.tableInner.getVisibleLeafColumns().get(0).equals(tableColumn)) {
      // If the current focused column is into no lockable table but is the first column.
      // We unselect it and mark the last lockable column as focused.

      this.focusModelTable.focus(-1, null);

      // This needs at least one visible locked leaf column, otherwise get(size - 1) throws.
      TreeTableColumn<T, ?> treeTableColumn =
          this.lockableTableInner.getVisibleLeafColumns().get(lockableTableInner.getVisibleLeafColumns().size() - 1);
      // The row is kept and only the column moves, e.g. row 3 of the first unlocked column becomes
      // row 3 of the last visible locked column.
      this.focusModelLockableTable.focus(focusedCell.getRow(), treeTableColumn);
    } else {
      // The column is not locked.
      this.focusModelTable.focusLeftCell();
    }
  }

  /** {@inheritDoc} **/
  @Override
  public void focusRightCell() {
    // Get the focused column.
    TreeTablePosition<T, ?> focusedCell = getFocusedCell();
    TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

    // If the focused column is from lockable table, we use that focusModel.
    if (this.lockableTableInner.getVisibleLeafColumns().contains(tableColumn)) {
      // If the focused is the last column of the lockable table.
      ObservableList<TreeTableColumn<T, ?>> lockableTableColumns =
          this.lockableTableInner.getVisibleLeafColumns();
      TreeTableColumn<T, ?> treeTableColumn = lockableTableColumns.get(lockableTableColumns.size() - 1);

      if (treeTableColumn.equals(tableColumn)) {
        // Unfocus the current focus and select first column of no lockable table.
        this.focusModelLockableTable.focus(-1, null);
        // This needs at least one visible unlocked leaf column, otherwise get(0) throws. The
        // locked table is cleared first, so its -1 index is not mirrored while the unlocked table
        // still holds focus.
        this.focusModelTable.focus(focusedCell.getRow(), this.tableInner.getVisibleLeafColumns().get(0));
      } else {
        // The column is locked but is not the last locked column.
        this.focusModelLockableTable.focusRightCell();
      }
    } else {
      // The column is not locked.
      this.focusModelTable.focusRightCell();
    }
  }

  /**
   * Initialize the listener for the focus index property from the lockable and no lockable tables.
   */
  protected void configureFocusedIndex() {
    this.focusModelLockableTable.focusedIndexProperty()
        .addListener((ChangeListener<Number>) (ov, oldIndex, newIndex) -> {
          // -1 index is only passed on if the no lockable table has no focus either.
          int focusedIndex = newIndex.intValue();
          // Only a -1 arriving while the unlocked table still has focus is held back. Even when it
          // is passed on, setFocusedIndexReflexion drops it, so the mirrored index keeps the last
          // real row.
          if ((focusedIndex == -1 && this.focusModelTable.getFocusedIndex() == -1) || focusedIndex != -1) {
            setFocusedIndexReflexion(focusedIndex);
          }
        });
    this.focusModelTable.focusedIndexProperty()
        .addListener((ChangeListener<Number>) (ov, oldIndex, newIndex) -> {
          // -1 index is only passed on if the lockable table has no focus either.
          int focusedIndex = newIndex.intValue();
          // Same rule as the locked listener, with the roles of the two tables swapped.
          if ((focusedIndex == -1 && this.focusModelLockableTable.getFocusedIndex() == -1) || focusedIndex != -1) {
            setFocusedIndexReflexion(focusedIndex);
          }
        });
  }

  /**
   * Initialize the listener for the focus item property from the lockable and no lockable tables.
   */
  protected void configureFocusedItem() {
    this.focusModelLockableTable.focusedItemProperty()
        .addListener((ChangeListener<TreeItem<T>>) (ov, oldItem, newItem) -> {
          // null item is only saved if the no lockable table has no focus either.
          if ((newItem == null && this.focusModelTable.getFocusedItem() == null) || newItem != null) {
            // Kept in a separate field, read through getFocusedItemInternal, not through the base
            // focusedItem property.
            focusedItem = newItem;
          }
        });
    this.focusModelTable.focusedItemProperty()
        .addListener((ChangeListener<TreeItem<T>>) (ov, oldItem, newItem) -> {
          // null item is only saved if the lockable table has no focus either.
          if ((newItem == null && this.focusModelLockableTable.getFocusedItem() == null) || newItem != null) {
            focusedItem = newItem;
          }
        });
  }

  /**
   * Method to configure the listener for focused cell property.
   */
  protected void configureFocusedCell() {
    this.focusModelLockableTable.focusedCellProperty()
        .addListener((ChangeListener<TreeTablePosition<T, ?>>) (ov, oldFocusedCell, newFocusedCell) -> setFocusedCellReflexion(newFocusedCell));
    this.focusModelTable.focusedCellProperty()
        .addListener((ChangeListener<TreeTablePosition<T, ?>>) (ov, oldFocusedCell, newFocusedCell) -> setFocusedCellReflexion(newFocusedCell));
  }

  /**
   * Method to set the focused cell of this focus model through reflection.
   *
   * @param position to save
   */
  protected void setFocusedCellReflexion(TreeTablePosition position) {
    try {
      // The private method is looked up by name on every call. If the lookup or the call fails,
      // the trace is printed and the mirrored cell keeps its old value.
      Method method = ReflectionUtils.getPrivateMethod(TreeTableView.TreeTableViewFocusModel.class, "setFocusedCell",
          new Class[]{TreeTablePosition.class});
      // This is invoked on this instance, so listeners of this model's focusedCell see the
      // position from whichever inner table changed.
      method.invoke(this, position);
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  /**
   * Method to set the focused index of this focus model through reflection. A -1 index is ignored.
   *
   * @param index to save
   */
  protected void setFocusedIndexReflexion(int index) {
    try {
      // The index setter lives on FocusModel, not on TreeTableViewFocusModel, so it is looked up
      // on that class.
      Method method = ReflectionUtils.getPrivateMethod(FocusModel.class, "setFocusedIndex", new Class[]{int.class});
      if (index != -1) {
        method.invoke(this, index);
      }
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  /**
   * List all columns contained in lockable table columns tree.
   *
   * @return List<TreeTableColumn < T, ?> columns from lockable tree.
   */
  private List<TreeTableColumn<T, ?>> getLockableColumns() {
    // The column tree is flattened and a new list is built on each call.
    return ITXTableViewUtils.flatColumns(this.lockableTableInner.getColumns()).collect(Collectors.toList());
  }
}
