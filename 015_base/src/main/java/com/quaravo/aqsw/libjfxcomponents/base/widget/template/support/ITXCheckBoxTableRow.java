package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.selectable.SelectableBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;

import javafx.event.EventHandler;
import javafx.scene.control.FocusModel;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableRow;
import javafx.scene.input.MouseEvent;

/**
 * Row created for visualizations that use a "select" column.
 * 
 */
public class ITXCheckBoxTableRow<T extends SelectableBean> extends TableRow<T> implements ITXCheckBoxCellDelegate<T> {

    // ..............................................................................................
    /** Reference to the current selected item ONLY in mode SINGLE*/
    public static SelectableBean checkedItemInSingleMode = null;

    /** Key of the owning table's property that holds its checked item in mode SINGLE. */
    private static final String CHECKED_ITEM_KEY = "ITXCheckBoxTableRow.checkedItemInSingleMode";

    /** The template's delegate. */
    private final VisualizationTemplateDelegate<T> delegate;

    // ..............................................................................................
    /**
     * Default constructor.
     * 
     * @param delegate
     *            The template's delegate
     */
    public ITXCheckBoxTableRow(VisualizationTemplateDelegate<T> delegate) {
        super();

        // Set click event single and double 
        ITXCheckBoxCellUtils.setClickEventSingleMode(this);
        this.delegate = delegate;
    }

    /**
     * Mouse pressed filter that checks or unchecks the row.
     */
    public EventHandler<? super MouseEvent> mouseEvent = (EventHandler<MouseEvent>) (event) -> {
        //if the user doesn't press CTRL key or button secondary to show the context menu will allow to check the row. 
        if (!event.isControlDown() && !event.isSecondaryButtonDown()) {
            // Ctrl-presses and secondary-button presses leave the check state alone, so Ctrl
            // selection and the context menu still work; the event is consumed either way.
            ITXCheckBoxCellUtils.actionPressedItem(event, this.getItem(), getIndex(), this);
        }
        event.consume();
    };

    // ..............................................................................................
    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        if (item != null && !empty) {

            // Removing before adding keeps a reused row from registering the filter twice.
            this.removeEventFilter(MouseEvent.MOUSE_PRESSED, mouseEvent);
            this.addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEvent);
            this.setDisable(false);
        } else {
            this.setText(null);
            // Empty rows are disabled so they cannot be pressed.
            this.setDisable(true);
        }
    }

    // ..............................................................................................
    @Override
    public T getCurrentItem() {
        return this.getItem();
    }

    // ..............................................................................................
    // check methods with delegate calls
    @Override
    public boolean isCheckedItem(T item) {
        // The check state lives in the bean itself, so it survives row reuse; the item must not be
        // null.
        return item.getSelected();
    }

    /**
     * In SINGLE mode the previously checked bean is found through the owning table's properties, so
     * each table keeps its own. That bean is cleared directly, with no onSelectedItem call for it.
     */
    @Override
    public void checkItem(T item) {
        // Manage the SINGLE selection (only one can be selected)
        if (this.isSingleSelectionMode()) {
            // Unselect the current selected option 
            Object previous = this.getTableView().getProperties().get(CHECKED_ITEM_KEY);
            if (previous instanceof SelectableBean) {
                ((SelectableBean) previous).setSelected(false);
            }
            // Marks this value as selected
            this.getTableView().getProperties().put(CHECKED_ITEM_KEY, item);
            checkedItemInSingleMode = (SelectableBean)item;
        }
        
        // Marks the item as "selected"
        item.setSelected(true);
        // Calls to user-defined code
        delegate.onSelectedItem(item, true);
    }

    /**
     * The table's checked item keeps its reference after an uncheck; the next SINGLE-mode check
     * sets that bean to false again.
     */
    @Override
    public void uncheckItem(T item) {
        // Marks the item as "NO selected "
        item.setSelected(false);
        // Calls to user-defined code
        delegate.onSelectedItem(item, false);
    }

    @Override
    public void deselectItem(int indexItem) {
        getSelectionModel().clearSelection(indexItem);
    }

    @Override
    public void selectItem(T item) {
        getSelectionModel().select(item);
    }

    @Override
    public MultipleSelectionModel<T> getSelectionModel() {
        // Selection and focus come from the owning TableView, so the row must be attached to one.
        return this.getTableView().getSelectionModel();
    }

    @Override
    public SelectionMode getSelectionMode() {
        return this.getSelectionModel().getSelectionMode();
    }

    @Override
    public boolean isSingleSelectionMode() {
        return this.getSelectionMode().equals(SelectionMode.SINGLE);
    }

    @Override
    public void selectCheckedItem(final T item) {
        if (this.isCheckedItem(item)) {
            this.selectItem(item);
        }
    }

    @Override
    public FocusModel<T> getFocusModel() {
        return this.getTableView().getFocusModel();
    }

}
