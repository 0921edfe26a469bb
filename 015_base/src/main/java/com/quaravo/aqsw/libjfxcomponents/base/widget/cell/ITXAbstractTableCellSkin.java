package com.quaravo.aqsw.libjfxcomponents.base.widget.cell;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.BaseCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.CellControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl.DefaultCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXAbstractTableCell;
import com.sun.javafx.scene.control.behavior.CellBehaviorBase;
import javafx.scene.control.skin.TableCellSkinBase;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.scene.Node;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;
import javafx.scene.layout.HBox;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Skin that replaces the cell's text with an editor control while editing and restores text and
 * graphic when editing ends. The control is created on start and disposed after commit or cancel,
 * so each edit gets a fresh one.
 */
public abstract class ITXAbstractTableCellSkin<S, M, T, C extends IndexedCell<T> & ITXCell<S, M, T>, B extends CellBehaviorBase<C>> extends TableCellSkinBase<M, T, C> implements ITXCellSkin<T> {

    private final TableColumnBase<M, T> tableColumn;

    /**
     * The cell's mouse behavior, disposed with the skin.
     */
    private final B behavior;

    /**
     * The HBox that contains the (optional) graphic and the editor control.
     */
    private HBox hBox;

    /**
     * The control that provides the editing functionality in cell.
     * It is obtained from the cell's cellEditorControlFactory, falling back to a default editor control.
     */
    private CellControl<T> cellControl;

    /**
     * getTableColumn runs from this constructor, before subclass fields are set, so
     * implementations must not rely on them.
     */
    public ITXAbstractTableCellSkin(C cell, B behavior) {
        super(cell);
        this.behavior = behavior;

        this.tableColumn = getTableColumn(cell);
    }

    @Override
    public void dispose() {
        super.dispose();
        behavior.dispose();
    }

    /**
     * The visible property of the column in which this cell is located.
     */
    protected BooleanProperty columnVisibleProperty() {
        // No null check here, unlike isTableColumnEditable.
        return tableColumn.visibleProperty();
    }

    /**
     * The width property of the column in which this cell is located.
     */
    protected ReadOnlyDoubleProperty columnWidthProperty() {
        return tableColumn.widthProperty();
    }

    /**
     * Get the TableColumn in which this Cell is located.
     *
     * @param cell the cell
     * @return the TableColumn in which this Cell is located
     */
    public abstract TableColumnBase<M, T> getTableColumn(final C cell);

    /**
     * Returns true if the cell's column is editable
     *
     * @return boolean
     */
    public boolean isTableColumnEditable() {
        return tableColumn != null ? tableColumn.isEditable() : false;
    }

    /**
     * Gets the cell's control for editing.
     *
     * @return the cell control
     */
    public CellControl<T> getCellControl() {
        return cellControl;
    }

    /**
     * Tells if cell's graphic will be visible when cell's control will be enabled.
     */
    public boolean isShowGraphicOnEditing() {
        return getSkinnable().isShowGraphicOnEditing();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean preStartEdit() {
        C cell = getSkinnable();

        // cell is editable
        // table is editable
        // column is editable
        // row item is present
        // item is editable
        return cell.isEditable() && cell.isTableEditable() && isTableColumnEditable() &&  cell.getRowItem() != null && cell.getIsItemEditable().test( cell.getRowItem(), cell.getItem());
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void postStartEdit() {

        C cell = getSkinnable();

        if ( cell.isEditing() ) {

            this.ensureCellControl();

            // The value is set before the control is shown, and the text is cleared so only the
            // control appears. The graphic factory must be non-null.
            cellControl.setValue(cell.getItem());

            cell.setText(null);

            Node graphic = cell.getCellGraphicFactory().call( cell.getItem() );
            if ( graphic != null && this.isShowGraphicOnEditing() ) {
                // Created once and reused on later edits.
                if (hBox == null) {
                    hBox = new HBox();
                }

                hBox.getChildren().setAll(graphic, cellControl.getControl());
                cell.setGraphic(hBox);
            } else {
                cell.setGraphic(cellControl.getControl());
            }

            // Focus is requested last, once the control is in the cell.
            cellControl.requestFocus();

        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean preCancelEdit() {
        return true;
    }


    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public void postCancelEdit() {

        C cell = getSkinnable();
        // Restores the display before the control is disposed, so the next edit starts with a new
        // control.
        cell.setText(getItemText());
        cell.setGraphic(cell.getCellGraphicFactory().call(cell.getItem()));
        // Remove focus rectangle and move back to the table
        cell.getTable().requestFocus();

        this.disposeCellControl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean preCommitEdit(T item) {

        C cell = getSkinnable();

        if ( cell != null ) {

            // True only when the new item differs from the current one, compared null-safely: null
            // against "a" commits, null against null does not.
            boolean allowCommit = (
                    ( item == null && cell.getItem() != null ) ||
                            ( item != null && ! item.equals( cell.getItem() ) )
            );

            // Fires only while the cell is not editing; the method returns true either way.
            if ( ! cell.isEditing() && allowCommit ) {
                fireCommit( item );
            }
        }

        return true;

    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public void postCommitEdit(T item) {

        this.disposeCellControl();

        // Remove focus rectangle and move back to the table
        C cell = getSkinnable();
        cell.getTable().requestFocus();

    }


    protected void ensureCellControl() {

        C cell = getSkinnable();

        if (cellControl == null){
            // A null factory result falls back to DefaultCellEditorControl with the cell's
            // converter. Only that default control is given the cell here.
            cellControl = cell != null ? cell.getCellEditorControlFactory().call(cell) : null;
            if (cellControl == null && cell != null) {
                cellControl = new DefaultCellEditorControl<>(cell);
                ((DefaultCellEditorControl<T>) cellControl).setConverter(cell.getConverter());

                // Update the cell editor reference (as a Node)
                cellControl.setCell(cell);
            }
        }
    }


    protected String getItemText() {

        C cell = getSkinnable();
        String text = "";
        StringConverter<T> converter = cell.getConverter();
        if (converter != null)  {
            // A non-null converter is used even for a null item. With neither converter nor item
            // the text stays empty.
            text = converter.toString(cell.getItem());
        } else if (cell.getItem() != null) {
            text = cell.getItem().toString();
        }

        return text;
    }

    /**
     * Fires the commit of the given item.
     *
     * @param item the item to commit
     */
    protected abstract void fireCommit(T item);


    /** ************************************************************************
     *
     * Lifecycle
     *
     **************************************************************************/

    private void disposeCellControl(){
        if (cellControl != null) {
            ((BaseCellEditorControl) cellControl).dispose();
            cellControl.setCell(null);   // Clean the cell's editor control reference
            cellControl = null;
        }
    }
}
