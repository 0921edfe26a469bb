/*
 * Skin for ITXTableViewControl that swaps in an ITXVirtualFlow and replaces the table's keyboard
 * navigation. The constructor first installs the key-pressed handler, then init copies the
 * control's row height and expandable flag into the flow and arranges a refresh whenever the
 * vertical scroll bar's visibility changes. Each key press goes through the control's key-pressed
 * callback; unconsumed Tab, Up, Down, Page Up and Page Down presses reach the protected handlers,
 * which move the focus model, and those that step a row re-centre it with scrollToMiddle. The
 * deprecated overloads ignore their extra arguments and delegate to the shorter forms.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXVirtualFlow;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.control.behavior.TableViewBehavior;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;
import javafx.scene.control.skin.TableViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import javafx.application.Platform;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyEvent;

public class ITXTableViewControlSkin<T> extends TableViewSkin<T> {

    private final ITXTableViewControl<T> tableView;

    /**
     * Both steps run inside the constructor, so the control's row height and expandable flag must
     * be set before the skin is created for them to reach the flow.
     */
    public ITXTableViewControlSkin(ITXTableViewControl<T> tableView) {
        super(tableView);
        this.tableView = tableView;
        configureKeyEvents();
        this.init(tableView);
    }

    protected void init(TableView<T> control) {
        this.getITXVirtualFlow().setFixedRowSize(getTable().getTableRowHeight());
        this.getITXVirtualFlow().setExpandable(getTable().isExpandable());
        ScrollBar scrollBarV = ITXTableViewSkinUtils.getScrollBar(control, Orientation.VERTICAL);
        // Each visibility change of the vertical scroll bar schedules a table refresh with
        // Platform.runLater instead of running it inside the listener.
        scrollBarV.visibleProperty().addListener(e -> Platform.runLater(tableView::refresh));
    }

    /**
     * TableViewSkin calls this to build its flow, so the cast in getITXVirtualFlow holds for this
     * skin.
     */
    @Override
    protected VirtualFlow<TableRow<T>> createVirtualFlow() {
        return new ITXVirtualFlow<>();
    }

    public ITXVirtualFlow<T> getITXVirtualFlow() {
        return (ITXVirtualFlow<T>) getVirtualFlow();
    }

    public ITXTableViewControl<T> getTable() {
        return tableView;
    }

    /**
     * Looks up the node with style class sheet under the flow's first child and returns null when
     * it is missing or not a Group; the flow must already have a child, or get(0) throws.
     */
    public Group getGroup() {
        Node node = (getITXVirtualFlow().getChildrenUnmodifiable().get(0)).lookup(".sheet");
        if (node != null && node instanceof Group) {
            return (Group) node;
        }
        return null;
    }
    
    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Nested tables report a fixed preferred height of 52 pixels whatever their row count.
        if (isNestedTable()) {
            return 52.0;
        }
        return super.computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    public boolean isNestedTable() {
        return getTable().isNested();
    }
    
    public boolean isExpandableTable() {
        return getTable().isExpandable();
    }
    
    @Deprecated
    protected void configureKeyEvents(ITXTableViewControl<T> tableView, VirtualFlow<TableRow<T>> virtualFlow, TableViewBehavior<T> tableViewBehavior) {
        configureKeyEvents();
    }

    protected void configureKeyEvents() {
        // Set through setOnKeyPressed, so this replaces any earlier key-pressed handler and is
        // replaced by a later setOnKeyPressed on the table. The switch reads the original event,
        // and keys not listed are left alone.
        this.getTable().setOnKeyPressed(keyEvent -> {
            KeyEvent keyEventResult = this.getTable().getCallbackKeyPressed().call(keyEvent);
            if (!keyEventResult.isConsumed()) {
                switch (keyEvent.getCode()) {
                    case TAB:
                        tabKeyEvent(keyEvent);
                        break;
                    case DOWN:
                        downKeyEvent(keyEvent);
                        break;
                    case UP:
                        upKeyEvent(keyEvent);
                        break;
                    case PAGE_UP:
                        pageUpKeyEvent(keyEvent);
                        break;
                    case PAGE_DOWN:
                        pageDownKeyEvent(keyEvent);
                        break;
                }
            }
        });
    }
    
    @Deprecated
    protected void tabKeyEvent(TableView<T> table, KeyEvent keyEvent, VirtualFlow<TableRow<T>> virtualFlow, TableViewBehavior<T> tableViewBehavior) {
        tabKeyEvent(keyEvent);
    }

    protected void tabKeyEvent(KeyEvent keyEvent) {
        keyEvent.consume();
        if (this.getTable().getSelectionModel().isCellSelectionEnabled()) {
            tabKeyEventCellSelectionEnabled(keyEvent);
        } else if (!keyEvent.isShiftDown()) {
            // Row mode: Tab on the last row moves focus out of the table and resets row focus to
            // 0, e.g. with 10 items and row 9 focused; Shift+Tab on row 0 leaves the table without
            // changing the row focus.
            if (this.getTable().getFocusModel().isFocused(this.getTable().getItems().size() - 1)) {
                FocusTraversalInputMap.traverse(getTable(), Direction.NEXT, TraversalMethod.KEY);
                this.getTable().getFocusModel().focus(0);
            } else {
                this.getTable().getFocusModel().focusNext();
                scrollToMiddle();
            }
        } else {
            if (this.getTable().getFocusModel().isFocused(0)) {
                FocusTraversalInputMap.traverse(getTable(), Direction.PREVIOUS, TraversalMethod.KEY);
            } else {
                this.getTable().getFocusModel().focusPrevious();
                scrollToMiddle();
            }
        }
    }

    /**
     * Cell mode: Tab on the last visible column moves to the first column of the next row, or on the
     * last row traverses focus out of the table and resets focus to the first cell.
     * Otherwise it moves one cell right. Shift+Tab behaves as in row mode.
     */
    protected void tabKeyEventCellSelectionEnabled(KeyEvent keyEvent) {
        if (!keyEvent.isShiftDown()) {
            // True when the focused cell sits in the last visible leaf column of the focused row.
            if (this.getTable().getFocusModel().isFocused(this.getTable().getFocusModel().getFocusedIndex(), this.getTable().getVisibleLeafColumns().get(this.getTable().getVisibleLeafColumns().size() - 1))) {
                if (this.getTable().getFocusModel().getFocusedIndex() == this.getTable().getItems().size() - 1) {
                    FocusTraversalInputMap.traverse(getTable(), Direction.NEXT, TraversalMethod.KEY);
                    this.getTable().getFocusModel().focus(0, this.getTable().getVisibleLeafColumn(0));
                } else {
                    // Wraps to column 0 of the next row and re-centres it; the plain move one cell
                    // right below does not scroll.
                    this.getTable().getFocusModel().focus(this.getTable().getFocusModel().getFocusedIndex() + 1, this.getTable().getVisibleLeafColumn(0));
                    scrollToMiddle();
                }
            } else {
                this.getTable().getFocusModel().focusRightCell();
            }
        } else {
            if (this.getTable().getFocusModel().isFocused(0)) {
                FocusTraversalInputMap.traverse(getTable(), Direction.PREVIOUS, TraversalMethod.KEY);
            } else {
                this.getTable().getFocusModel().focusPrevious();
                scrollToMiddle();
            }
        }
    }
    
    @Deprecated
    protected void downKeyEvent(TableView<T> table, KeyEvent keyEvent, VirtualFlow<TableRow<T>> virtualFlow) {
        downKeyEvent(keyEvent);
    }

    protected void downKeyEvent(KeyEvent keyEvent) {
        // Moves the focus model only; this code leaves the selection model untouched.
        keyEvent.consume();
        this.getTable().getFocusModel().focusNext();
        scrollToMiddle();
    }
    
    @Deprecated
    protected void upKeyEvent(TableView<T> table, KeyEvent keyEvent, VirtualFlow<TableRow<T>> virtualFlow) {
        upKeyEvent(keyEvent);
    }

    protected void upKeyEvent(KeyEvent keyEvent) {
        keyEvent.consume();
        this.getTable().getFocusModel().focusPrevious();
        scrollToMiddle();
    }

    protected void pageUpKeyEvent(KeyEvent keyEvent) {
        // onScrollPageUp from the base skin scrolls a page and returns the index to focus, or -1,
        // in which case focus stays where it was.
        int newSelectedIndex = -1;
        newSelectedIndex = onScrollPageUp(true);
        if (newSelectedIndex != -1) {
            this.getTable().getFocusModel().focus(newSelectedIndex);
        }
        keyEvent.consume();
    }

    protected void pageDownKeyEvent(KeyEvent keyEvent) {
        int newSelectedIndex = -1;
        newSelectedIndex = onScrollPageDown(true);
        if (newSelectedIndex != -1) {
            this.getTable().getFocusModel().focus(newSelectedIndex);
        }
        keyEvent.consume();
    }
    
    @Deprecated
    protected void scrollToMiddle(TableView<T> table, int focusedIndex, int lengthVisibleRows) {
        scrollToMiddle();
    }

    /**
     * Places the focused row near the middle: with row 20 focused and 10 visible rows it scrolls
     * to row 15, so row 20 lands about halfway down.
     */
    protected void scrollToMiddle() {
        getTable().scrollTo(getTable().getFocusModel().getFocusedIndex() - getLengthVisibleRows() / 2);
    }
    
    @Deprecated
    protected int getLengthVisibleRows(VirtualFlow<TableRow<T>> virtualFlow) {
        return getLengthVisibleRows();
    }

    protected int getLengthVisibleRows() {
        if (this.getITXVirtualFlow().getFirstVisibleCell() != null && this.getITXVirtualFlow().getLastVisibleCell() != null) {
            int first = this.getITXVirtualFlow().getFirstVisibleCell().getIndex();
            int last = this.getITXVirtualFlow().getLastVisibleCell().getIndex();
            // Index span of the visible rows rounded down to even, e.g. first 5 and last 16 give
            // 11, returned as 10; 0 when the flow has no visible cells, so scrollToMiddle then
            // scrolls to the focused row itself.
            int lengthVisibleRows = (last - first);
            lengthVisibleRows = lengthVisibleRows % 2 != 0 ? lengthVisibleRows - 1 : lengthVisibleRows;
            return lengthVisibleRows;
        }
        return 0;
    }

    /**
     * Builds a new row from the flow's cell factory; the row is not added to the flow.
     */
    public TableRow<T> createCell() {
        return getVirtualFlow().getCellFactory().call(getVirtualFlow());
    }

}
