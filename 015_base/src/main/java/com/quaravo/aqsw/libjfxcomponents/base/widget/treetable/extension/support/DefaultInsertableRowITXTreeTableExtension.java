package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractInsertableRowITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.InsertableTreeRowList;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.TreeTableView.TreeTableViewFocusModel;
import javafx.scene.control.TreeTableView.TreeTableViewSelectionModel;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;

/**
 * The Class DefaultInsertableRowITXTreeTableExtension.
 *
 * @param <T> the generic type
 */
public class DefaultInsertableRowITXTreeTableExtension<T> extends
        AbstractInsertableRowITXTableExtension<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>, ITXTreeTableView<T>, TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> {

    /**
     * Flag set while an inserted item is being added to the source root.
     */
    private boolean replaceInsertedItem = false;

    /**
     * The insertable row list wrapper.
     */
    private InsertableTreeRowList<T> insertableRowList;

    /**
     * Flag to lock the valueProperty change listener.
     */
    private boolean lockValuePropertyListener = false;

    /**
     * Related lockable extension instance.
     */
    private DefaultLockableITXTreeTableExtension<T> lockableExtension;

    /**
     * Change listener to wrap the table value again when it changes.
     */
    private final ChangeListener<? super TreeItem<T>> valuePropertyListener = (observable, oldValue, newValue) -> {
        if (!this.lockValuePropertyListener) {
            this.adaptTableValue();
        }
    };

    /**
     * Keeps the previously focused row selected while an inserted item is being added.
     */
    private final ChangeListener<? super TreeTablePosition> focusedCellListener = (observable, oldValue, newValue) -> {
        TreeTableViewSelectionModel<T> selectionModel = getTable().getSelectionModel();

        // Restore the previous selection when the focus moves up during an insertion
        if (oldValue.getRow() > newValue.getRow() && this.replaceInsertedItem) {
            // Only an upward move while replaceInsertedItem is set is undone. For example, focus
            // going from row 5 to row 4 reselects row 5 in the old column.
            selectionModel.clearAndSelect(oldValue.getRow(), oldValue.getTableColumn());
        }
    };

    /**
     * Mouse event handler used to catch insertable columns cell clicks.
     */
    private final EventHandler<MouseEvent> openCellEditMouseEvent = event -> {
        // Registered as a MOUSE_PRESSED filter, so it runs before the cells' own handlers.
        if (event.isPrimaryButtonDown()) {
            // get the intersected node of the event
            PickResult pickResult = event.getPickResult();
            Node intersectedNode = null;
            if (pickResult != null) {
                intersectedNode = pickResult.getIntersectedNode();
            }
            // get the cell (if exists) of the intersected node
            TreeTableCell<T, ?> cell = null;
            if (intersectedNode != null) {
                cell = (TreeTableCell<T, ?>) getAncestorOfClass(TreeTableCell.class, TreeTableView.class, intersectedNode);
            }
            // if the column is insertable
            if (cell != null) {
                TreeTableColumn<T, ?> tableColumn = cell.getTableColumn();
                if (this.isInsertableColumn(tableColumn.getId())) {
                    // Selection is set before opening the editor, so the edited cell is also the
                    // selected one.
                    getTable().getSelectionModel().clearAndSelect(cell.getIndex(), tableColumn);
                    openCellEditor(cell.getIndex(), tableColumn);

                    // if the column clicked is not the first visible then consume the event
                    if (!this.getVisibleLeafColumns(getTable().getField()).get(0).getId().equals(tableColumn.getId())) {
                        // Presses in the first visible column, locked columns included, go on to
                        // the table. Any other insertable column consumes the press. At least one
                        // visible leaf column is expected, since get(0) is read.
                        event.consume();
                    }
                }
            }
        }
    };

    /**
     * Returns the unwrapped source root, not the InsertableTreeRowList set as the table value. It
     * is null until a non-null value has been adapted.
     */
    @Override
    public TreeItem<T> getTableValue() {
        // get the source root available in adaptTableValue
        return insertableRowList == null ? null : insertableRowList.getSourceRoot();
    }

    @Override
    public T getInsertableItem() {
        // Null until a non-null table value has been wrapped.
        return insertableRowList == null ? null : insertableRowList.getInsertableRow();
    }

    @Override
    public void autoConfigure() {
        // Configure the table field to not allow sorting when the row list
        // is InsertableRowList instance
        if (lockableExtension != null) {
            // The locked table gets the same policy as the main field, so sorting behaves alike on
            // both sides.
            lockableExtension.getInnerLockableTable().setSortPolicy(treeTable -> treeTable.getRoot() instanceof InsertableTreeRowList);
        }
        // The policy never reorders children itself. It only reports true when the root is an
        // InsertableTreeRowList, and false otherwise.
        getTable().getField().setSortPolicy(treeTable -> treeTable.getRoot() instanceof InsertableTreeRowList);

        // Add event filter to catch cell click in insertable columns
        getTable().addEventFilter(MouseEvent.MOUSE_PRESSED, openCellEditMouseEvent);
        super.autoConfigure();
    }

    @Override
    protected void configureOtherExtensions() {
        // Check if the table have a lockable extension
        lockableExtension = (DefaultLockableITXTreeTableExtension<T>) getTable()
                .getExtension(DefaultLockableITXTreeTableExtension.class);
    }

    /**
     * The current value is adapted before the listener is added, so it is wrapped once now and
     * later values are wrapped when they change.
     */
    @Override
    protected void configureTableValue() {
        // In the configuration phase prepare the insertable list if the table instance
        // necessary values have been set
        adaptTableValue();

        // Listen to the value property changes to add the necessary elements to pass
        // the value to the InsertableRowList
        getTable().valueProperty().addListener(valuePropertyListener);
    }

    /**
     * Prepare the insertable list if the table instance necessary values have been set.
     */
    private void adaptTableValue() {
        // A null value is ignored, so the previous wrapper and insertable row stay in place.
        if (getTable().getValue() != null) {
            // The lock stops the setValue below from re-entering this method through
            // valuePropertyListener, which would wrap the wrapper again.
            this.lockValuePropertyListener = true;
            TreeItem<T> tableValue = getTable().getValue();

            // Wrap the value inside the wrapper to create the item to be inserted
            // (If has been set the insertable list we ignore the previous list)
            this.insertableRowList = new InsertableTreeRowList<>(tableValue);
            this.insertableRowList.setInsertableRow(this.getNewInstance());
            getTable().setValue(insertableRowList);
            this.lockValuePropertyListener = false;
        }
    }

    @Override
    protected void traversePrevious(TreeTableViewSelectionModel<T> selectionModel, TreeTableViewFocusModel<T> focusModel) {
        // Select the row above if we can't traverse forward
        // Focus and selection are cleared first, so the behavior's traversal starts with no
        // focused cell.
        focusModel.focus(-1);
        selectionModel.clearSelection();
        FocusTraversalInputMap.traverse(getTable().getField(), Direction.PREVIOUS, TraversalMethod.KEY);
    }

    @Override
    protected void setFocusedCellListener() {
        getTable().getField().getFocusModel().focusedCellProperty().addListener(focusedCellListener);
    }

    @Override
    protected void openCellEditor(int row, TreeTableColumn<T, ?> column) {
        if (lockableExtension != null) {
            // edit in the locked table if the column belongs to it
            ITXTreeTableViewControl<T> innerLockableTable = lockableExtension.getInnerLockableTable();
            ObservableList<TreeTableColumn<T, ?>> visibleLeafColumns = innerLockableTable.getVisibleLeafColumns();

            // edit must go to the table whose visible leaf columns hold the column. Locked columns
            // belong to the inner lockable table.
            if (visibleLeafColumns.contains(column)) {
                innerLockableTable.edit(row, column);
            } else {
                getTable().getField().edit(row, column);
            }
        } else {
            getTable().getField().edit(row, column);
        }
    }

    /**
     * Set a new instance to be inserted.
     *
     * @param insertedItem The item inserted into the list.
     */
    @Override
    protected void setInsertableRow(T insertedItem) {
        T insertableItem = this.getNewInstance();
        // The flag stays true across both the add and the row swap, so focusedCellListener
        // restores the selection if the focus moves up meanwhile. insertableRowList must exist,
        // which needs adaptTableValue to have run with a non-null value.
        this.replaceInsertedItem = true;

        TreeItem<T> insertedTreeItem = new TreeItem<>(insertedItem);
        TreeItem<T> sourceRoot = this.insertableRowList.getSourceRoot();
        if (sourceRoot instanceof FilterableTreeItem) {
            ((FilterableTreeItem<T>) sourceRoot).addItem(insertedTreeItem);
        } else {
            sourceRoot.getChildren().add(insertedTreeItem);
        }
        this.insertableRowList.setInsertableRow(insertableItem);
        this.replaceInsertedItem = false;

        // Force to layout the table field to update the info rendered
        this.updateLayout();
    }

    @Override
    protected void updateLayout() {
        // Both tables are laid out so the locked and main sides redraw the change.
        if (this.lockableExtension != null) {
            this.lockableExtension.getInnerLockableTable().layout();
        }
        getTable().getField().layout();
    }

    @Override
    protected ObservableList<TreeTableColumn<T, ?>> getVisibleLeafColumns(ITXTreeTableViewControl<T> table) {
        if (lockableExtension != null) {
            // get the visible columns of the locked table
            ITXTreeTableViewControl<T> innerLockableTable = lockableExtension.getInnerLockableTable();
            ObservableList<TreeTableColumn<T, ?>> visibleLeafColumns = innerLockableTable.getVisibleLeafColumns();
            // Locked columns come first and main columns after, in a new list that does not track
            // later column changes. With 2 locked and 3 main columns, the first main column has
            // index 2.
            List<TreeTableColumn<T, ?>> combinedColumns = visibleLeafColumns.stream().collect(Collectors.toList());

            // add the columns of the main table in order to get all the information needed
            combinedColumns.addAll(table.getVisibleLeafColumns());

            // return the list
            return FXCollections.observableArrayList(combinedColumns);
        }

        return table.getVisibleLeafColumns();
    }

    @Override
    protected T getCurrentItem(int index) {
        // index must be within the expanded rows. An out-of-range index gives a null item here,
        // and the next line throws.
        TreeItem<T> row = getTable().getField().getTreeItem(index);
        return row.getValue();
    }

    @Override
    protected TreeTableColumn<T, ?> getFocusedColumn(TreeTableViewFocusModel<T> focusModel) {
        return focusModel.getFocusedCell().getTableColumn();
    }

    @Override
    protected int getLastRowIndex(ITXTreeTableViewControl<T> table) {
        // Index of the last expanded row. An empty table gives -1.
        return table.getExpandedItemCount() - 1;
    }

    @Override
    protected int getVisibleLeafIndex(ITXTreeTableViewControl<T> table, TreeTableColumn<T, ?> column) {
        // The index is in the combined locked-then-main order, not the main table's own order.
        return getVisibleLeafColumns(table).indexOf(column);
    }
}
