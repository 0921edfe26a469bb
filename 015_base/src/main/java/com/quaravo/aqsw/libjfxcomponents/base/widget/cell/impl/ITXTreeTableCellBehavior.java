package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.impl;

import com.sun.javafx.scene.control.behavior.TableCellBehaviorBase;

import javafx.scene.Node;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePositionBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;

/**
 * Mouse behavior of a tree table cell (selection, focus, edit on click, expand and collapse through the
 * disclosure node or a double click), typed by the cell class so that it serves the ITX tree table cells.
 *
 * @param <S> row item
 * @param <T> cell value
 * @param <C> cell
 */
public class ITXTreeTableCellBehavior<S, T, C extends TreeTableCell<S, T>> extends TableCellBehaviorBase<TreeItem<S>, T, TreeTableColumn<S, ?>, C> {

    public ITXTreeTableCellBehavior(C control) {
        super(control);
    }

    @Override
    protected TreeTableView<S> getCellContainer() {
        return getNode().getTreeTableView();
    }

    @Override
    protected TreeTableColumn<S, T> getTableColumn() {
        return getNode().getTableColumn();
    }

    @Override
    protected int getItemCount() {
        return getCellContainer().getExpandedItemCount();
    }

    @Override
    protected TreeTableView.TreeTableViewSelectionModel<S> getSelectionModel() {
        return getCellContainer().getSelectionModel();
    }

    @Override
    protected TreeTableView.TreeTableViewFocusModel<S> getFocusModel() {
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
        return getCellContainer().getVisibleLeafIndex((TreeTableColumn<S, ?>) tc);
    }

    @Override
    protected void focus(int row, TableColumnBase tc) {
        getFocusModel().focus(row, (TreeTableColumn<S, ?>) tc);
    }

    @Override
    protected void edit(C cell) {
        if (cell == null) {
            getCellContainer().edit(-1, null);
        } else {
            getCellContainer().edit(cell.getIndex(), cell.getTableColumn());
        }
    }

    /**
     * A click left of the disclosure node's right edge, in the tree column, toggles the row's tree item.
     */
    @Override
    protected boolean handleDisclosureNode(double x, double y) {
        final TreeItem<S> treeItem = getNode().getTableRow().getTreeItem();
        final TreeTableView<S> treeTableView = getNode().getTreeTableView();
        final TreeTableColumn<S, ?> treeColumn = treeTableView.getTreeColumn() == null
                ? treeTableView.getVisibleLeafColumn(0) : treeTableView.getTreeColumn();
        if (getTableColumn() != treeColumn) {
            return false;
        }
        final Node disclosureNode = getNode().getTableRow().getDisclosureNode();
        if (disclosureNode == null || !disclosureNode.isVisible()) {
            return false;
        }
        double startX = 0;
        for (TreeTableColumn<S, ?> tc : treeTableView.getVisibleLeafColumns()) {
            if (tc == treeColumn) {
                break;
            }
            startX += tc.getWidth();
        }
        if (x < disclosureNode.getBoundsInParent().getMaxX() - startX) {
            if (treeItem != null) {
                treeItem.setExpanded(!treeItem.isExpanded());
            }
            return true;
        }
        return false;
    }

    /**
     * Primary button: a click on the selected cell edits it, another single click cancels editing, a double
     * click edits a leaf, and other even click counts expand or collapse a branch.
     */
    @Override
    protected void handleClicks(MouseButton button, int clickCount, boolean isAlreadySelected) {
        TreeItem<S> treeItem = getNode().getTableRow().getTreeItem();
        if (button == MouseButton.PRIMARY) {
            if (clickCount == 1 && isAlreadySelected) {
                edit(getNode());
            } else if (clickCount == 1) {
                edit(null);
            } else if (clickCount == 2 && treeItem.isLeaf()) {
                edit(getNode());
            } else if (clickCount % 2 == 0) {
                treeItem.setExpanded(!treeItem.isExpanded());
            }
        }
    }
}
