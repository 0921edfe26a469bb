/*
 * Supplies the tree-table side of the lockable-column extension: the inherited base drives locking
 * and calls these hooks, which work on the main table (getTable()) and a second ITXTreeTableView
 * that shows the locked columns (getLockableTable()). Each hook maps a generic operation
 * (selection, focus, sorting, resizing, scrolling, cell lookup) onto the matching TreeTableView
 * API. When the lockable table is configured, the super configuration runs first and then extra
 * properties are synced or bound from the main field. Locking a column also drops a cached
 * disclosure-node width held by the JavaFX row skin, so the main field measures that width again.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractLockableColumnITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.LockableITXTreeTableViewFocusModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.LockableITXTreeTableViewSelectionModel;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.control.skin.TableRowSkinBase;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.SortType;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.TreeTableView.TreeTableViewFocusModel;
import javafx.scene.control.TreeTableView.TreeTableViewSelectionModel;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLockableITXTreeTableExtension<T> extends
        AbstractLockableColumnITXTableExtension<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>, ITXTreeTableView<T>, TreeTableColumn<T, ?>, TreeTableViewSelectionModel<T>, TreeTableViewFocusModel<T>> {

    /**
     * The class logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultLockableITXTreeTableExtension.class);

    @Override
    protected ITXTreeTableView<T> getNewLockableTableView() {
        return new ITXTreeTableView<>();
    }

    @Override
    protected LockableITXTreeTableViewSelectionModel<T> getNewSelectionModel() {
        // The selection model receives both table wrappers, the lockable one first, so one model
        // is built with access to both tables.
        return new LockableITXTreeTableViewSelectionModel<>(getLockableTable(), getTable());
    }

    @Override
    protected LockableITXTreeTableViewFocusModel<T> getNewFocusModel() {
        // Unlike the selection model, the focus model is built from the inner fields of the two
        // wrappers, lockable first.
        return new LockableITXTreeTableViewFocusModel<>(getLockableTable().getField(), getTable().getField());
    }

    @Override
    protected void configureLockableTable() {
        // The base configuration runs before the extra syncing below, so these settings are
        // applied after it.
        super.configureLockableTable();

        // Sync additional properties
        getLockableTable().setShowToolTipsInTableHeader(getTable().isShowToolTipsInTableHeader());
        // Sharing the main field's row factory makes the lockable table create its rows the same
        // way as the main table.
        getLockableTable().getField().setRowFactory(getTable().getField().getRowFactory());
        // Shortcuts are registered only when the main inner table has some;
        // isRedirectShortcutsToMain decides whether they target the main inner table or the inner
        // lockable table.
        if (getInnerTable().getKeyboardShortCuts() != null) {
            getLockableTable().getField().setKeyBoardShortCuts(
                    getLockableTable().getField()
                            .registerKeyboardShortcutsForTable(isRedirectShortcutsToMain() ? getInnerTable() : getInnerLockableTable()));
        }
        // These are bindings, not one-time copies, so later changes to the main field's fixed cell
        // size and editable flag reach the lockable field; setting either directly on the lockable
        // field would then fail, because JavaFX rejects set calls on a bound property.
        getLockableTable().getField().fixedCellSizeProperty().bind(getTable().getField().fixedCellSizeProperty());
        getLockableTable().getField().editableProperty().bind(getTable().getField().editableProperty());
    }

    @Override
    protected ObservableList<TreeTableColumn<T, ?>> getInnerTableColumns(ITXTreeTableViewControl<T> tableView) {
        return tableView.getColumns();
    }

    @Override
    protected ObservableList<TreeTableColumn<T, ?>> getInnerVisibleTableColumns(ITXTreeTableViewControl<T> tableView) {
        return tableView.getVisibleLeafColumns();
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
    protected void lockTableColumns(TreeTableColumn<T, ?> column) {
        // The base locking runs first and the cached disclosure width is removed afterwards.
        super.lockTableColumns(column);

        // Force to remove the width of the disclosure node
        this.removeDisclosureNodeSpace();
    }

    /**
     * Removes the cached disclosure node width of the main table field.
     *
     */
    protected void removeDisclosureNodeSpace() {
        // A reflection failure is only logged, so locking still completes and the old cached width
        // stays in use.
        try {
            // maxDisclosureWidthMap is a static cache in TableRowSkinBase keyed by the tree column,
            // hence get(null). Removing the main field's entry drops its cached disclosure width, so
            // it is measured again.
            Field privateField = ReflectionUtils.getPrivateField(TableRowSkinBase.class, "maxDisclosureWidthMap");
            privateField.setAccessible(true);
            Map<TableColumnBase<?, ?>, Double> maxDisclosureWidthMap = (Map<TableColumnBase<?, ?>, Double>) privateField.get(null);
            maxDisclosureWidthMap.remove(getTable().getField().getTreeColumn());
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            LOGGER.error("error al eliminar los triangulos de la treetable" + e);
        }
    }

    @Override
    protected TreeTableColumn<T, ?> createFakeColumn(TreeTableColumn<T, ?> column) {
        // Create a new object with the same properties as the existing one
        TreeTableColumn treeColumn = column;
        // Raw types let each property be copied between the wildcard-typed columns without capture
        // mismatches. Only the header text, cell and value factories, edit handlers and sort type
        // are carried over; other settings keep the defaults of a new column.
        TreeTableColumn tableColumn = new TreeTableColumn(treeColumn.getText());

        tableColumn.setCellFactory(treeColumn.getCellFactory());
        tableColumn.setCellValueFactory(treeColumn.getCellValueFactory());
        tableColumn.setOnEditCancel(treeColumn.getOnEditCancel());
        tableColumn.setOnEditCommit(treeColumn.getOnEditCommit());
        tableColumn.setOnEditStart(treeColumn.getOnEditStart());
        tableColumn.setSortType(treeColumn.getSortType());
        return tableColumn;
    }

    @Override
    protected void clearTableSelection(ITXTreeTableViewControl<T> treeTableView) {
        // Collect the positions to a new list
        List<TreeTablePosition<T, ?>> selectedCells = treeTableView.getSelectionModel().getSelectedCells().stream()
                .collect(Collectors.toList());
        // The selected cells are copied into a separate list first, because clearing each one
        // changes the live selectedCells list while it is being iterated.
        selectedCells.forEach(e -> treeTableView.getSelectionModel().clearSelection(e.getRow(), e.getTableColumn()));
    }

    @Override
    protected void clearTableFocus(ITXTreeTableViewControl<T> treeTableView) {
        // Index -1 leaves no row focused.
        treeTableView.getFocusModel().focus(-1);
    }

    @Override
    protected TablePositionBase<TreeTableColumn<T, ?>> getFocusedCell() {
        // The raw cast adapts the TreeTablePosition returned by the focus model to the
        // TablePositionBase type this method signature requires.
        return (TablePositionBase) getTable().getFocusModel().getFocusedCell();
    }

    @Override
    protected TablePositionBase<TreeTableColumn<T, ?>> getInnerFocusedCell(ITXTreeTableViewControl<T> tableView) {
        return (TablePositionBase) tableView.getFocusModel().getFocusedCell();
    }

    @Override
    protected int getIndexOfTableCell(MouseEvent event) {
        // The search climbs from the clicked node to its enclosing TreeTableCell and stops at the
        // TreeTableRow, so this expects a click that landed inside a cell.
        TreeTableCell<T, ?> ancestor = getAncestorOfClass(TreeTableCell.class, TreeTableRow.class,
                event.getPickResult().getIntersectedNode());
        // The row index comes from the cell's TreeTableRow rather than from the cell itself.
        return ancestor.getTreeTableRow().getIndex();
    }

    @Override
    protected TreeTableColumn<T, ?> getTableColumnOfTableCell(MouseEvent event) {
        TreeTableCell<T, ?> ancestor = getAncestorOfClass(TreeTableCell.class, TreeTableRow.class,
                event.getPickResult().getIntersectedNode());
        // Same ancestor lookup as getIndexOfTableCell, returning the cell's column instead of its
        // row.
        return (TreeTableColumn<T, ?>) ancestor.getTableColumn();
    }

    @Override
    protected void setInnerSelectionModel(ITXTreeTableViewControl<T> tableView, TreeTableViewSelectionModel<T> selectionModel) {
        tableView.setSelectionModel(selectionModel);
    }

    @Override
    protected void setInnerFocusModel(ITXTreeTableViewControl<T> tableView, TreeTableViewFocusModel<T> focusModel) {
        tableView.setFocusModel(focusModel);
    }

    @Override
    protected TreeTableViewFocusModel<T> getInnerFocusModel(ITXTreeTableViewControl<T> tableView) {
        return tableView.getFocusModel();
    }

    @Override
    protected TreeTableViewSelectionModel<T> getInnerSelectionModel(ITXTreeTableViewControl<T> tableView) {
        return tableView.getSelectionModel();
    }

    @Override
    protected ObservableList<TablePositionBase<TreeTableColumn<T, ?>>> getInnerSelectedCells(ITXTreeTableViewControl tableView) {
        return tableView.getSelectionModel().getSelectedCells();
    }

    @Override
    protected ObservableList<TreeTableColumn<T, ?>> getInnerSortOrder(ITXTreeTableViewControl<T> tableView) {
        return tableView.getSortOrder();
    }

    @Override
    protected ObservableList<TreeItem<T>> getInnerSortedList(ITXTreeTableViewControl<T> tableView) {
        // Only the root's direct children are returned, so deeper levels of the tree are not part
        // of this list.
        return tableView.getRoot().getChildren();
    }

    @Override
    protected Callback getUnconstrainedResizePolicy() {
        return TreeTableView.UNCONSTRAINED_RESIZE_POLICY;
    }

    @Override
    protected Callback getConstrainedResizePolicy() {
        return TreeTableView.CONSTRAINED_RESIZE_POLICY;
    }

    @Override
    protected void setInnerResizePolicy(ITXTreeTableViewControl<T> tableView, Callback callback) {
        tableView.setColumnResizePolicy(callback);

    }

    @Override
    protected Callback getInnerResizePolicy(ITXTreeTableViewControl<T> tableView) {
        return tableView.getColumnResizePolicy();
    }

    @Override
    protected int getItemsSize(ITXTreeTableViewControl<T> tableView) {
        // This returns the last row index, not a count: a shown root with four expanded children
        // gives 5 - 1 = 4.
        return tableView.getExpandedItemCount() - 1;
    }

    @Override
    protected boolean isTableEmpty(ITXTreeTableViewControl<T> tableView) {
        // Emptiness is judged by columns, not rows; a table with rows but no columns counts as
        // empty.
        return tableView.getColumns().isEmpty();
    }

    @Override
    protected void scrollTo(ITXTreeTableViewControl<T> tableView, final int index) {
        tableView.scrollTo(index);
    }

    @Override
    protected ReadOnlyObjectProperty<Comparator<TreeItem<T>>> getInnerComparatorProperty(ITXTreeTableViewControl<T> tableView) {
        return tableView.comparatorProperty();
    }

    @Override
    protected boolean isSortASC(TreeTableColumn<T, ?> column) {
        // True only for ASCENDING; any other sort type gives false.
        return column.getSortType().equals(SortType.ASCENDING);
    }

    @Override
    protected void nextSortType(TreeTableColumn<T, ?> column) {
        // The sort type toggles between the two values: ASCENDING becomes DESCENDING and every
        // other value becomes ASCENDING.
        if (column.getSortType().equals(SortType.ASCENDING)) {
            column.setSortType(SortType.DESCENDING);
        } else {
            column.setSortType(SortType.ASCENDING);
        }
    }
}
