package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import javafx.scene.control.FocusModel;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;

/**
 * Operations shared by the checkbox list cell and the checkbox table row, so that
 * ITXCheckBoxCellUtils can drive both. "Checked" is the checkbox state and "selected" is the
 * control's selection model; the utilities keep the two in step. Implementations must also be
 * Nodes, because the utilities cast the delegate to Node.
 */
public interface ITXCheckBoxCellDelegate<T> {

    /**
     * Gets the item currently represented by this cell.
     * 
     * @return The current item
     */
    public T getCurrentItem();

    /**
     * The index from the current item within the model.
     * 
     * @return The index of the current item
     */
    public int getIndex();

    /**
     * Gets a boolean indicating if the item passed as parameter must be checked or not.
     * 
     * @param item
     *            The item to check
     * @return a boolean indicating if checked or not.
     */
    public boolean isCheckedItem(T item);

    /**
     * Checks the item passed.
     * 
     * @param item
     *            The item to check
     */
    public void checkItem(T item);

    /**
     * Unchecks the item passed.
     * 
     * @param item
     *            The item to uncheck
     */
    public void uncheckItem(T item);

    /**
     * Deselects the item at the index passed.
     * 
     * @param indexItem
     *            index of item to deselect
     */
    public void deselectItem(int indexItem);

    /**
     * Selects the item passed.
     * 
     * @param item
     *            The item to select
     */
    public void selectItem(T item);

    /**
     * Gets the selection model.
     * 
     * @return the instance of {@link MultipleSelectionModel}
     */
    public MultipleSelectionModel<T> getSelectionModel();

    /**
     * Gets the focus model.
     * 
     * @return the instance of {@link FocusModel}
     */
    public FocusModel<T> getFocusModel();

    /**
     * Gets the selection mode.
     * 
     * @return the {@link SelectionMode}
     */
    public SelectionMode getSelectionMode();

    /**
     * Is in single selection mode.
     * 
     * @return {@code true} if {@link SelectionMode} is {@link SelectionMode#SINGLE}
     */
    public boolean isSingleSelectionMode();

    /**
     * Selects the item if the item is checked.
     * 
     * @param item
     *            The item
     */
    public void selectCheckedItem(T item);
}
