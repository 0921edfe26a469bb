/*
 * Presents a table split into a locked part and a scrollable part as one focus model. Focus
 * requests go to the focus model of whichever inner TableView owns the target column. Left and
 * right moves across the boundary clear one side and focus the edge column of the other. Listeners
 * on both inner models copy their focused index and cell into this model's inherited properties by
 * reflection on private setters, and keep the focused item in a field. A cleared value is copied
 * only when the other side is empty too, so this model follows whichever table holds focus.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.scene.control.FocusModel;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.TableViewFocusModel;

public class LockableITXTableViewFocusModel<T> extends TableViewFocusModel<T> {

    private final TableView<T> lockableTableInner;
    private final TableView<T> tableInner;

    private final TableViewFocusModel<T> focusModelLockableTable;
    private final TableViewFocusModel<T> focusModelTable;

    /**
     * Item last reported non-null by either inner model, or null once both report null; read
     * through getFocusedItemInternal.
     */
    private T focusedItem;

    public LockableITXTableViewFocusModel(TableView<T> lockedTableView, TableView<T> tableView) {
        // The inherited model is bound to the scrollable table, so its own properties describe
        // that table until the mirroring listeners overwrite them.
        super(tableView);

        this.lockableTableInner = lockedTableView;
        this.tableInner = tableView;

        focusModelLockableTable = lockedTableView.getFocusModel();
        focusModelTable = tableView.getFocusModel();

        // Runs before any listener is attached, so this initial clearing is not copied into this
        // model.
        focus(-1, null);

        configureFocusedIndex();
        configureFocusedItem();
        configureFocusedCell();
    }

    public T getFocusedItemInternal() {
        return focusedItem;
    }

    @Override
    public void focus(int row, TableColumn<T, ?> column) {
        // The super constructor may call this before the inner tables are assigned
        if (lockableTableInner != null) {
            // Membership is checked against every flattened column of the locked table, not only
            // the visible ones, so a hidden locked column still routes to the locked model.
            if (getLockableColumns().contains(column)) {
                focusModelLockableTable.focus(row, column);
            } else {
                focusModelTable.focus(row, column);
            }
        }
    }

    @Override
    public void focus(int index) {
        // A row-only request carries no column, so it always goes to the scrollable table.
        focusModelTable.focus(index);
    }

    @Override
    public void focusAboveCell() {
        // Reads this model's mirrored cell, which the focusedCell listeners keep equal to the last
        // cell either inner model reported.
        TablePosition<T, ?> focusedCell = getFocusedCell();
        TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
        if (getLockableColumns().contains(tableColumn)) {
            focusModelLockableTable.focusAboveCell();
        } else {
            focusModelTable.focusAboveCell();
        }
    }

    @Override
    public void focusBelowCell() {
        TablePosition<T, ?> focusedCell = getFocusedCell();
        TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();
        if (getLockableColumns().contains(tableColumn)) {
            focusModelLockableTable.focusBelowCell();
        } else {

            focusModelTable.focusBelowCell();
        }
    }

    @Override
    public void focusLeftCell() {
        TablePosition<T, ?> focusedCell = getFocusedCell();
        TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        // Unlike focus(row, column), this check uses only the visible leaf columns of the locked
        // table.
        if (lockableTableInner.getVisibleLeafColumns().contains(tableColumn)) {
            //La columna de la celda con foco es lockable
            focusModelLockableTable.focusLeftCell();
        } else if (tableInner.getVisibleLeafColumns().get(0).equals(tableColumn)
            && !lockableTableInner.getVisibleLeafColumns().isEmpty()) {
            //La celda es la primera columna del scrollable
            //Desenfocamos el scrollable
            focusModelTable.focus(-1, null);

            //Focamos la última columna lockable
            TableColumn<T, ?> lastTableColumn =
                lockableTableInner.getVisibleLeafColumns().get(lockableTableInner.getVisibleLeafColumns().size() -
                    1);
            // The scrollable side is cleared first so that its empty cell is copied into this
            // model before the locked cell arrives; in the reverse order the cleared cell would be
            // copied last and overwrite the new focus.
            focusModelLockableTable.focus(focusedCell.getRow(), lastTableColumn);
        } else {
            focusModelTable.focusLeftCell();
        }
    }

    @Override
    public void focusRightCell() {
        TablePosition<T, ?> focusedCell = getFocusedCell();
        TableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        if (lockableTableInner.getVisibleLeafColumns().contains(tableColumn)) {
            //La columna de la celda con foco es lockable
            ObservableList<TableColumn<T, ?>> lockableTableColumns = this.lockableTableInner.getVisibleLeafColumns();
            TableColumn<T, ?> lastTableColumn = lockableTableColumns.get(lockableTableColumns.size() - 1);
            // Only the last visible locked column crosses into the scrollable table; any other
            // locked column moves right within the locked table.
            if (lastTableColumn.equals(tableColumn)) {
                //Es la última columna lockable
                //Desenfocamos el lockable
                focusModelLockableTable.focus(-1, null);

                //Focamos la primera columna scrollable

                focusModelTable.focus(focusedCell.getRow(), tableInner.getVisibleLeafColumns().get(0));
            } else {
                focusModelLockableTable.focusRightCell();
            }
        } else {
            // A scrollable column never crosses back into the locked table when moving right.
            focusModelTable.focusRightCell();
        }
    }

    /**
     * Configure properties for focusModel focusedIndex property.
     */
    protected void configureFocusedIndex() {

        focusModelLockableTable.focusedIndexProperty().addListener((ov, oldIndex, newIndex) -> {
            int focusedIndex = newIndex.intValue();
            // Example: if the locked model moves to -1 while the scrollable model still has index
            // 3, the update is skipped and this model keeps 3; if both are -1, this model is set
            // to -1.
            if ((focusedIndex == -1 && focusModelTable.getFocusedIndex() == -1) || focusedIndex != -1) {
                setFocusedIndexReflexion(focusedIndex);
            }
        });

        focusModelTable.focusedIndexProperty().addListener((ov, oldIndex, newIndex) -> {
            int focusedIndex = newIndex.intValue();
            if ((focusedIndex == -1 && focusModelLockableTable.getFocusedIndex() == -1) || focusedIndex != -1) {
                setFocusedIndexReflexion(focusedIndex);
            }
        });

    }

    /**
     * Configure properties for focusModel focusedItem property.
     */
    protected void configureFocusedItem() {
        focusModelLockableTable.focusedItemProperty().addListener((ov, oldItem, newItem) -> {
            // Same rule as for the index: a null item is kept only when the scrollable model's
            // item is also null.
            if ((newItem == null && focusModelTable.getFocusedItem() == null) || newItem != null) {
                this.focusedItem = newItem;
            }
        });

        focusModelTable.focusedItemProperty().addListener((ov, oldItem, newItem) -> {
            if ((newItem == null && focusModelLockableTable.getFocusedItem() == null) || newItem != null) {
                this.focusedItem = newItem;
            }
        });
    }

    /**
     * Configure properties for focusModel focusedCell property.
     */
    protected void configureFocusedCell() {
        // Cells are copied unconditionally, so an empty cell from the side being cleared is copied
        // too; the boundary moves rely on clearing before focusing.
        focusModelLockableTable.focusedCellProperty().addListener((ov, oldFocusedCell, newFocusedCell) -> {
            setFocusedCellReflexion(newFocusedCell);
        });

        focusModelTable.focusedCellProperty().addListener((ov, oldFocusedCell, newFocusedCell) -> {
            setFocusedCellReflexion(newFocusedCell);
        });
    }

    /**
     * Set focusedCell property of {@link TableViewFocusModel} using reflection.
     *
     * @param newFocusedCell the new focused cell
     */
    protected void setFocusedCellReflexion(TablePosition newFocusedCell) {
        Method method;
        try {
            // The private setter is looked up again on every call; the inherited focusedCell
            // property cannot be set from outside FocusModel's own code otherwise.
            method = ReflectionUtils.getPrivateMethod(TableViewFocusModel.class, "setFocusedCell",
                new Class[]{TablePosition.class});

            method.invoke(this, newFocusedCell);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
            // On failure the stack trace is printed and this model keeps its previous cell, out of
            // step with the inner tables.
            e.printStackTrace();
        }
    }

    /**
     * Set focusedIndex property of {@link FocusModel} using reflection.
     *
     * @param focusedIndex the new focused index
     */
    protected void setFocusedIndexReflexion(int focusedIndex) {
        Method method;
        try {
            // Looked up on FocusModel, where the private focusedIndex setter is declared, rather
            // than on TableViewFocusModel.
            method = ReflectionUtils.getPrivateMethod(FocusModel.class, "setFocusedIndex",
                new Class[]{int.class});
            // The listeners pass -1 only when neither inner table has focus.
            method.invoke(this, focusedIndex);

        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on each call from the locked table's column tree, so column changes are seen without
     * extra listeners.
     */
    private List<TableColumn<T, ?>> getLockableColumns() {
        return ITXTableViewUtils.flatColumns(lockableTableInner.getColumns()).collect(Collectors.toList());
    }

}
