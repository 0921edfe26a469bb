/*
 * Extends TableView with flags for nested and expandable layouts, a CSS-styleable row height, a
 * pluggable key-pressed callback, a one-shot hand-off of sorting to an external handler, and
 * Ctrl-key navigation shortcuts. Both constructors install the shortcut handler as a key-release
 * filter and keep it in step with allowKeyboardShortcuts. The default skin,
 * ITXTableViewControlSkin, reads the row height and expandable flag when it is built, and passes
 * every key press through getCallbackKeyPressed before its own handling. The row height is exposed
 * to CSS as -itx-table-row-height through the nested StyleableProperties holder.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ITXTableRowExpanderColumn;
import javafx.css.converter.SizeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Control;
import javafx.scene.control.ScrollToEvent;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.ScrollEvent;
import javafx.util.Callback;

public class ITXTableViewControl<T> extends TableView<T> {

    /**
     * These flags are plain fields, not properties, so changing them does not notify the skin: the
     * skin reads nested on each preferred-height computation but copies expandable into its flow
     * only once.
     */
    private boolean nested = Boolean.FALSE;
    private boolean expandable = Boolean.FALSE;
    /**
     * Holds the filter added by the latest setKeyBoardShortCuts call; that is the one removed when
     * shortcuts are turned off.
     */
    private EventHandler shortcuts;
    private SimpleBooleanProperty allowKeyboardShortcuts;
    private boolean expandAll = Boolean.FALSE;
    private static final Callback<KeyEvent, KeyEvent> DEFAULT_CALLBACK_KEY_PRESSED = keyEvent -> keyEvent;
    /** The keys the shortcuts handle with Ctrl; other Ctrl combinations pass on, e.g. to the window's hot keys. */
    private static final Set<KeyCode> SHORTCUT_KEYS = EnumSet.of(KeyCode.HOME, KeyCode.END, KeyCode.UP, KeyCode.DOWN, KeyCode.LEFT, KeyCode.RIGHT);


    /**
     * Null until first read; getCallbackKeyPressed then stores the identity callback, which
     * returns the event unconsumed so the skin's own key handling runs.
     */
    private Callback<KeyEvent, KeyEvent> callBackKeyPressed;
    private DoubleProperty tableRowHeight;
    private boolean asyncSort = Boolean.FALSE;
    private EventHandler<ActionEvent> sortActionEvent;
    
    /**
     * Created lazily with true, so shortcuts are on by default; the getter and setter also create
     * it.
     */
    public SimpleBooleanProperty allowKeyboardShortcutsProperty() {
        if (allowKeyboardShortcuts == null) {
            allowKeyboardShortcuts = new SimpleBooleanProperty(true);
        }
        return allowKeyboardShortcuts;
    }

    public boolean getAllowKeyboardShortcuts() {
        return allowKeyboardShortcutsProperty().get();
    }

    public void setAllowKeyboardShortcuts(boolean state) {
         allowKeyboardShortcutsProperty().set(state);
    }

    public ITXTableViewControl() {
        super();
        autoconfigure();
    }

    public ITXTableViewControl(ObservableList<T> items) {
        super(items);
        autoconfigure();
    }

    /**
     * The filter is added at once; the listener adds a fresh filter when the flag turns true and
     * removes the stored one when it turns false. Setting true while already true fires no change,
     * so no second filter is added that way.
     */
    private void autoconfigure() {
        this.setKeyBoardShortCuts(registerKeyboardShortcutsForTable(this));
        allowKeyboardShortcutsProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            if ((Boolean) newValue) {
                setKeyBoardShortCuts(registerKeyboardShortcutsForTable(this));
            } else {
                removeEventFilter(KeyEvent.KEY_RELEASED, shortcuts);
            }
        });
    }

    public boolean isNested() {
        return nested;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isExpandAll() {
        return expandAll;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    /**
     * Searches the columns as flattened by ITXTableViewUtils.flatColumns, so an expander column
     * below a group column can match; returns the first match or null when none is present.
     */
    public ITXTableRowExpanderColumn<T> getExpanderColumn() {
        return (ITXTableRowExpanderColumn<T>) ITXTableViewUtils.flatColumns(this.getColumns()).filter(col -> ITXTableRowExpanderColumn.class.isAssignableFrom(col.getClass())).findFirst().orElse(null);
    }

    public EventHandler<KeyEvent> getKeyboardShortCuts() {
        return shortcuts;
    }

    /**
     * Both leaf getters use visible leaf columns only; this one returns null when none are
     * visible, while getLastLeafColumn throws IndexOutOfBoundsException in that case.
     */
    public TableColumn getFirstLeafColumn() {
       return this.getVisibleLeafColumns().stream().findFirst().orElse(null);
    }

    public TableColumn getLastLeafColumn() {
        return this.getVisibleLeafColumns().get(this.getVisibleLeafColumns().size() - 1);
    }

    /**
     * Adds the handler as a KEY_RELEASED filter, which sees the release before the table's own
     * handlers, and stores it for later removal.
     */
    public void setKeyBoardShortCuts(EventHandler<KeyEvent> shortcuts) {
        this.addEventFilter(KeyEvent.KEY_RELEASED, shortcuts);
        this.shortcuts = shortcuts;
    }

    /**
     * The handler may drive another table than this one. In that case focus is taken from this
     * control and moved to the target. It acts on key release of HOME, END or an arrow key with Ctrl
     * held, consumes only that event, and does nothing when shortcuts are disabled. On an empty
     * table lastIndex is -1.
     */
    public EventHandler<KeyEvent> registerKeyboardShortcutsForTable(ITXTableViewControl<T> table) {
        return e -> {
            // Runs on release, after the skin's key-pressed handler may already have moved focus
            // for UP or DOWN (unless the key-pressed callback consumed the press), so the focus
            // set here is the final one.
            if (e.isControlDown() && table.getAllowKeyboardShortcuts() && SHORTCUT_KEYS.contains(e.getCode())) {
                e.consume();
                // All positions are captured before focus changes, so UP and DOWN within the same
                // table keep the column that was focused when the key was released.
                int lastIndex = table.getItems().size() - 1;
                // Falls back to this control's focused row when the target has none; e.g. with row
                // 3 focused here and nothing focused in the target, Ctrl+Right focuses row 3 in
                // the target's last visible column.
                int focusedIndex = table.getFocusModel().getFocusedIndex() == -1 ? this.getFocusModel().getFocusedIndex() : table.getFocusModel().getFocusedIndex();
                TableColumn lastColumn = table.getLastLeafColumn();
                TableColumn firstColumn = table.getFirstLeafColumn();
                TableColumn focusedColumn = table.getFocusModel().getFocusedCell().getTableColumn();

                if (table != this) {
                    // Focus index -1 clears this control's focused cell before focus is requested
                    // for the other table.
                    this.getFocusModel().focus(-1);
                    table.requestFocus();
                }
                switch (e.getCode()) {
                    case HOME:
                        table.getFocusModel().focus(0, firstColumn);
                        break;
                    case END:
                        table.getFocusModel().focus(lastIndex, lastColumn);
                        break;
                    case UP:
                        // For another table the column is its first visible one rather than the
                        // column taken from its prior focus.
                        if (table != this) {
                            table.getFocusModel().focus(0, table.getFirstLeafColumn());
                        } else {
                            table.getFocusModel().focus(0, focusedColumn);
                        }
                        break;
                    case DOWN:
                        if (table != this) {
                            table.getFocusModel().focus(lastIndex, table.getFirstLeafColumn());
                        } else {
                            table.getFocusModel().focus(lastIndex, focusedColumn);
                        }
                        break;
                    case RIGHT:
                        if (table != this) {
                            table.getFocusModel().focus(focusedIndex, table.getLastLeafColumn());
                        } else {
                            table.getFocusModel().focus(focusedIndex, lastColumn);
                        }
                        break;
                    case LEFT:
                        if (table != this) {
                            table.getFocusModel().focus(focusedIndex, table.getFirstLeafColumn());
                        } else {
                            table.getFocusModel().focus(focusedIndex, firstColumn);
                        }
                    default:
                        //nothing
                        break;
                }
                // Scrolls the target horizontally to the focused column and vertically to the
                // focused row, re-centres that row via ITXTableViewSkinUtils.scrollToMiddle, then
                // fires an ActionEvent whose source and target are this control.
                table.fireEvent(new ScrollToEvent(table, table, ScrollToEvent.scrollToColumn(), table.getFocusModel().getFocusedCell().getTableColumn()));
                Event.fireEvent(table, new ScrollToEvent(table, table, ScrollToEvent.scrollToTopIndex(), table.getFocusModel().getFocusedIndex()));
                ITXTableViewSkinUtils.scrollToMiddle(table, table.getFocusModel());
                ScrollEvent.fireEvent(this, new ActionEvent(this, this));
            }

        };
    }

    /**
     * JavaFX calls this when no skin is set; the skin it returns installs the key-pressed handling
     * that consults getCallbackKeyPressed.
     */
    protected Skin<?> createDefaultSkin() {
        return new ITXTableViewControlSkin<>(this);
    }

    /**
     * The callback receives each key press before the skin's handling; if the event it returns is
     * consumed, the skin skips its Tab, arrow and paging logic.
     */
    public void setCallbackKeyPressed(Callback<KeyEvent, KeyEvent> onKeyPressed) {
        this.callBackKeyPressed = onKeyPressed;
    }

    public Callback<KeyEvent, KeyEvent> getCallbackKeyPressed() {
        if (callBackKeyPressed == null) {
            this.callBackKeyPressed = DEFAULT_CALLBACK_KEY_PRESSED;
        }
        return this.callBackKeyPressed;
    }
    
    
    public final void setTableRowHeight(double value) {
         tableRowHeightProperty().set(value);
     }
    
    public final double getTableRowHeight() {
       return tableRowHeightProperty().get();
     }
    
    /**
     * Lazily created styleable property, 24.0 by default, that CSS can set through
     * -itx-table-row-height; the skin reads it once to fix the virtual flow's row size.
     */
    public final DoubleProperty tableRowHeightProperty() {
        if (tableRowHeight == null) {
            tableRowHeight = new StyleableDoubleProperty(24.0) {
                @Override
                public CssMetaData<ITXTableViewControl<?>, Number> getCssMetaData() {
                    return StyleableProperties.TABLE_ROW_HEIGHT;
                }

                @Override
                public Object getBean() {
                    return ITXTableViewControl.this;
                }

                @Override
                public String getName() {
                    return "tableRowHeight";
                }
            };
        }
        return tableRowHeight;
    }
    
    
    public void setAsyncSort(boolean value) {
        this.asyncSort = value;
    }
    
    public boolean isAsyncSort() {
        return this.asyncSort;
    }
    
    public EventHandler<ActionEvent> getSortActionEvent() {
        return sortActionEvent;
    }

    public void setSortActionEvent(EventHandler<ActionEvent> sortActionEvent) {
        this.sortActionEvent = sortActionEvent;
    }
    
    /**
     * With asyncSort set, one sort request goes to sortActionEvent instead of the built-in sort
     * and the flag is cleared, so the next request sorts normally unless asyncSort is set again;
     * sortActionEvent has to be set before asyncSort is turned on.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void sort() {
        if(asyncSort) {
            sortActionEvent.handle(new ActionEvent());
            asyncSort = false;
        } else {
            super.sort();
        }
    }
    
    
    
    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }
   

    private static class StyleableProperties {

        /**
         * Maps -itx-table-row-height, parsed by SizeConverter, to tableRowHeightProperty; CSS may
         * not set it while that property is bound.
         */
        private final static CssMetaData<ITXTableViewControl<?>, Number> TABLE_ROW_HEIGHT
                = new CssMetaData<ITXTableViewControl<?>, Number>("-itx-table-row-height",
                        SizeConverter.getInstance(), 24.0) {
            @Override
            public Double getInitialValue(ITXTableViewControl<?> node) {
                return node.getTableRowHeight();
            }

            @Override
            public boolean isSettable(ITXTableViewControl<?> n) {
                return !n.tableRowHeightProperty().isBound();
            }

            @Override
            public StyleableProperty<Number> getStyleableProperty(ITXTableViewControl<?> n) {
                return (StyleableProperty<Number>) n.tableRowHeightProperty();
            }
        };
        private final static List<CssMetaData<? extends Styleable, ?>> STYLEABLES;

        static {
            // Control's metadata, then the row height entry, then TableView's entries, wrapped
            // read-only and shared by every instance through getControlCssMetaData.
            final List<CssMetaData<? extends Styleable, ?>> styleables = new ArrayList<>(Control.getClassCssMetaData());
            styleables.add(TABLE_ROW_HEIGHT);
            TableView.getClassCssMetaData().forEach(styleable -> styleables.add(styleable));
            STYLEABLES = Collections.unmodifiableList(styleables);
        }
    }
    
   
    
}
