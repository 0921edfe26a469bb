/*
 * Extends TreeTableView with its own row type and skin, Ctrl-key jump navigation, a pluggable
 * key-press callback and an optional asynchronous sort. The constructor installs a row factory
 * whose rows follow the optimizeColumn property. autoConfigure then registers the Ctrl shortcut
 * handler as a KEY_RELEASED filter and ties it to allowKeyboardShortcuts. The shortcut handler
 * moves the focus model, fires scroll events and centres the focused row. sort saves the selected
 * tree items, runs either the base sort or the handler given to setSortActionEvent, and then
 * reselects those items.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ScrollToEvent;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.ScrollEvent;
import javafx.util.Callback;

public class ITXTreeTableViewControl <T> extends TreeTableView<T> {

    /**
     * Holds the handler most recently passed to setKeyBoardShortCuts; this is the reference
     * removed when allowKeyboardShortcuts turns false.
     */
    private EventHandler shortcuts;
    private SimpleBooleanProperty allowKeyboardShortcuts;

    /**
     * Created on first access with a default of true, so shortcuts are on unless turned off.
     */
    public SimpleBooleanProperty allowKeyboardShortcutsProperty() {
        if(allowKeyboardShortcuts == null)
            allowKeyboardShortcuts = new SimpleBooleanProperty(true);
        return allowKeyboardShortcuts;
    }

    public boolean getAllowKeyboardShortcuts() {
        return allowKeyboardShortcutsProperty().get();
    }

    public void setAllowKeyboardShortcuts(boolean state) {
        allowKeyboardShortcutsProperty().set(state);
    }


    public ITXTreeTableViewControl(){
        // Each new row takes the current optimizeColumn value and gets a listener that copies
        // every later change into it, so all rows follow the table-level setting.
        setRowFactory(treeTableView -> {
            ITXTreeTableRow treeTableRow = new ITXTreeTableRow<>();
            treeTableRow.setOptimizeColumn(getOptimizeColumn());
            optimizeColumnProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    treeTableRow.setOptimizeColumn(newValue);
                }
            });

            return treeTableRow;
        });

        // Runs after the row factory is set, so shortcuts are active from construction.
        autoConfigure();
    }

    private void autoConfigure(){
       setKeyBoardShortCuts(registerKeyboardShortcutsForTable(this));

        // Turning the flag on builds a new handler and registers it, replacing the stored
        // reference; turning it off calls removeEventHandler with the stored handler.
        allowKeyboardShortcutsProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if(newValue){
                setKeyBoardShortCuts(registerKeyboardShortcutsForTable(this));
            } else{
                removeEventHandler(KeyEvent.KEY_RELEASED, shortcuts);
            }
        });
    }

    public EventHandler<KeyEvent> getKeyboardShortCuts(){
        return shortcuts;
    }

    public TreeTableColumn getFirstLeafColumn(){
        // Returns null when no leaf column is visible.
        return (TreeTableColumn)getVisibleLeafColumns().stream().findFirst().orElse(null);
    }

    public TreeTableColumn getLastLeafColumn(){
        // With no visible leaf columns this asks for index -1 and throws
        // IndexOutOfBoundsException.
        return getVisibleLeafColumns().get(getVisibleLeafColumns().size() - 1);
    }

    /**
     * Registered as a filter, so it runs in the capturing phase before handlers on the table
     * itself; the previously stored reference is overwritten.
     */
    public void setKeyBoardShortCuts(EventHandler<KeyEvent> shortcuts){
        addEventFilter(KeyEvent.KEY_RELEASED, shortcuts);
        this.shortcuts = shortcuts;
    }

    /**
     * The handler is built for a target table that may differ from this one. When it differs, this
     * table's focus is cleared and the target gets the focus, and row jumps land on the target's
     * first or last column instead of keeping the focused column.
     */
    public EventHandler<KeyEvent> registerKeyboardShortcutsForTable(final ITXTreeTableViewControl<T> table){
        return keyEvent -> {
            if(keyEvent.isControlDown() && table.getAllowKeyboardShortcuts()){
                // Index of the last visible row, for example 10 expanded rows give 9; an empty
                // tree gives -1.
                int lastIndex = table.getExpandedItemCount()-1;
                // If the target has no focused row (-1), this table's focused row is used, so
                // Ctrl+LEFT or Ctrl+RIGHT keeps the row when jumping into another table.
                int focusedIndex = table.getFocusModel().getFocusedIndex() == -1 ? getFocusModel().getFocusedIndex() : table.getFocusModel().getFocusedIndex();
                TreeTableColumn lastColumn = table.getLastLeafColumn();
                TreeTableColumn firstColumn = table.getFirstLeafColumn();
                // Read before any focus change, so Ctrl+UP or Ctrl+DOWN can keep the current
                // column.
                TreeTableColumn focusedColumn = (TreeTableColumn)table.getFocusModel().getFocusedCell().getTableColumn();


                if(table != this) {
                    getFocusModel().focus(-1);
                    table.requestFocus();
                }


                switch (keyEvent.getCode()){
                    case HOME:
                        table.getFocusModel().focus(0, firstColumn);
                        break;
                    case END:
                        table.getFocusModel().focus(lastIndex, lastColumn);
                        break;
                    // Ctrl+UP goes to row 0 and Ctrl+DOWN goes to the last row; Ctrl+RIGHT and
                    // Ctrl+LEFT keep the row and move to the last or first visible column.
                    case UP:
                        if(table != this)
                            table.getFocusModel().focus(0, table.getFirstLeafColumn());
                        else
                            table.getFocusModel().focus(0, focusedColumn);
                        break;
                    case DOWN:
                        if(table != this)
                            table.getFocusModel().focus(lastIndex, table.getFirstLeafColumn());
                        else
                            table.getFocusModel().focus(lastIndex, focusedColumn);
                        break;
                    case RIGHT:
                        if(table != this)
                            table.getFocusModel().focus(focusedIndex, table.getLastLeafColumn());
                        else
                            table.getFocusModel().focus(focusedIndex, lastColumn);
                        break;
                    case LEFT:
                        if(table != this)
                            table.getFocusModel().focus(focusedIndex, table.getFirstLeafColumn());
                        else
                            table.getFocusModel().focus(focusedIndex, firstColumn);
                        break;
                    default: break;
                }

                // These run after the switch, so they scroll to the newly focused column and row.
                // They also run for any Ctrl key the switch ignores.
                table.fireEvent(new ScrollToEvent(table, table, ScrollToEvent.scrollToColumn(), (TreeTableColumn)table.getFocusModel().getFocusedCell().getTableColumn()));
                Event.fireEvent(table, new ScrollToEvent(table, table, ScrollToEvent.scrollToTopIndex(), table.getFocusModel().getFocusedIndex()));

                ITXTableViewSkinUtils.scrollToMiddle(table, table.getFocusModel());

                // The static Event.fireEvent, reached through ScrollEvent, dispatches a plain
                // ActionEvent at this control after scrolling.
                ScrollEvent.fireEvent(this, new ActionEvent(this, this));
            }
        };
    }

    @Override
    protected Skin<?> createDefaultSkin(){
        return new ITXTreeTableViewControlSkin<>(this);
    }

    /**
     * The identity callback returns the event unchanged, so skin key handlers go on unless a
     * custom callback consumes the event.
     */
    private static final  Callback<KeyEvent, KeyEvent> DEFAULT_CALLBACK_KEY_PRESSED = keyEvent -> keyEvent;
    private Callback<KeyEvent, KeyEvent> callBackKeyPressed;

    public void setCallbackKeyPressed(Callback<KeyEvent, KeyEvent> onKeyPressed) {
        this.callBackKeyPressed = onKeyPressed;
    }

    /**
     * A null callback falls back to the identity default on the next call.
     */
    public Callback<KeyEvent, KeyEvent> getCallbackKeyPressed() {
        if(callBackKeyPressed == null)
            callBackKeyPressed = DEFAULT_CALLBACK_KEY_PRESSED;
        return callBackKeyPressed;
    }
    
	/*
	 * Sort Methods
	 */

    private boolean asyncSort = false;

    /**
     * Acts as a one-shot flag: the next sort clears it after using the async path.
     */
    public void setAsyncSort(boolean value) {
        asyncSort = value;
    }

    public boolean isAsyncSort() {
        return asyncSort;
    }

    private EventHandler<ActionEvent> sortActionEvent;

    public EventHandler<ActionEvent> getSortActionEvent() {
        return sortActionEvent;
    }

    public void setSortActionEvent(EventHandler<ActionEvent> sortActionEvent) {
        this.sortActionEvent = sortActionEvent;

    }

    @Override
    public void sort() {
        // The selection is cleared before sorting, and each saved TreeItem is selected again
        // afterwards, so the selection follows items rather than row indices.
        Object[] selectedItemsCopyCat = new Object[this.getExpandedItemCount()];
        if (this.getSelectionModel() != null && !this.getSelectionModel().getSelectedItems().isEmpty()) {
            selectedItemsCopyCat = this.getSelectionModel().getSelectedItems().toArray().clone();
            this.getSelectionModel().clearSelection();
        }
        if (asyncSort) {
            // Async path: the external sortActionEvent handler does the sorting and must be set
            // beforehand. The flag is reset here, so later sorts use super.sort unless it is set
            // again.
            sortActionEvent.handle(new ActionEvent());
            asyncSort = false;
        } else {
            super.sort();
        }
        if (selectedItemsCopyCat.length > 0) {
            for (int i = 0; i < selectedItemsCopyCat.length; i++) {
                this.getSelectionModel().select((TreeItem<T>) selectedItemsCopyCat[i]);
            }
        }
    }

    private BooleanProperty optimizeColumnProperty;
    /**
     * Created on first access with the bean this, the name optimizeColumn and a default of false.
     */
    public BooleanProperty optimizeColumnProperty() {
        if (optimizeColumnProperty == null) {
            optimizeColumnProperty = new SimpleBooleanProperty(this, "optimizeColumn", Boolean.FALSE);
        }
        return optimizeColumnProperty;
    }

    public Boolean isOptimizeColumn() {
        return optimizeColumnProperty().get();
    }

    public void setOptimizeColumn(Boolean value) {
        optimizeColumnProperty().set(value);
    }

    /**
     * Returns the same value as isOptimizeColumn; the row factory reads this value for each new
     * row.
     */
    public Boolean getOptimizeColumn() {
        return optimizeColumnProperty().get();
    }
}
