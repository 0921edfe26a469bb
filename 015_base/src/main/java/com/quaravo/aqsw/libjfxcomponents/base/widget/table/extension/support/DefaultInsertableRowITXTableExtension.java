/*
 * Wraps the table's value list in an InsertableRowList that carries one extra item built by
 * getNewInstance, and rebuilds that wrapper whenever the value property is replaced from outside.
 * autoConfigure installs sort policies, adds a mouse-press filter that opens editors on insertable
 * columns, then hands over to the base class. When an item is inserted, setInsertableRow adds it
 * to the underlying source list and puts a fresh instance in the insertable slot. If a lockable
 * extension is present, editing, layout and column lookups cover its inner locked table as well as
 * the main one.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractInsertableRowITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.InsertableRowList;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.collections.transformation.TransformationList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;

/**
 * ITXTableView extension to manage at runtime an insertable row.
 *
 * @param <T> Class type of the table elements
 */
public class DefaultInsertableRowITXTableExtension<T>
    extends AbstractInsertableRowITXTableExtension<T, ObservableList<T>, T, ITXTableViewControl<T>, ITXTableView<T>,
        TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> {

    /**
     * True only while setInsertableRow adds an item; focusedCellListener reads it to keep the
     * selection on the old row during that window.
     */
    private boolean replaceInsertedItem = false;
    private InsertableRowList<T> insertableRowList;
    /**
     * Raised around our own setValue call so that valuePropertyListener does not react to it and
     * wrap the wrapper again in a loop.
     */
    private boolean lockValuePropertyListener = false;
    private DefaultLockableITXTableExtension<T> lockableExtension;
    /**
     * Any outside replacement of the table value is rewrapped into a new InsertableRowList.
     */
    private final ChangeListener<? super ObservableList<T>> valuePropertyListener =
        (ov, o, n) -> {
            if (!lockValuePropertyListener) {
                adaptTableValue();
            }
        };
    private final ChangeListener<? super TablePosition> focusedCellListener =
        (ov, o, n) -> {
            TableView.TableViewSelectionModel<T> selectionModel = getTable().getSelectionModel();
            // Only an upward focus move during an insertion is undone, for example focus going
            // from row 5 to row 4 reselects row 5 in the old column.
            if (o.getRow() > n.getRow() && replaceInsertedItem) {
                selectionModel.clearAndSelect(o.getRow(), o.getTableColumn());
            }
        };
    /**
     * Registered as an event filter, so it sees the press before the cell's own handlers do.
     */
    private final EventHandler<MouseEvent> openCellEditMouseEvent = event ->
    {
        if (event.isPrimaryButtonDown()) {
            PickResult pickResult = event.getPickResult();
            Node intersectedNode = null;
            if (pickResult != null) {
                intersectedNode = pickResult.getIntersectedNode();
            }
            TableCell<T, ?> cell = null;
            if (intersectedNode != null) {
                // Looks up the TableCell that contains the picked node, if there is one.
                cell = getAncestorOfClass(TableCell.class, TableView.class, intersectedNode
                );
            }
            if (cell != null) {
                TableColumn<T, ?> tableColumn = cell.getTableColumn();
                // Only insertable columns, matched by column id, get this treatment; consuming the
                // event stops the normal press handling for them.
                if (isInsertableColumn(tableColumn.getId())) {
                    getTable().getSelectionModel().clearAndSelect(cell.getIndex(), tableColumn);
                    openCellEditor(cell.getIndex(), tableColumn);
                    event.consume();
                }
            }
        }
    };

    @Override
    public ObservableList<T> getTableValue() {
        // Returns the list that was wrapped, not the InsertableRowList itself.
        return (ObservableList<T>) insertableRowList.getSource();
    }

    @Override
    public T getInsertableItem() {
        return insertableRowList.getInsertableRow();
    }

    @Override
    public void autoConfigure() {
        if (lockableExtension != null) {
            // The sort policy does not sort; it reports success only while the items are an
            // InsertableRowList.
            lockableExtension.getInnerLockableTable().setSortPolicy(tableView -> tableView.getItems() instanceof InsertableRowList);
        }
        getTable().getField().setSortPolicy(tableView -> tableView.getItems() instanceof InsertableRowList);
        getTable().addEventFilter(MouseEvent.MOUSE_PRESSED, openCellEditMouseEvent);
        super.autoConfigure();
    }

    @Override
    protected void configureOtherExtensions() {
        // Null when the table has no lockable extension; each later use checks for that.
        this.lockableExtension = (DefaultLockableITXTableExtension<T>) getTable().getExtension(DefaultLockableITXTableExtension.class);
    }

    @Override
    protected void configureTableValue() {
        // The value is wrapped before the listener is attached, so this first wrap does not fire
        // it.
        adaptTableValue();
        getTable().valueProperty().addListener(valuePropertyListener);
    }

    private void adaptTableValue() {
        insertableRowList = new InsertableRowList<>(getTable().getValue());
        insertableRowList.setInsertableRow(getNewInstance());
        lockValuePropertyListener = true;
        getTable().setValue(insertableRowList);
        lockValuePropertyListener = false;
    }

    @Override
    protected void traversePrevious(TableView.TableViewSelectionModel<T> selectionModel, TableView.TableViewFocusModel<T> focusModel) {
        // Clears focus and selection in the table, then moves keyboard focus to the previous
        // focusable node.
        focusModel.focus(-1);
        selectionModel.clearSelection();
        FocusTraversalInputMap.traverse(getTable().getField(), Direction.PREVIOUS, TraversalMethod.KEY);
    }

    @Override
    protected void setFocusedCellListener() {
        getTable().getField().getFocusModel().focusedCellProperty().addListener(focusedCellListener);
    }

    @Override
    protected void openCellEditor(int row, TableColumn<T, ?> column) {
        ITXTableViewControl<T> innerLockableTable;
        if (lockableExtension != null) {
            innerLockableTable = lockableExtension.getInnerLockableTable();
            ObservableList<TableColumn<T, ?>> visibleLeafColumns = innerLockableTable.getVisibleLeafColumns();
            // A column counts as locked when it is among the inner table's visible leaf columns,
            // and then that table opens the editor.
            if (visibleLeafColumns.contains(column)) {
                innerLockableTable.edit(row, column);
            }
            else {
                getTable().getField().edit(row, column);
            }
        }
        else {
            getTable().getField().edit(row, column);
        }
    }

    @Override
    protected void setInsertableRow(T insertedItem) {
        T insertableItem = getNewInstance();
        // The flag is raised before the add because adding can move focus, and it is lowered only
        // after the fresh insertable instance is in place.
        replaceInsertedItem = true;
        ObservableList<T> sourceList = getSourceList();
        sourceList.add(insertedItem);
        insertableRowList.setInsertableRow(insertableItem);
        replaceInsertedItem = false;
        updateLayout();
    }

    @Override
    protected void updateLayout() {
        if (lockableExtension != null) {
            lockableExtension.getInnerLockableTable().layout();
        }
        getTable().getField().layout();
    }

    /**
     * Goes through one SortedList and, beneath it, one more TransformationList. For example, a
     * SortedList over a FilteredList over a base list returns the base list. A lone FilteredList
     * is not unwrapped.
     */
    private ObservableList<T> getSourceList() {
        ObservableList<T> source = (ObservableList<T>) insertableRowList.getSource();
        if (source instanceof SortedList) {
            source = (ObservableList<T>) ((SortedList<T>) source).getSource();
            if (source instanceof TransformationList) {
                source = (ObservableList<T>) ((TransformationList<T, T>) source).getSource();
            }
        }
        return source;
    }

    @Override
    protected ObservableList<TableColumn<T, ?>> getVisibleLeafColumns(ITXTableViewControl<T> table) {
        if (lockableExtension != null) {
            ITXTableViewControl<T> innerLockableTable = lockableExtension.getInnerLockableTable();
            ObservableList<TableColumn<T, ?>> visibleLeafColumns = innerLockableTable.getVisibleLeafColumns();
            // Locked columns come first, then the main table's. With 2 locked and 3 main columns,
            // index 3 is the first main column, which is what getVisibleLeafIndex relies on.
            List<TableColumn<T, ?>> combinedLeafColumns = visibleLeafColumns.stream().collect(Collectors.toList());
            combinedLeafColumns.addAll(table.getVisibleLeafColumns());
            return FXCollections.observableArrayList(combinedLeafColumns);
        }
        return table.getVisibleLeafColumns();
    }


    @Override
    protected T getCurrentItem(int index) {
        // Reads from the table's current value, which after adaptTableValue is the
        // InsertableRowList.
        return getTable().getValue().get(index);
    }

    @Override
    protected TableColumn<T, ?> getFocusedColumn(TableView.TableViewFocusModel<T> focusModel) {
        return focusModel.getFocusedCell().getTableColumn();
    }

    @Override
    protected int getLastRowIndex(ITXTableViewControl<T> table) {
        // Yields -1 for an empty table.
        return table.getItems().size() - 1;
    }

    @Override
    protected int getVisibleLeafIndex(ITXTableViewControl<T> table, TableColumn<T, ?> column) {
        return getVisibleLeafColumns(table).indexOf(column);
    }

}
