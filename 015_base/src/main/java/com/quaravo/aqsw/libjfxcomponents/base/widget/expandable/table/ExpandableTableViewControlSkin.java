/*
 * Skin for ExpandableTableViewControl that builds rows with the control's row factory and pins the
 * preferred height of nested tables. It refreshes the table when the vertical scroll bar toggles,
 * and takes over Tab, Up and Down key handling. Each of those keys moves focus, makes the focused
 * row the single selection and scrolls so the focused row sits near the middle of the visible
 * rows. The row count used for that centering comes from the expandable virtual flow of the
 * superclass skin.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ExpandableTableViewSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXExpandableVirtualFlow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.geometry.Orientation;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyEvent;

public class ExpandableTableViewControlSkin<T, M, S extends ITXTableView<M>> extends ExpandableTableViewSkin<T> {

    /**
     * Same object as the control passed to super, kept with its full generic type so the control's
     * own methods can be called without casts.
     */
    private final ExpandableTableViewControl<T, M, S> tableView;

    public ExpandableTableViewControlSkin(ExpandableTableViewControl<T, M, S> tableView) {
        super(tableView);
        this.tableView = tableView;

        // This replaces any onKeyPressed handler set on the control before the skin was created.
        configureKeyEvents(tableView);
        init(tableView);
    }

    protected void init(ExpandableTableViewControl<T, M, S> control) {
        // refresh the table whenever the vertical scroll bar appears or disappears
        ScrollBar scrollBarV = ITXTableViewSkinUtils.getScrollBar(control, Orientation.VERTICAL);
        // When the scroll bar does not exist yet at skin creation, no listener is attached and
        // later visibility changes cause no refresh.
        if (scrollBarV != null) {
            // The refresh is queued with runLater, so it runs after the current listener and
            // layout work finish instead of inside the visibility change.
            scrollBarV.visibleProperty().addListener((InvalidationListener) (e) -> Platform.runLater(tableView::refresh));
        }
    }

    public ExpandableTableViewControl<T, M, S> getTable() {
        return tableView;
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        if (isNestedTable()) {
            // A nested table reports this fixed value whatever the width and insets; only
            // non-nested tables use the inherited height computation.
            return 52;
        }
        return super.computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected TableRow<T> createCell() {
        TableRow<T> cell;

        if (tableView.getRowFactory() != null) {
            // Normally this is the ITXExpandableRowFactory installed by the control, so the rows
            // are expandable. The ITXTableRow fallback only applies when the row factory was set
            // to null.
            cell = tableView.getRowFactory().call(tableView);
        } else {
            cell = new ITXTableRow<>();
        }

        // Binds the new row to this table before the flow uses it, whichever branch created it.
        cell.updateTableView(tableView);
        return cell;
    }

    public boolean isNestedTable() {
        return getTable().isNested();
    }

    public boolean isExpandableTable() {
        return getTable().isExpandable();
    }

    protected void configureKeyEvents(ExpandableTableViewControl<T, M, S> table) {
        table.setOnKeyPressed(keyEvent -> {

            // The control's key callback sees the event first and must return a non-null event. If
            // it consumes the event, none of the Tab, Down or Up handling below runs. Any other
            // key passes through untouched.
            KeyEvent keyEventResult = table.getCallbackKeyPressed().call(keyEvent);

            if (!keyEventResult.isConsumed()) {
                switch (keyEvent.getCode()) {
                    case TAB:
                        tabKeyEvent(table, keyEvent);
                        break;
                    case DOWN:
                        downKeyEvent(table, keyEvent);
                        break;
                    case UP:
                        upKeyEvent(table, keyEvent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void tabKeyEvent(TableView<T> table, KeyEvent keyEvent) {

        // Consumed up front so the default focus traversal does not also act on the same Tab
        // press.
        keyEvent.consume();

        // Stays -1 whenever focus leaves the table, which makes the code below clear the selection
        // instead of selecting a row.
        int selection = -1;

        if (!keyEvent.isShiftDown()) {
            // si estamos en la ultima fila, traverseNext y foco en la primera fila
            if (table.getFocusModel().isFocused(table.getItems().size() - 1)) {
                // On the last row, Tab moves focus to the next node and the table's focus resets
                // to row 0. For example, with 10 items and row 9 focused, focus leaves the table,
                // the focused index becomes 0 and no row stays selected.
                FocusTraversalInputMap.traverse(table, Direction.NEXT, TraversalMethod.KEY);
                table.getFocusModel().focus(0);
            } else {
                table.getFocusModel().focusNext();
                selection = table.getFocusModel().getFocusedIndex();
                scrollToMiddle(table, table.getFocusModel().getFocusedIndex(), getLengthVisibleRows());
            }

        } else {
            // si estamos en la primera fila, traversePrevious
            if (table.getFocusModel().isFocused(0)) {
                // On row 0, Shift+Tab hands focus to the previous node; the table's focused index
                // stays at 0 and the selection is cleared.
                FocusTraversalInputMap.traverse(table, Direction.PREVIOUS, TraversalMethod.KEY);
            } else {
                table.getFocusModel().focusPrevious();
                selection = table.getFocusModel().getFocusedIndex();
                scrollToMiddle(table, table.getFocusModel().getFocusedIndex(), getLengthVisibleRows());
            }
        }

        final TableSelectionModel<T> sm = getSelectionModel();

        if (sm != null) {
            if (selection >= 0) {
                // The focused row becomes the only selected row, so Tab walking through the table
                // also moves a single selection with it.
                sm.clearAndSelect(selection);
            } else {
                sm.clearSelection();
            }
        }
    }

    protected void downKeyEvent(TableView<T> table, KeyEvent keyEvent) {

        keyEvent.consume();

        // Down and Up always consume the key, then the focused index becomes the only selection
        // before the view scrolls.
        table.getFocusModel().focusNext();

        final TableSelectionModel<T> sm = getSelectionModel();

        if (sm != null) {
            int rowIndex = table.getFocusModel().getFocusedIndex();
            sm.clearAndSelect(rowIndex);
        }

        scrollToMiddle(table, table.getFocusModel().getFocusedIndex(), getLengthVisibleRows());
    }

    protected void upKeyEvent(TableView<T> table, KeyEvent keyEvent) {

        keyEvent.consume();

        table.getFocusModel().focusPrevious();

        final TableSelectionModel<T> sm = getSelectionModel();

        if (sm != null) {
            int rowIndex = table.getFocusModel().getFocusedIndex();
            sm.clearAndSelect(rowIndex);
        }

        scrollToMiddle(table, table.getFocusModel().getFocusedIndex(), getLengthVisibleRows());
    }

    /**
     * Scrolls to the centered middle of the list
     */
    protected void scrollToMiddle(TableView<T> table, int focusedIndex, int lengthVisibleRows) {
        // Scrolls so that the row half a page above the focus is at the top, which leaves the
        // focused row near the middle. For example, focused 20 with 10 visible gives scrollTo(15).
        // Near the top, say focused 3 with 10 visible, the difference is negative and nothing
        // scrolls. With 0 visible rows the focused row itself is scrolled to the top.
        if ((focusedIndex - (lengthVisibleRows / 2)) >= 0) {
            table.scrollTo(focusedIndex - (lengthVisibleRows / 2));
        }
    }

    protected int getLengthVisibleRows() {

        ITXExpandableVirtualFlow<TableRow<T>> virtualFlow = getExpandableVirtualFlow();

        // Before any cell is laid out there is no first or last visible cell, so this returns 0
        // and scrollToMiddle scrolls straight to the focused index.
        if ((virtualFlow.getFirstVisibleCell() == null) || (virtualFlow.getLastVisibleCell() == null)) {
            return 0;
        }

        int first = virtualFlow.getFirstVisibleCell().getIndex();
        int last = virtualFlow.getLastVisibleCell().getIndex();

        // Distancia entre la primera y la ultima fila visible
        int lengthVisibleRows = last - first;

        // Redondea a un numero par si es impar
        lengthVisibleRows = (lengthVisibleRows % 2 != 0) ? lengthVisibleRows - 1 : lengthVisibleRows;

        return lengthVisibleRows;
    }
}
