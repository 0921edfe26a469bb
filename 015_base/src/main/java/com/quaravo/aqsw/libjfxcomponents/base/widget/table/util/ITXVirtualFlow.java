/*
 * Provides a VirtualFlow of table rows with its own keyboard focus traversal and row sizing. The
 * constructor installs a traversal algorithm that first tries to move within the current row's
 * subtree. It then steps to the next or previous visible row by index, skipping rows that offer
 * nothing focusable. resizeCell gives rows either fixedRowSize, when that is enabled, or their
 * bounded preferred size. In an expandable flow, a row that the table's expander column reports as
 * expanded always gets its preferred height. setCellIndex applies CSS right after an index change
 * when the row needs it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;
import com.sun.javafx.scene.ParentHelper;
import com.sun.javafx.scene.control.skin.Utils;
import javafx.scene.control.skin.VirtualFlow;
import com.sun.javafx.scene.traversal.Algorithm;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.ParentTraversalEngine;
import com.sun.javafx.scene.traversal.TraversalContext;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

/**
 * Vistual flow sobrecargado.
 *
 * @param <T> item
 */
public class ITXVirtualFlow<T> extends VirtualFlow<TableRow<T>> {
    
    public ITXVirtualFlow() {
        super();
        ParentHelper.setTraversalEngine(this, new ParentTraversalEngine(this, new Algorithm() {
            // Steps forward from index + 1 until getVisibleCell returns null past the visible
            // range. It returns the row itself if the row is focus traversable, otherwise the
            // row's first focusable descendant.
            Node selectNextAfterIndex(int index, TraversalContext context) {
                TableRow<T> nextCell;
                while ((nextCell = getVisibleCell(++index)) != null) {
                    if (nextCell.isFocusTraversable()) {
                        return nextCell;
                    }
                    Node n = context.selectFirstInParent(nextCell);
                    if (n != null) {
                        return n;
                    }
                }
                return null;
            }
            
            // Mirrors the forward search, but prefers the row's last descendant before the row
            // itself, so moving backwards retraces the forward order.
            Node selectPreviousBeforeIndex(int index, TraversalContext context) {
                TableRow<T> prevCell;
                while ((prevCell = getVisibleCell(--index)) != null) {
                    Node prev = context.selectLastInParent(prevCell);
                    if (prev != null) {
                        return prev;
                    } else if (prevCell.isFocusTraversable()) {
                        return prevCell;
                    }
                }
                return null;
            }
            
            @Override
            public Node select(final Node owner, Direction dir, final TraversalContext context) {
                if (getCells().isEmpty()) {
                    return null;
                }
                
                TableRow<T> cell;
                if (getCells().contains(owner)) {
                    cell = (TableRow<T>) owner;
                } else {
                    cell = findOwnerCell(owner);
                    Node next = context.selectInSubtree(cell, owner, dir);
                    if (next != null) {
                        return next;
                    }
                    if (dir == Direction.NEXT) {
                        dir = Direction.NEXT_IN_LINE;
                    }
                }
                final int cellIndex = cell.getIndex();
                switch (dir) {
                    case NEXT:
                        Node n = context.selectFirstInParent(cell);
                        if (n != null) {
                            return n;
                        }
                        // It is designed to fall through here!
                    case NEXT_IN_LINE:
                        return selectNextAfterIndex(cellIndex, context);
                    case PREVIOUS:
                        return selectPreviousBeforeIndex(cellIndex, context);
                    default:
                        return null;
                }
            }
            
            // Climbs from the owner's parent until it reaches a node that is one of the flow's
            // cells; the result is null if the owner sits in none of them.
            private TableRow<T> findOwnerCell(final Node owner) {
                Parent p;
                for (p = owner.getParent(); (p != null) && !getCells().contains(p); p = p.getParent()) {
                }
                return (TableRow<T>) p;
            }
            
            @Override
            public Node selectFirst(TraversalContext context) {
                TableRow<T> firstCell = getCells().isEmpty() ? null : getCells().get(0);
                if (firstCell == null) {
                    return null;
                }
                if (firstCell.isFocusTraversable()) {
                    return firstCell;
                }
                Node n = context.selectFirstInParent(firstCell);
                if (n != null) {
                    return n;
                } else {
                    return selectNextAfterIndex(firstCell.getIndex(), context);
                }
            }
            
            @Override
            public Node selectLast(TraversalContext context) {
                TableRow<T> lastCell = getCells().isEmpty() ? null : getCells().get(getCells().size() - 1);
                if (lastCell == null) {
                    return null;
                }
                Node p = context.selectLastInParent(lastCell);
                if (p != null) {
                    return p;
                } else if (lastCell.isFocusTraversable()) {
                    return lastCell;
                } else {
                    return selectPreviousBeforeIndex(lastCell.getIndex(), context);
                }
            }
        }));
    }
    
