/*
 * Answers each hook of the JavaFX table cell behavior base by reading the cell's own table, column
 * and row, so that mouse selection, focus and editing act on the table the cell belongs to. Most
 * hooks go through getCellContainer, so they follow the table the cell is attached to when called.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.impl;

import com.sun.javafx.scene.control.behavior.TableCellBehaviorBase;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.TableViewFocusModel;

/**
 * Mouse behavior of a table cell (selection, focus and edit on click), typed by the cell class so that
 * it serves the ITX table cells.
 *
 * @param <S> row item
 * @param <T> cell value
 * @param <C> cell
 */
public class ITXTableCellBehavior<S, T, C extends TableCell<S, T>> extends TableCellBehaviorBase<S, T, TableColumn<S, ?>, C> {

    public ITXTableCellBehavior(C control) {
        super(control);
    }

    @Override
    protected TableView<S> getCellContainer() {
        return getNode().getTableView();
    }

    @Override
    protected TableColumn<S, T> getTableColumn() {
        return getNode().getTableColumn();
    }

    @Override
    protected int getItemCount() {
        // Counts the rows of the table's items list.
        return getCellContainer().getItems().size();
    }

    @Override
    protected TableView.TableViewSelectionModel<S> getSelectionModel() {
        return getCellContainer().getSelectionModel();
    }

    @Override
    protected TableViewFocusModel<S> getFocusModel() {
        return getCellContainer().getFocusModel();
    }

    @Override
    protected TablePositionBase getFocusedCell() {
        return getCellContainer().getFocusModel().getFocusedCell();
    }

    @Override
    protected boolean isTableRowSelected() {
        return getNode().getTableRow().isSelected();
    }

    @Override
    protected int getVisibleLeafIndex(TableColumnBase tc) {
        // The raw column base is cast to this table's column type; a column of another kind throws
        // ClassCastException.
        return getCellContainer().getVisibleLeafIndex((TableColumn<S, ?>) tc);
    }

    @Override
    protected void focus(int row, TableColumnBase tc) {
        getFocusModel().focus(row, (TableColumn<S, ?>) tc);
    }

    /**
     * A null cell ends editing on the table, since a row index of -1 edits no cell; otherwise the
     * cell's own row index and column are edited.
     */
    @Override
    protected void edit(C cell) {
        if (cell == null) {
            getCellContainer().edit(-1, null);
        } else {
            getCellContainer().edit(cell.getIndex(), cell.getTableColumn());
        }
    }
}
