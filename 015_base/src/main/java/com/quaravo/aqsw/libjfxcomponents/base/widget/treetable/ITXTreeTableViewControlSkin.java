/*
 * Skins ITXTreeTableViewControl with an ITXTreeTableVirtualFlow and one KEY_PRESSED handler,
 * chosen by whether cell selection is enabled when the skin is built. Each handler first passes
 * the event through the table's key-press callback and acts only if that result is not consumed.
 * In row mode TAB, UP, DOWN, PAGE_UP and PAGE_DOWN move the focus and centre the focused row
 * through scrollToMiddle. In cell mode TAB wraps across row ends or is rewritten via reflection
 * into RIGHT or LEFT for later handlers.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.sun.javafx.scene.control.behavior.FocusTraversalInputMap;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;
import javafx.scene.control.skin.TreeTableViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class ITXTreeTableViewControlSkin<T> extends TreeTableViewSkin<T> {
    private final ITXTreeTableViewControl<T> itxTreeTableViewControl;


    public ITXTreeTableViewControlSkin(ITXTreeTableViewControl<T> treeTableView) {
        super(treeTableView);
        this.itxTreeTableViewControl = treeTableView;
        // Called after super so that getSkinnable already returns the table.
        configureKeyEvents();
    }

    @Override
    protected VirtualFlow<TreeTableRow<T>> createVirtualFlow(){
        // This virtual flow refreshes every row's cells after each layout pass.
        return new ITXTreeTableVirtualFlow<>();
    }

    public ITXTreeTableViewControl<T> getTable(){
        return itxTreeTableViewControl;
    }

    /**
     * Row-mode handler: the consumed test uses the callback's result, but the switch reads the key
     * code of the original event.
     */
    private final EventHandler<KeyEvent> keyEvents = keyEvent -> {
        KeyEvent keyEventResult = getTable().getCallbackKeyPressed().call(keyEvent);
        if(!keyEventResult.isConsumed()){
            switch(keyEvent.getCode()){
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
                default:break;
            }
        }
    };




    /**
     * Cell-mode handler: only TAB gets special handling, and other keys reach the default
     * behaviour.
     */
    private final EventHandler<KeyEvent> cellSelectionEnabledKeyEvents = keyEvent -> {
        KeyEvent keyEventResult = getTable().getCallbackKeyPressed().call(keyEvent);
        if(!keyEventResult.isConsumed()){
            switch(keyEvent.getCode()){
                case TAB:
                    tabCellSelectionEnabledKeyEvent(keyEvent);
                    break;
                default:break;
            }
        }
    };

    protected void configureKeyEvents(){
        // The choice is made once, so enabling or disabling cell selection later does not swap the
        // handler.
        EventHandler<KeyEvent> eventHandler = ((TreeTableView)(getSkinnable())).getSelectionModel().isCellSelectionEnabled() ?
                cellSelectionEnabledKeyEvents : keyEvents ;
        ((TreeTableView)getSkinnable()).addEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
    }

    protected void tabCellSelectionEnabledKeyEvent(KeyEvent keyEvent){
        TreeTableView.TreeTableViewFocusModel<T> focusModel = ((TreeTableView)(getSkinnable())).getFocusModel();
        TreeTableColumn<T, ?> focusedTableColumn = (TreeTableColumn<T, ?>)focusModel.getFocusedCell().getTableColumn();

        ObservableList<TreeTableColumn<T, ?>> visibleColumns = ((TreeTableView)(getSkinnable())).getVisibleLeafColumns();
        // Throws when no leaf column is visible.
        TreeTableColumn<T, ?> lastColumn = visibleColumns.get(visibleColumns.size()-1);

        if(focusedTableColumn != null){
            if(!keyEvent.isShiftDown()){
                int row = focusModel.getFocusedCell().getRow();
                // Tab on the last column of any row except the last wraps to the first column of
                // the next row, for example from (3, last) to (4, first), selects that cell and
                // consumes the event.
                if( focusedTableColumn.equals(lastColumn) &&
                        row != (((TreeTableView)(getSkinnable())).getExpandedItemCount() - 1)){
                    focusModel.focus(row+1, visibleColumns.get(0));
                    ((TreeTableView)(getSkinnable())).getSelectionModel().select(row+1, visibleColumns.get(0));
                    scrollToMiddle();
                    keyEvent.consume();
                } else{
                    // Otherwise the event's code is rewritten to RIGHT and left unconsumed, so
                    // later handlers treat it as a right-arrow press.
                    ReflectionUtils.setPrivateFieldValue(keyEvent, "code", KeyCode.RIGHT);
                }
            } else{
                int row = focusModel.getFocusedCell().getRow();
                // Shift+Tab on the first column of any row but row 0 wraps to the last column of
                // the previous row.
                if(focusedTableColumn.equals(visibleColumns.get(0)) && row != 0){
                    focusModel.focus(row-1, lastColumn);
                    ((TreeTableView)(getSkinnable())).getSelectionModel().select(row-1, lastColumn);
                    scrollToMiddle();
                    keyEvent.consume();
                } else{
                    // Shift is cleared as well, so later handlers see a plain LEFT and not
                    // Shift+LEFT.
                    ReflectionUtils.setPrivateFieldValue(keyEvent, "shiftDown", false);
                    ReflectionUtils.setPrivateFieldValue(keyEvent, "code", KeyCode.LEFT);
                }
            }
        } else{
            // With no focused column the key is swallowed and nothing moves.
            keyEvent.consume();
        }
    }

    /**
     * In row mode TAB is always consumed. On the last row it moves focus out of the table to the
     * next node and resets the row focus to 0. Shift+Tab on row 0 moves focus out to the previous
     * node.
     */
    protected void tabKeyEvent(KeyEvent keyEvent){
        keyEvent.consume();
        if( !keyEvent.isShiftDown() ) {
            if( ((TreeTableView)(getSkinnable())).getFocusModel().isFocused(((TreeTableView)(getSkinnable())).getExpandedItemCount()-1) ) {
                FocusTraversalInputMap.traverse(getSkinnable(), Direction.NEXT, TraversalMethod.KEY);
                ((TreeTableView)(getSkinnable())).getFocusModel().focus(0);
            } else {
                ((TreeTableView)(getSkinnable())).getFocusModel().focusNext();
                scrollToMiddle();
            }
        } else {
            if( ((TreeTableView)(getSkinnable())).getFocusModel().isFocused(0) ) {
                FocusTraversalInputMap.traverse(getSkinnable(), Direction.PREVIOUS, TraversalMethod.KEY);
            } else {
                ((TreeTableView)(getSkinnable())).getFocusModel().focusPrevious();
                scrollToMiddle();
            }
        }
    }

    /**
     * DOWN and UP move focus by one row without changing the selection, then centre the new row.
     */
    protected void downKeyEvent(KeyEvent keyEvent){
        keyEvent.consume();
        ((TreeTableView)(getSkinnable())).getFocusModel().focusNext();
        scrollToMiddle();
    }

    protected void upKeyEvent(KeyEvent keyEvent){
        keyEvent.consume();
        ((TreeTableView)(getSkinnable())).getFocusModel().focusPrevious();
        scrollToMiddle();
    }

    protected void pageUpKeyEvent(KeyEvent keyEvent){
        int newSelectedIndex = -1;
        // onScrollPageUp and onScrollPageDown come from TreeTableViewSkin; -1 means no new index,
        // and the focus is then left as it is.
        newSelectedIndex = onScrollPageUp(true);
        if (newSelectedIndex != -1) {
            getSkinnable().getFocusModel().focus(newSelectedIndex);
        }
        keyEvent.consume();
    }

    protected void pageDownKeyEvent(KeyEvent keyEvent){
        int newSelectedIndex = -1;
        newSelectedIndex = onScrollPageDown(true);
        if (newSelectedIndex != -1) {
            getSkinnable().getFocusModel().focus(newSelectedIndex);
        }
        keyEvent.consume();
    }

    /**
     * Scroll the table so that the focused row is shown in the middle of the visible rows.
     */
    protected void scrollToMiddle(){
        ((TreeTableView)(getSkinnable())).scrollTo(((TreeTableView)(getSkinnable())).getFocusModel().getFocusedIndex() - getLengthVisibleRows()/2);
    }

    /**
     * Returns the span between the first and last visible row, rounded down to an even number, or
     * 0 when no cell is visible. For example rows 10 to 25 give 15, rounded to 14, so
     * scrollToMiddle scrolls to the focused index minus 7.
     */
    protected int getLengthVisibleRows() {
        if((getVirtualFlow().getFirstVisibleCell() == null) || (getVirtualFlow().getLastVisibleCell() == null))
            return 0;
        int first = getVirtualFlow().getFirstVisibleCell().getIndex();
        int last = getVirtualFlow().getLastVisibleCell().getIndex();
        int lengthVisibleRows = last - first;
        lengthVisibleRows = lengthVisibleRows%2 != 0 ? lengthVisibleRows - 1 : lengthVisibleRows;
        return lengthVisibleRows;
    }
}
