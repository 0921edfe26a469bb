package com.quaravo.aqsw.libjfxcomponents.base.widget.cell;

/**
 * Editing hooks called around each edit step. Pre hooks return whether the step may go on; post
 * hooks restore or rebuild the cell display afterwards. ITXAbstractTableCellSkin always returns
 * true from preCommitEdit and preCancelEdit.
 */
public interface ITXCellSkin<T> {

    /**
     * This method is called every time a request to enter editing mode is made.
     *
     * @return boolean true if editing may start
     */
    boolean preStartEdit();

    /**
     * This method is called to enable the TableCellSkin to prepare itself for
     * editing. In this method we want to null out the text of the cell, and
     * instead show a CellControl.
     */
    void postStartEdit();

    /**
     * This method is called the cell is about to be committed. The
     * TableCellSkin should return false if something went wrong, and true if
     * everything was well.
     *
     * @param item the item to commit
     */
    boolean preCommitEdit(final T item);

    /**
     * This method is called the cell has changed. The TableCellSkin should cleanup and put
     * the cell back into the state where the cell is not editing.
     *
     * @param item the committed item
     */
    void postCommitEdit(final T item);

    /**
     * This method is called every time a request to cancel editing mode is made.
     *
     * @return boolean true if the cancel request can continue execution
     */
    boolean preCancelEdit();

    /**
     * Entering cancel editing mode, if the TableCellSkin steps in, the cell 
     * is set to the default state. ie. no editing state.
     *
     */
    void postCancelEdit();

}
