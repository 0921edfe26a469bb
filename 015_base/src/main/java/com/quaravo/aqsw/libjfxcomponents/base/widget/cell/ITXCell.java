package com.quaravo.aqsw.libjfxcomponents.base.widget.cell;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.CellControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXAbstractTableCell;

import java.util.function.BiPredicate;

import javafx.beans.property.ObjectProperty;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumnBase;
import javafx.util.Callback;

/**
 * A table cell with editing support.
 *
 * @param <S> the type of the row item
 * @param <M> the type of the column's row item
 * @param <T> the type of the cell item
 */
public interface ITXCell<S, M, T> extends ITXAbstractTableCell<T> {

    /**
     * Gets the TableView control to which the column in which this Cell is located belongs.
     *
     * @return the TableView control.
     */
    Control getTable();

    /**
     * Get the TableColumn in which this Cell is located.
     *
     * @return the TableColumn in which this Cell is located.
     */
    TableColumnBase<M, T> getTableColumn();

    /**
     * Get the TableRow in which this Cell is located.
     *
     * @return the TableRow in which this Cell is located.
     */
    Cell<S> getTableRow();


    /**
     * The actual item displayed in the row containing the cell.
     */
    S getRowItem();

    /**
     * Returns true if cell belongs to an editable table
     *
     * @return boolean
     */
    boolean isTableEditable();


    /**
     * Gets the factory which resolves for the cell a suitable cell editor control.
     *
     * @return the cellControlFactory
     */
    Callback<Cell<T>, CellControl<T>> getCellEditorControlFactory();

    /**
     * Gets the factory that creates the graphic of the cell for an item.
     *
     * @return the cell graphic factory
     */
    Callback<T, Node> getCellGraphicFactory();

    /**
     * Sets the cell graphic factory.
     *
     * @param cellGraphicFactory the factory that creates the graphic of the cell for an item
     */
    void setCellGraphicFactory(Callback<T, Node> cellGraphicFactory);


    /**
     * Gets a function that checks if a row is editable.
     *
     * @return the editable function to check
     */
    BiPredicate<S, T> getIsItemEditable();


    /**
     * Sets a function that checks if a row is editable.
     *
     * @param isItemEditable the editable function to check
     */
    void setIsItemEditable(BiPredicate<S, T> isItemEditable);

    /**
     * Sets a function that checks if the current cell item has been changed wrt the reference item.
     *
     * @param isItemChanged the function to check if value is changed wrt reference value
     */
    void setIsItemChanged(BiPredicate<T, T> isItemChanged);

    /**
     * Gets a function that checks if the current cell item has been changed wrt the reference item.
     *
     * @return the changed value test function
     */
    BiPredicate<T, T> getIsItemChanged();

    /**
     * Determines if, for the cell, the node needs to render the graphic when on editing state.
     */
    boolean isShowGraphicOnEditing();

    /**
     * Sets the showGraphicOnEditing value.
     *
     * @param showGraphicOnEditing true to render the graphic when on editing state
     */
    void setShowGraphicOnEditing(boolean showGraphicOnEditing);

    // highlight change
    ObjectProperty<Bounds> highlightProperty();

    boolean isHighlight();

    void setHightlight(Bounds bounds);


    /**
     * Editing states grouped into three phases, each as PRE, main and POST steps, matching the pre
     * and post hooks of ITXCellSkin. NONE has no phase, so getEditingPhase returns null for it and
     * callers must handle that.
     */
    public enum EDITING_CELL_STATE {

        NONE(null),

        PRE_START_EDIT(EDITING_CELL_PHASE.START),
        START_EDIT(EDITING_CELL_PHASE.START),
        POST_START_EDIT(EDITING_CELL_PHASE.START),

        PRE_COMMIT_EDIT(EDITING_CELL_PHASE.COMMIT),
        COMMIT_EDIT(EDITING_CELL_PHASE.COMMIT),
        POST_COMMIT_EDIT(EDITING_CELL_PHASE.COMMIT),

        PRE_CANCEL_EDIT(EDITING_CELL_PHASE.CANCEL),
        CANCEL_EDIT(EDITING_CELL_PHASE.CANCEL),
        POST_CANCEL_EDIT(EDITING_CELL_PHASE.CANCEL);

        private final EDITING_CELL_PHASE phase;

        EDITING_CELL_STATE(EDITING_CELL_PHASE phase){
            this.phase = phase;
        }

        /**
         * Null only for NONE.
         */
        public EDITING_CELL_PHASE getEditingPhase() {
            return phase;
        }
    }

    /**
     * The three editing operations a state can belong to: start, commit and cancel.
     */
    public enum EDITING_CELL_PHASE {
        START,
        COMMIT,
        CANCEL
    }
}
