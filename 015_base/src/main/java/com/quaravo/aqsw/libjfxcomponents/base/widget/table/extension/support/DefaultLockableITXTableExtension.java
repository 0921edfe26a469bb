/*
 * Supplies the concrete JavaFX operations that AbstractLockableColumnITXTableExtension uses to run
 * a second, locked table beside the main one. The locked table is a new ITXTableView that copies
 * the main table's header tooltip setting and row factory, and binds its fixed cell size and
 * editability to the main table. Selection and focus models are built over both tables. Columns
 * shown in the locked table are recreated by createFakeColumn. The other methods are thin adapters
 * for selection, focus, sort order, resize policy, scrolling and mouse hit-testing.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractLockableColumnITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.LockableITXTableViewFocusModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.LockableITXTableViewSelectionModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.TableHeaderRow;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

/**
 * ITXTableView extension to manage a locked column TableView. This extensions manages all the locked columns and cells in a locked table.
 * User can add more than one column to do field locked.
 *
 * @param <T> Class type of the table elements
 */
public class DefaultLockableITXTableExtension<T>
    extends AbstractLockableColumnITXTableExtension<T, ObservableList<T>, T, ITXTableViewControl<T>, ITXTableView<T>,
        TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> {


    @Override
    protected ITXTableView<T> getNewLockableTableView() {
        return new ITXTableView<>();
    }

    @Override
    protected LockableITXTableViewSelectionModel<T> getNewSelectionModel() {
        // The selection model receives both the locked table and the main table so it can span the
        // cells of both.
        return new LockableITXTableViewSelectionModel<>(getLockableTable(), getTable());
    }

    @Override
    protected LockableITXTableViewFocusModel<T> getNewFocusModel() {
        // Works on the inner controls of the two tables rather than on their wrappers.
        return new LockableITXTableViewFocusModel<>(getLockableTable().getField(), getTable().getField());
    }

    @Override
    protected void configureLockableTable() {
        // The base setup runs first; the settings below are then copied from or bound to the main
        // table.
        super.configureLockableTable();
        getLockableTable().setShowToolTipsInTableHeader(getTable().isShowToolTipsInTableHeader());
        // The row factory is copied once, so a later change on the main table is not followed; the
        // two bound properties below do follow it.
        getLockableTable().getField().setRowFactory(getTable().getField().getRowFactory());
        getLockableTable().getField().fixedCellSizeProperty().bind(getTable().getField().fixedCellSizeProperty());
        getLockableTable().getField().editableProperty().bind(getTable().getField().editableProperty());
    }

    @Override
    protected TableHeaderRow getTableHeaderRow() {
        return ITXTableViewSkinUtils.getTableHeaderRow(getTable().getField());
    }

    @Override
    protected TableHeaderRow getLockableTableHeaderRow() {
        return ITXTableViewSkinUtils.getTableHeaderRow(getLockableTable().getField());
    }

    @Override
    protected ObservableList<TableColumn<T, ?>> getInnerTableColumns(ITXTableViewControl<T> tableView) {
        return tableView.getColumns();
    }

    @Override
    protected ObservableList<TableColumn<T, ?>> getInnerVisibleTableColumns(ITXTableViewControl<T> tableView) {
        return tableView.getVisibleLeafColumns();
    }

    @Override
    protected TableColumn<T, ?> createFakeColumn(TableColumn<T, ?> column) {
        // Only text, cell and value factories, the edit handlers and the sort type are copied;
        // width, id, comparator and other properties keep their defaults.
        TableColumn fakeColumn = new TableColumn(column.getText());
        fakeColumn.setCellFactory(column.getCellFactory());
        fakeColumn.setCellValueFactory(column.getCellValueFactory());
        fakeColumn.setOnEditCancel(column.getOnEditCancel());
        fakeColumn.setOnEditCommit(column.getOnEditCommit());
        fakeColumn.setOnEditStart(column.getOnEditStart());
        fakeColumn.setSortType(column.getSortType());
        return fakeColumn;
    }

    @Override
    protected void setInnerSelectionModel(ITXTableViewControl<T> tableView, TableView.TableViewSelectionModel<T> selectionModel) {
        tableView.setSelectionModel(selectionModel);
    }

    @Override
    protected void setInnerFocusModel(ITXTableViewControl<T> tableView, TableView.TableViewFocusModel<T> focusModel) {
        tableView.setFocusModel(focusModel);
    }

    @Override
    protected void clearTableSelection(ITXTableViewControl<T> tableView) {
        // The selected cells are copied into a new list first, because clearing each one changes
        // the live selectedCells list.
        List<TablePosition> selectedCells = tableView.getSelectionModel().getSelectedCells().stream().collect(Collectors.toList());
        selectedCells.forEach(e -> tableView.getSelectionModel().clearSelection(e.getRow(), e.getTableColumn()));
    }

    @Override
    protected void clearTableFocus(ITXTableViewControl<T> tableView) {
        // Focusing index -1 leaves no row focused.
        tableView.getFocusModel().focus(-1);
    }

    @Override
    protected TableView.TableViewFocusModel<T> getInnerFocusModel(ITXTableViewControl<T> tableView) {
        return tableView.getFocusModel();
    }

    @Override
    protected TableView.TableViewSelectionModel<T> getInnerSelectionModel(ITXTableViewControl<T> tableView) {
        return tableView.getSelectionModel();
    }

    @Override
    protected TablePositionBase<TableColumn<T, ?>> getFocusedCell() {
        return getTable().getFocusModel().getFocusedCell();
    }

    @Override
    protected TablePositionBase<TableColumn<T, ?>> getInnerFocusedCell(ITXTableViewControl<T> tableView) {
        return tableView.getFocusModel().getFocusedCell();
    }

    @Override
    protected int getIndexOfTableCell(MouseEvent event) {
        // The press must land inside a TableCell; the search for it is bounded by the TableRow.
        TableCell<T, ?> ancestor = getAncestorOfClass(TableCell.class,
                                                      TableRow.class, event.getPickResult().getIntersectedNode());
        return ancestor.getTableRow().getIndex();
    }

    @Override
    protected TableColumn<T, ?> getTableColumnOfTableCell(MouseEvent event) {
        TableCell<T, ?> ancestor = getAncestorOfClass(TableCell.class,
                                                      TableRow.class, event.getPickResult().getIntersectedNode());
        return ancestor.getTableColumn();
    }

    @Override
    protected ObservableList<TablePositionBase<TableColumn<T, ?>>> getInnerSelectedCells(ITXTableViewControl tableView) {
        return tableView.getSelectionModel().getSelectedCells();
    }

    @Override
    protected ObservableList<TableColumn<T, ?>> getInnerSortOrder(ITXTableViewControl<T> tableView) {
        return tableView.getSortOrder();
    }

    @Override
    protected ObservableList<T> getInnerSortedList(ITXTableViewControl<T> tableView) {
        return tableView.getItems();
    }

    @Override
    protected Callback getUnconstrainedResizePolicy() {
        return TableView.UNCONSTRAINED_RESIZE_POLICY;
    }

    @Override
    protected Callback getConstrainedResizePolicy() {
        return TableView.CONSTRAINED_RESIZE_POLICY;
    }

    @Override
    protected void setInnerResizePolicy(ITXTableViewControl<T> tableView, Callback policy) {
        tableView.setColumnResizePolicy(policy);
    }

    @Override
    protected Callback getInnerResizePolicy(ITXTableViewControl<T> tableView) {
        return tableView.getColumnResizePolicy();
    }

    @Override
    protected int getItemsSize(ITXTableViewControl<T> tableView) {
        // Returns the last index, not the count: 10 items give 9, and an empty table gives -1.
        return tableView.getItems().size() - 1;
    }

    @Override
    protected boolean isTableEmpty(ITXTableViewControl<T> tableView) {
        // Emptiness is judged by the columns, not by the items.
        return tableView.getColumns().isEmpty();
    }

    @Override
    protected void scrollTo(ITXTableViewControl<T> tableView, int index) {
        tableView.scrollTo(index);
    }

    @Override
    protected ReadOnlyObjectProperty<Comparator<T>> getInnerComparatorProperty(ITXTableViewControl<T> tableView) {
        return tableView.comparatorProperty();
    }

    @Override
    protected boolean isSortASC(TableColumn<T, ?> column) {
        return column.getSortType().equals(TableColumn.SortType.ASCENDING);
    }

    @Override
    protected void nextSortType(TableColumn<T, ?> column) {
        // Toggles between the two sort types: ASCENDING becomes DESCENDING, anything else becomes
        // ASCENDING.
        if (column.getSortType().equals(TableColumn.SortType.ASCENDING)) {
            column.setSortType(TableColumn.SortType.DESCENDING);
        }
        else {
            column.setSortType(TableColumn.SortType.ASCENDING);
        }
    }

}