    /**
     * Applies only while fixedRowSizeEnabled is true, and sets height in a vertical flow or width
     * in a horizontal one.
     */
    private double fixedRowSize = 0D;
    private boolean fixedRowSizeEnabled = false;
    private boolean expandable = false;
    
    /**
     *
     * @param value double
     */
    public void setFixedRowSize(double value) {
        // A positive value enables fixed sizing and zero or less disables it; either way a cell
        // layout is requested. For example, 24 makes vertical rows 24 high, and 0 returns them to
        // their preferred height.
        fixedRowSize = value;
        fixedRowSizeEnabled = fixedRowSize > 0;
        requestCellLayout();
    }
    
    /**
     *
     * @return boolean
     */
    public boolean isFixedRowSizeEnabled() {
        return fixedRowSizeEnabled;
    }
    
    /**
     *
     * @param fixedRowSizeEnabled boolean
     */
    public void setFixedRowSizeEnabled(boolean fixedRowSizeEnabled) {
        // Unlike setFixedRowSize, this requests no layout, so the change shows only at the next
        // cell layout.
        this.fixedRowSizeEnabled = fixedRowSizeEnabled;
    }
    
    /**
     *
     * @return boolean
     */
    public boolean isExpandable() {
        return expandable;
    }
    
    /**
     *
     * @param expandable boolean
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }
    
    /**
     * Length along the scrolling axis; a null cell counts as 0.
     */
    protected double getCellLength(TableRow<T> cell) {
        if (cell == null) {
            return 0;
        }
        return isVertical() ? cell.getLayoutBounds().getHeight() : cell.getLayoutBounds().getWidth();
    }
    
    @Override
    protected void resizeCell(final TableRow<T> cell) {
        if (cell == null) {
            return;
        }
        // The flow's own sizing gives the breadth: the widest row or the viewport, whichever is larger.
        super.resizeCell(cell);
        // In a vertical flow the width set by the superclass is kept and only the height is
        // chosen. For example, with fixedRowSize 24 in an expandable flow, an expanded row with
        // preferred height 120 gets 120 and a collapsed row gets 24.
        if (isVertical()) {
            final double width = cell.getWidth();
            double size;
            if (isExpandable()) {
                if (isRowExpanded(cell)) {
                    size = getBoundedHeightSize(cell, width);
                } else {
                    size = (fixedRowSizeEnabled) ? fixedRowSize : getBoundedHeightSize(cell, width);
                }
            } else {
                size = (fixedRowSizeEnabled) ? fixedRowSize : getBoundedHeightSize(cell, width);
            }
            cell.resize(width, size);
        } else {
            // In a horizontal flow the fixed size applies to the width, and the height from the
            // superclass is kept.
            final double height = cell.getHeight();
            cell.resize(fixedRowSizeEnabled
                                ? fixedRowSize
                                : Utils.boundedSize(cell.prefWidth(height), cell.minWidth(height), cell.maxWidth(height)),
                        height);
        }
    }
    
    /**
     *
     * @param cell TableRow<T>
     * @param width double
     * @return double
     */
    protected double getBoundedHeightSize(final TableRow<T> cell, final double width) {
        // Clamps the preferred height for the given width between the minimum and maximum heights;
        // for example, preferred 30, minimum 10 and maximum 25 gives 25.
        return Utils.boundedSize(cell.prefHeight(width), cell.minHeight(width), cell.maxHeight(width));
    }
    
    /**
     *
     * @param cell TableRow<T>
     * @return boolean
     */
    protected boolean isRowExpanded(final TableRow<T> cell) {
        // True only when the row's table is an ITXTableViewControl with an expander column whose
        // expanded property for the row's item is set.
        TableView<T> tableView = cell.getTableView();
        if (tableView instanceof ITXTableViewControl) {
            ITXTableRowExpanderColumn<T> expanderColumn = ((ITXTableViewControl<T>) tableView).getExpanderColumn();
            if (expanderColumn != null) {
                return (expanderColumn.getExpandedProperty(cell.getItem())).get();
            }
        }
        return false;
    }
    
    @Override
    public TableRow<T> getCell(int index) {
        if (isExpandable()) {
        }
        return super.getCell(index);
    }
    
    @Override
    public TableRow<T> getVisibleCell(int index) {
        // The traversal algorithm relies on this returning null outside the visible range to end
        // its searches.
        return super.getVisibleCell(index);
    }
    
    @Override
    protected void setCellIndex(TableRow<T> cell, int index) {
        // This check runs only when assertions are enabled.
        assert (cell != null);
        cell.updateIndex(index);
        if ((cell.isNeedsLayout() && cell.getScene() != null) || cell.getProperties().containsKey("newcell")) {
            cell.applyCss();
            cell.getProperties().remove("newcell");
        }
    }
}
