/*
 * Combines the selection of two tree tables, a lockable side table and the main table, into one
 * selection model over the main table's inner view. Row-based calls go to both inner selection
 * models so their rows stay aligned. Cell-based calls go to whichever table owns the column,
 * judged against the flattened columns of the lockable table. Keyboard moves read the focused cell
 * from the main wrapper's focus model and cross between the tables at their edge columns. Merged
 * lists of items, cells and indices, plus the selected item and index, are kept current by
 * listeners that the constructor installs on both inner models.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;

public class LockableITXTreeTableViewSelectionModel<T> extends TreeTableView.TreeTableViewSelectionModel<T> {

    /**
     * Main wrapper whose focus model supplies the focused cell for every keyboard move and backs
     * focus and getFocusedIndex.
     */
    private final ITXTreeTableView<T> itxTreeTable;
    /**
     * Inner view of the lockable table; its columns decide which cell calls and range ends belong
     * to the lockable side.
     */
    private final TreeTableView<T> lockableTableInner;
    private final TreeTableView<T> tableInner;
    /**
     * Selection models taken from the two wrappers; most delegating calls use these rather than
     * asking the inner views for theirs.
     */
    private final TreeTableView.TreeTableViewSelectionModel<T> selectionModelLockableTable;
    private final TreeTableView.TreeTableViewSelectionModel<T> selectionModelTable;

    /**
     * Merged lists assigned once in the constructor; later updates change their contents in place,
     * so a list handed to callers stays live.
     */
    private ObservableList<TreeItem<T>> selectedItems;
    private ObservableList<TreeTablePosition<T, ?>> selectedCells;
    private ObservableList<Integer> selectedIndices;

    public LockableITXTreeTableViewSelectionModel(ITXTreeTableView<T> lockableTreeTable, ITXTreeTableView<T> treeTable) {
        // The base model needs a TreeTableView, and the main table's inner view is the one it is
        // given.
        super(treeTable.getField());
        this.itxTreeTable = treeTable;
        this.lockableTableInner = lockableTreeTable.getField();
        this.tableInner = treeTable.getField();
        this.selectionModelLockableTable = lockableTreeTable.getSelectionModel();
        this.selectionModelTable = treeTable.getSelectionModel();
        // The configure steps read the inner models, so they must run after all the final fields
        // above are set.
        configureSelectedItems();
        configureSelectedIndices();
        configureSelectedItem();
        configureSelectedIndex();
        configureSelectedCells();
        configureSelectionMode();
        configureCellSelectionEnabled();
    }

    @Override
    public void selectRange(int start, int end) {
        // Row ranges go to both tables so the same rows are highlighted on both sides of the
        // boundary.
        selectionModelTable.selectRange(start, end);
        selectionModelLockableTable.selectRange(start, end);
    }

    @Override
    public boolean isEmpty() {
        // Reported empty only when neither inner model has anything selected.
        return selectionModelLockableTable.isEmpty() && selectionModelTable.isEmpty();
    }

    @Override
    public ObservableList<TreeItem<T>> getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public ObservableList<TreeTablePosition<T, ?>> getSelectedCells() {
        return this.selectedCells;
    }

    @Override
    public boolean isSelected(int index) {
        // A row counts as selected if either table has it selected, for example one selected only
        // by a cell in the lockable table.
        return selectionModelLockableTable.isSelected(index) || selectionModelTable.isSelected(index);
    }

    @Override
    public boolean isSelected(int row, TableColumnBase<TreeItem<T>, ?> column) {
        // Any column not found among the lockable table's flattened columns is treated as
        // belonging to the main table.
        if (getLockableColumns().contains(column)) {
            return selectionModelLockableTable.isSelected(row, column);
        } else {
            return selectionModelTable.isSelected(row, column);

        }
    }

    @Override
    public void select(int row) {
        selectionModelTable.select(row);
        selectionModelLockableTable.select(row);
    }

    @Override
    public void select(TreeItem<T> obj) {
        selectionModelTable.select(obj);
        selectionModelLockableTable.select(obj);
    }

    @Override
    public void select(int row, TableColumnBase<TreeItem<T>, ?> column) {
        // Only the owning table receives the cell, so the other table's selection is left as it
        // was.
        if (getLockableColumns().contains(column)) {
            lockableTableInner.getSelectionModel().select(row, column);
        } else {
            tableInner.getSelectionModel().select(row, column);
        }

    }

    @Override
    public void clearAndSelect(int row) {
        selectionModelTable.clearAndSelect(row);
        selectionModelLockableTable.clearAndSelect(row);
    }

    @Override
    public void clearAndSelect(int row, TableColumnBase<TreeItem<T>, ?> column) {
        // The other table is cleared first, so afterwards exactly this one cell is selected across
        // both tables; without that step, cells in the other table would remain selected.
        if (getLockableColumns().contains(column)) {
            tableInner.getSelectionModel().clearSelection();
            lockableTableInner.getSelectionModel().clearAndSelect(row, column);
        }

        else {
            lockableTableInner.getSelectionModel().clearSelection();
            tableInner.getSelectionModel().clearAndSelect(row, column);
        }
    }

    @Override
    public void focus(int row) {
        // Focus is kept in the main wrapper's focus model, the same source getFocusedIndex and the
        // keyboard moves read from.
        this.itxTreeTable.getFocusModel().focus(row);
    }

    @Override
    public int getFocusedIndex() {
        return itxTreeTable.getFocusModel().getFocusedIndex();
    }

    @Override
    public void clearSelection(int index) {
        // Clearing a row must happen in both tables, since row selections are mirrored by select
        // and selectRange.
        selectionModelTable.clearSelection(index);
        selectionModelLockableTable.clearSelection(index);
    }

    @Override
    public void clearSelection() {
        selectionModelTable.clearSelection();
        selectionModelLockableTable.clearSelection();
    }

    @Override
    public void clearSelection(int row, TableColumnBase<TreeItem<T>, ?> column) {
        // Like select with a column, only the owning table is touched.
        if (getLockableColumns().contains(column)) {
            lockableTableInner.getSelectionModel().clearSelection(row, column);
        } else {
            tableInner.getSelectionModel().clearSelection(row, column);
        }
    }

    @Override
    public void selectLeftCell() {
        // Every navigation method starts from this focused cell; its column decides which table
        // handles the move.
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        // Inside the lockable table the inner model moves left by itself; its left edge has no
        // table beyond it.
        if (getLockableColumns().contains(tableColumn)) {
            selectionModelLockableTable.selectLeftCell();
        } else if (tableInner.getVisibleLeafColumns().get(0).equals(tableColumn)) {
            // Leaving the first column of the table moves to the last column of the lockable table
            ObservableList<TreeTableColumn<T, ?>> tableColumns = lockableTableInner.getVisibleLeafColumns();
            // With lockable visible leaves A, B and main leaves C, D, a left move from C on row 3
            // selects row 3 in column B.
            TreeTableColumn<T, ?> treeTableColumn = tableColumns.get(tableColumns.size() - 1);
            selectionModelLockableTable.select(focusedCell.getRow(), treeTableColumn);
        } else {
            // Any other main-table column has a left neighbour within the same table.
            selectionModelTable.selectLeftCell();
        }
    }

    @Override
    public void selectRightCell() {
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        if (getLockableColumns().contains(tableColumn)) {

            List<TreeTableColumn<T, ?>> lockableTableColumns = getLockableColumns();

            // The last entry of the flattened lockable columns is taken as the boundary column; a
            // right move from it jumps to the main table's first visible leaf.
            TreeTableColumn<T, ?> treeTableColumn = lockableTableColumns.get(lockableTableColumns.size() - 1);
            if (treeTableColumn.equals(tableColumn)) {
                // With lockable A, B and main C, D, a right move from B on row 3 selects row 3 in
                // column C.
                selectionModelTable.select(focusedCell.getRow(), this.tableInner.getVisibleLeafColumns().get(0));
            }

            else {
                selectionModelLockableTable.selectRightCell();
            }
        } else {
            // Right moves that start in the main table never cross back into the lockable table.
            selectionModelTable.selectRightCell();
        }

    }

    @Override
    public void selectAboveCell() {
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        // Vertical moves keep the column, so they stay in the table that owns the focused column.
        if (getLockableColumns().contains(tableColumn)) {
            selectionModelLockableTable.selectAboveCell();
        } else {
            selectionModelTable.selectAboveCell();
        }

    }

    @Override
    public void selectBelowCell() {
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        // Same routing as selectAboveCell, one row down.
        if (getLockableColumns().contains(tableColumn)) {
            selectionModelLockableTable.selectBelowCell();
        } else {
            selectionModelTable.selectBelowCell();
        }

    }

    protected void configureSelectedItems() {
        // Starts empty and is only filled when an inner list next fires an invalidation, so
        // selections that exist before construction are not copied in.
        final ObservableList<TreeItem<T>> mergedItems = FXCollections.observableArrayList();
        final ObservableList<TreeItem<T>> selectedItemsTable = selectionModelTable.getSelectedItems();
        final ObservableList<TreeItem<T>> selectedItemsLockableTable = selectionModelLockableTable.getSelectedItems();
        // The merged list becomes the object returned by getSelectedItems.
        this.selectedItems = mergeSelectedItems(mergedItems, selectedItemsTable, selectedItemsLockableTable);
    }

    protected void configureSelectedCells() {
        final ObservableList<TreeTablePosition<T, ?>> mergedCells = FXCollections.observableArrayList();
        final ObservableList<TreeTablePosition<T, ?>> selectedCellsTable = selectionModelTable.getSelectedCells();
        final ObservableList<TreeTablePosition<T, ?>> selectedCellsLockableTable = selectionModelLockableTable.getSelectedCells();
        // The merged list becomes the object returned by getSelectedCells.
        this.selectedCells = mergeSelectedCells(mergedCells, selectedCellsTable, selectedCellsLockableTable);
    }

    protected void configureSelectedIndices() {
        final ObservableList<Integer> mergedIndices = FXCollections.observableArrayList();
        final ObservableList<Integer> selectedIndicesTable = selectionModelTable.getSelectedIndices();
        final ObservableList<Integer> selectedIndicesLockableTable = selectionModelLockableTable.getSelectedIndices();
        // The merged list becomes the object returned by getSelectedIndices.
        this.selectedIndices = mergeSelectedIndices(mergedIndices, selectedIndicesTable, selectedIndicesLockableTable);
    }

    /**
     * The raw return type lets the result be assigned to the typed field, which is why unchecked
     * warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    protected ObservableList mergeSelectedIndices(ObservableList<Integer> into, ObservableList<Integer> list1,
                                                  ObservableList<Integer> list2) {
        final ObservableList<Integer> finalList = into;
        // On any change to either source list, entries from either side that are not yet merged
        // are appended, then merged entries found in neither source are removed. For example, with
        // merged [2, 5], list1 changing to [5, 7] and list2 at [5]: 7 is appended, giving [2, 5,
        // 7], then 2 is dropped, giving [5, 7]. New entries are appended, not sorted.
        final InvalidationListener listener = e -> {
            List<Integer> missingEntries = list1.stream().filter(item -> !finalList.contains(item)).collect(Collectors.toList());
            List<Integer> list2MissingEntries = list2.stream().filter(item -> !finalList.contains(item)).collect(Collectors.toList());
            missingEntries.addAll(list2MissingEntries);
            finalList.addAll(missingEntries.stream().filter(item -> !finalList.contains(item)).collect(Collectors.toList()));
            finalList.removeAll(
                    finalList.stream().filter(item -> !list1.contains(item) && !list2.contains(item)).collect(Collectors.toList()));
        };

        // The same listener serves both sources, since each pass recomputes the union from both
        // lists regardless of which one changed.
        list1.addListener(listener);
        list2.addListener(listener);
        return finalList;
    }

    protected ObservableList<TreeTablePosition<T, ?>> mergeSelectedCells(ObservableList<TreeTablePosition<T, ?>> into,
                                                                         ObservableList<TreeTablePosition<T, ?>> list1,
                                                                         ObservableList<TreeTablePosition<T, ?>> list2) {
        final ObservableList<TreeTablePosition<T, ?>> finalList = into;
        // Same union-and-prune pass as mergeSelectedIndices; membership relies on the positions'
        // equals, so one cell position occurs once in the merged list.
        final InvalidationListener listener = e -> {
            List<TreeTablePosition<T, ?>> missingEntries = list1.stream().filter(item -> !finalList.contains(item))
                                                         .collect(Collectors.toList());
            List<TreeTablePosition<T, ?>> list2MissingEntries = list2.stream().filter(item -> !finalList.contains(item))
                                                          .collect(Collectors.toList());
            missingEntries.addAll(list2MissingEntries);
            finalList.addAll(missingEntries.stream().filter(item -> !finalList.contains(item)).collect(Collectors.toList()));
            finalList.removeAll(
                    finalList.stream().filter(item -> !list1.contains(item) && !list2.contains(item)).collect(Collectors.toList()));
        };

        // Both sources share one listener, so a change on either side triggers a full pass over
        // both.
        list1.addListener(listener);
        list2.addListener(listener);
        return finalList;
    }

    @SuppressWarnings("unchecked")
    protected ObservableList mergeSelectedItems(ObservableList<TreeItem<T>> into, ObservableList<TreeItem<T>> list1,
                                                ObservableList<TreeItem<T>> list2) {
        // Same union-and-prune pass as mergeSelectedIndices, applied to tree items; an item
        // selected in both tables appears once.
        final ObservableList<TreeItem<T>> finalList = into;
        final InvalidationListener listener = e -> {
            List<TreeItem<T>> missingEntries = list1.stream().filter(item -> !finalList.contains(item)).collect(Collectors.toList());
            List<TreeItem<T>> list2MissingEntries = list2.stream().filter(item -> !finalList.contains(item)).collect(Collectors.toList());
            missingEntries.addAll(list2MissingEntries);
            finalList.addAll(missingEntries.stream().filter(item -> !finalList.contains(item)).collect(Collectors.toList()));
            finalList.removeAll(
                    finalList.stream().filter(item -> !list1.contains(item) && !list2.contains(item)).collect(Collectors.toList()));
        };

        list1.addListener(listener);
        list2.addListener(listener);
        return finalList;
    }

    protected void configureSelectedItem() {
        selectionModelLockableTable.selectedItemProperty().addListener((ChangeListener<TreeItem<T>>) (observable, oldValue,
                                                                                                      newValue) -> {
            // A non-null new value always wins; a null one falls back to the main table's current
            // item, which may itself be null. For example, if the lockable side clears while the
            // main side still holds item X, the selected item becomes X.
            if ((newValue == null && selectionModelTable.getSelectedItem() == null) || newValue != null) {
                setSelectedItem(newValue);
            } else {
                setSelectedItem(selectionModelTable.getSelectedItem());
            }
        });

        selectionModelTable.selectedItemProperty().addListener((ChangeListener<TreeItem<T>>) (observable, oldValue, newValue) -> {
            // Mirror of the rule above, with the lockable table as the fallback.
            if ((newValue == null && selectionModelLockableTable.getSelectedItem() == null) || newValue != null) {
                setSelectedItem(newValue);
            } else {
                setSelectedItem(selectionModelLockableTable.getSelectedItem());
            }
        });
    }

    protected void configureSelectedIndex() {
        selectionModelLockableTable.selectedIndexProperty().addListener((ChangeListener<Number>) (observable, oldValue,
                                                                                                  newValue) -> {
            int selectedIndex = newValue.intValue();
            // Same rule as configureSelectedItem, with -1 meaning nothing selected: -1 from one
            // side yields the other side's index, if it has one.
            if ((selectedIndex == -1 && selectionModelTable.getSelectedIndex() == -1) || selectedIndex != -1) {
                setSelectedIndex(selectedIndex);
            } else {
                setSelectedIndex(selectionModelTable.getSelectedIndex());
            }
        });

        selectionModelTable.selectedIndexProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
            int selectedIndex = newValue.intValue();
            // Mirror of the rule above, with the lockable table as the fallback.
            if ((selectedIndex == -1 && selectionModelLockableTable.getSelectedIndex() == -1) || selectedIndex != -1) {
                setSelectedIndex(selectedIndex);
            } else {
                setSelectedIndex(selectionModelLockableTable.getSelectedIndex());
            }
        });
    }

    protected void configureSelectionMode() {
        // Binding bidirectionally makes the main model take this model's value, so copying the
        // main mode in first keeps the main table's mode.
        setSelectionMode(selectionModelTable.getSelectionMode());
        selectionModelTable.selectionModeProperty().bindBidirectional(selectionModeProperty());
    }

    protected void configureCellSelectionEnabled() {
        // Changes go one way, from this model to the models of both tables.
        cellSelectionEnabledProperty().addListener(
                (ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                    // Both inner models get the new value, so cell-level calls routed to either
                    // table behave alike.
                    selectionModelTable.setCellSelectionEnabled(newValue);
                    selectionModelLockableTable.setCellSelectionEnabled(newValue);
                });
    }

    @Override
    public void selectAll() {
        // Both tables select everything, so every row and item appears in the merged lists.
        selectionModelTable.selectAll();
        selectionModelLockableTable.selectAll();
    }

    @Override
    public void selectFirst() {
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        // Moving to the first row stays in the table that owns the focused column.
        if (getLockableColumns().contains(tableColumn)) {
            selectionModelLockableTable.selectFirst();
        } else {
            selectionModelTable.selectFirst();
        }
    }

    @Override
    public void selectLast() {
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        // Moving to the last row follows the same ownership routing as selectFirst.
        if (getLockableColumns().contains(tableColumn)) {
            selectionModelLockableTable.selectLast();
        } else {
            selectionModelTable.selectLast();
        }
    }

    @Override
    public void selectPrevious() {
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        // Previous and next moves follow the same ownership routing as the vertical cell moves.
        if (getLockableColumns().contains(tableColumn)) {
            selectionModelLockableTable.selectPrevious();
        } else {
            selectionModelTable.selectPrevious();
        }
    }

    @Override
    public void selectNext() {
        final TreeTablePosition<T, ?> focusedCell = itxTreeTable.getFocusModel().getFocusedCell();
        final TreeTableColumn<T, ?> tableColumn = focusedCell.getTableColumn();

        if (getLockableColumns().contains(tableColumn)) {
            selectionModelLockableTable.selectNext();
        } else {
            selectionModelTable.selectNext();
        }

    }

    @Override
    public void selectRange(int minRow, TableColumnBase<TreeItem<T>, ?> minColumn, int maxRow,
                            TableColumnBase<TreeItem<T>, ?> maxColumn) {
        // When maxColumn is lockable, the whole range stays in the lockable table. When minColumn
        // is a column of the main table, nested ones included, the whole range stays there. Otherwise the
        // range crosses the boundary and is split. The lockable part runs from minColumn to its
        // last visible leaf, and the main part runs from its first visible leaf to maxColumn.
        if (getLockableColumns().contains(maxColumn)) {
            // Handled first, so a range whose both ends are lockable never reaches the main table.
            selectionModelLockableTable.selectRange(minRow, minColumn, maxRow, maxColumn);
        } else if (getColumns().contains(minColumn)) {
            selectionModelTable.selectRange(minRow, minColumn, maxRow, maxColumn);
        } else {
            ObservableList<TreeTableColumn<T, ?>> columnsLockableTable = lockableTableInner.getVisibleLeafColumns();
            // The boundary columns are read from the visible leaves, so hidden columns are never
            // used as split points.
            TreeTableColumn<T, ?> lastColumnLockableTable = columnsLockableTable.get(columnsLockableTable.size() - 1);
            TreeTableColumn<T, ?> firstColumnTable = (TreeTableColumn<T, ?>) tableInner.getVisibleLeafColumns().get(0);
            selectionModelLockableTable.selectRange(minRow, minColumn, maxRow, lastColumnLockableTable);
            // For lockable A, B and main C, D, a range A to D is split into A to B in the lockable
            // table and C to D in the main table, each over the same rows.
            selectionModelTable.selectRange(minRow, firstColumnTable, maxRow, maxColumn);
        }
    }

    @Override
    public ObservableList<Integer> getSelectedIndices() {
        return this.selectedIndices;
    }

    @Override
    public void selectIndices(int row, int... rows) {
        // Indices go to both tables so row selection stays mirrored on each side.
        selectionModelTable.selectIndices(row, rows);
        selectionModelLockableTable.selectIndices(row, rows);

    }

    private List<TreeTableColumn<T, ?>> getLockableColumns() {
        // Rebuilt on every call, so columns added, removed or regrouped after construction are
        // taken into account.
        return ITXTableViewUtils.flatColumns(lockableTableInner.getColumns()).collect(Collectors.toList());
    }

    private List<TreeTableColumn<T, ?>> getColumns() {
        // Returns the main table's columns flattened, so nested leaf columns are included.
        return ITXTableViewUtils.flatColumns(tableInner.getColumns()).collect(Collectors.toList());
    }
}
