/*
 * Editable tree table cell that renders its item as text through a StringConverter, with an
 * optional graphic, and uses ITXTreeTableCellSkin as its default skin. startEdit, cancelEdit and
 * commitEdit are each wrapped in pre and post hooks that forward to the skin when it is an
 * ITXCellSkin. Every step records an EDITING_CELL_STATE that is mirrored into the tree table
 * view's properties map. The converter, editor control factory, graphic factory and the editable
 * and changed predicates are lazily created JavaFX properties, most with non-null defaults.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCellSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.CellControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl.DefaultCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.impl.ITXTreeTableCellSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ObjectStringConverter;

import java.util.function.BiPredicate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.util.Callback;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

public class ITXTreeTableCell<S, T> extends TreeTableCell<S, T> implements ITXCell<S, TreeItem<S>, T> {

    /**
     * Plain boolean, not observable, so changing it notifies nothing.
     */
    private boolean showGraphicOnEditing = Boolean.FALSE;

    /**
     * Created on first access; any non-null bounds count as highlighted.
     */
    private ObjectProperty<Bounds> highlight;

    // --- editCellState: copied into the tree table view's properties, where the extensions read it
    private final ReadOnlyObjectWrapper<EDITING_CELL_STATE> editingCellState =
            new ReadOnlyObjectWrapper<EDITING_CELL_STATE>(this, "editCellState", EDITING_CELL_STATE.NONE) {
                @Override
                protected void invalidated() {
                    // Runs only when the state changes to a different value, so setting NONE twice
                    // writes once. The view is dereferenced without a check, so the state may only
                    // change while the cell belongs to a tree table view.
                    ITXTreeTableCell.this.getTreeTableView().getProperties().put(getName(), getValue());
                }
            };

    /**
     * Its lazy default is a DefaultStringConverter, but both constructors overwrite it straight
     * away.
     */
    private ObjectProperty<StringConverter<T>> converter;

    private ObjectProperty<Callback<Cell<T>, CellControl<T>>> cellEditorControlFactory;

    private ObjectProperty<Callback<T, Node>> cellGraphicFactory;

    private ObjectProperty<BiPredicate<S, T>> isItemEditable;
    
    private ObjectProperty<BiPredicate<T, T>> isItemChanged;

    public ITXTreeTableCell() {
        // The no-argument form uses ObjectStringConverter, not the property's
        // DefaultStringConverter default.
        this(new ObjectStringConverter());
    }

    public ITXTreeTableCell(StringConverter<T> converter) {
        this.getStyleClass().add("text-field-tree-table-cell");
        // A null converter is stored as is, and postUpdateItem passes it unchanged to
        // ColumnCellUtils.
        this.setConverter(converter);
    }

    @Override
    public final ObjectProperty<Bounds> highlightProperty() {
        if (this.highlight == null) {
            this.highlight = new SimpleObjectProperty<>(this, "highlight", null);
        }
        return this.highlight;
    }

    @Override
    public boolean isHighlight() {
        return this.highlightProperty().get() != null;
    }

    @Override
    public void setHightlight(Bounds value) {
        this.highlightProperty().set(value);
    }

    @Override
    public final ObjectProperty<StringConverter<T>> converterProperty() {
        if (this.converter == null) {
            this.converter = new SimpleObjectProperty(this, "converter", new DefaultStringConverter());
        }
        return this.converter;
    }

    @Override
    public final void setConverter(StringConverter<T> value) {
        this.converterProperty().set(value);
    }

    @Override
    public final StringConverter<T> getConverter() {
        return this.converterProperty().get();
    }

    public final ObjectProperty<Callback<Cell<T>, CellControl<T>>> cellEditorControlFactoryProperty() {
        if (this.cellEditorControlFactory == null) {
            // The default factory ignores its Cell argument and builds a DefaultCellEditorControl
            // for this cell, passing it the converter current at the time the factory is called.
            this.cellEditorControlFactory = new SimpleObjectProperty<>(this, "cellEditorControlFactory",
                    (Callback<Cell<T>, CellControl<T>>) (Cell<T> c) -> {
                        DefaultCellEditorControl<T> defaultCellEditorControl = new DefaultCellEditorControl<T>(this);
                        defaultCellEditorControl.setConverter(this.getConverter());
                        return defaultCellEditorControl;
                    });
        }
        return this.cellEditorControlFactory;
    }

    public final void setCellEditorControlFactory(Callback<Cell<T>, CellControl<T>> cellControlFactory) {
        this.cellEditorControlFactoryProperty().set(cellControlFactory);
    }

    @Override
    public final Callback<Cell<T>, CellControl<T>> getCellEditorControlFactory() {
        return this.cellEditorControlFactoryProperty().get();
    }

    public final ObjectProperty<Callback<T, Node>> cellGraphicFactoryProperty() {
        if (cellGraphicFactory == null) {
            // The default graphic factory returns null, meaning no graphic; setCellGraphicFactory
            // maps null back to this default, so postUpdateItem can call it without a null check.
            cellGraphicFactory = new SimpleObjectProperty<>(this, "cellGraphicFactory", (Callback<T, Node>) (T value) -> null);
        }
        return cellGraphicFactory;
    }

    @Override
    public void setCellGraphicFactory(Callback<T, Node> cellGraphicFactory) {
        this.cellGraphicFactoryProperty().set(cellGraphicFactory != null ? cellGraphicFactory : (Callback<T, Node>) (T value) -> null);
    }

    @Override
    public Callback<T, Node> getCellGraphicFactory() {
        return this.cellGraphicFactoryProperty().get();
    }

    public final ObjectProperty<BiPredicate<S, T>> isItemEditableProperty() {
        if (this.isItemEditable == null) {
            // By default every item is editable; setIsItemEditable maps null back to this default.
            this.isItemEditable = new SimpleObjectProperty<>(this, "isItemEditable", (BiPredicate<S, T>) (S item, T value) -> true);
        }
        return isItemEditable;
    }

    @Override
    public void setIsItemEditable(BiPredicate<S, T> isItemEditable) {
        this.isItemEditableProperty().set(isItemEditable != null ? isItemEditable : (BiPredicate<S, T>) (S t, T u) -> true);
    }

    @Override
    public BiPredicate<S, T> getIsItemEditable() {
        return this.isItemEditableProperty().get();
    }

    public final ObjectProperty<BiPredicate<T, T>> isItemChangedProperty() {
        if (this.isItemChanged == null) {
            // No default: while this stays null, isItemChanged uses TreeTableCell's own
            // comparison.
            this.isItemChanged = new SimpleObjectProperty<>(this, "isItemChanged");
        }
        return isItemChanged;
    }

    @Override
    public void setIsItemChanged(BiPredicate<T, T> isItemChanged) {
        this.isItemChangedProperty().set(isItemChanged);
    }

    @Override
    public BiPredicate<T, T> getIsItemChanged() {
        return this.isItemChangedProperty().get();
    }

    @Override
    public boolean isTableEditable() {
        // Needs the cell to be attached to a tree table view (and, for the next method, a column).
        return this.getTreeTableView().isEditable();
    }

    public boolean isTableColumnEditable() {
        return this.getTableColumn().isEditable();
    }

    @Override
    public S getRowItem() {
        // TreeTableRow's item is the row value S, not its TreeItem.
        return this.getTableRow().getItem();
    }

    @Override
    public Control getTable() {
        return this.getTreeTableView();
    }

    @Override
    public boolean isShowGraphicOnEditing() {
        return showGraphicOnEditing;
    }
    
    @Override
    public void setShowGraphicOnEditing(boolean showGraphicOnEditing) {
        this.showGraphicOnEditing = showGraphicOnEditing;
    }
    
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXTreeTableCellSkin<>(this);
    }

    /**
     * Returns null before a skin exists or when the skin is not an ITXCellSkin; the edit hooks
     * then skip the skin and the state updates, and editing behaves like a plain TreeTableCell.
     */
    protected ITXCellSkin<T> getITXCellSkin() {
        if (this.getSkin() instanceof ITXCellSkin) {
            return (ITXCellSkin) this.getSkin();
        }
        return null;
    }

    @Override
    protected boolean isItemChanged(T oldItem, T newItem) {
        // JavaFX uses this to decide whether an item must be applied again; a custom predicate
        // replaces the default comparison completely.
        return this.getIsItemChanged() == null ? super.isItemChanged(oldItem, newItem) : this.getIsItemChanged().test(oldItem, newItem);
    }

    /**
     * The skin can veto the edit by returning false; the state is set to PRE_START_EDIT before the
     * skin is asked.
     */
    public boolean preStartEdit() {
        if (this.getITXCellSkin() != null) {
            this.editingCellState.set(EDITING_CELL_STATE.PRE_START_EDIT);
            return this.getITXCellSkin().preStartEdit();
        }
        return true;
    }

    @Override
    public void startEdit() {
        if (this.preStartEdit()) {
            this.editingCellState.set(EDITING_CELL_STATE.START_EDIT);
            super.startEdit();
            // super.startEdit can decline, for example when the table or column is not editable;
            // the post hook then does not run and the state stays START_EDIT.
            if (this.isEditing()) {
                this.postStartEdit();
            }
        }
    }

    public void postStartEdit() {
        if (this.getITXCellSkin() != null) {
            this.editingCellState.set(EDITING_CELL_STATE.POST_START_EDIT);
            this.getITXCellSkin().postStartEdit();
        }
    }

    /**
     * The skin's result is ignored, so a cancel can never be vetoed; this always returns true.
     */
    public boolean preCancelEdit() {
        if (this.getITXCellSkin() != null) {
            this.editingCellState.set(EDITING_CELL_STATE.PRE_CANCEL_EDIT);
            this.getITXCellSkin().preCancelEdit();
        }
        return true;
    }

    @Override
    public void cancelEdit() {
        if (this.preCancelEdit()) {
            this.editingCellState.set(EDITING_CELL_STATE.CANCEL_EDIT);
            super.cancelEdit();
            this.postCancelEdit();
        }
    }

    /**
     * The state returns to NONE only after the skin's post hook; without an ITXCellSkin it stays
     * at CANCEL_EDIT.
     */
    public void postCancelEdit() {
        if (this.getITXCellSkin() != null) {
            this.editingCellState.set(EDITING_CELL_STATE.POST_CANCEL_EDIT);
            this.getITXCellSkin().postCancelEdit();
            this.editingCellState.set(EDITING_CELL_STATE.NONE);
        }
    }

    /**
     * If the skin rejects the value, neither super.commitEdit nor the post hook runs, and the
     * state stays PRE_COMMIT_EDIT.
     */
    public boolean preCommitEdit(T value) {
        if (this.getITXCellSkin() != null) {
            this.editingCellState.set(EDITING_CELL_STATE.PRE_COMMIT_EDIT);
            return this.getITXCellSkin().preCommitEdit(value);
        }
        return true;
    }

    @Override
    public void commitEdit(T value) {
        if (this.preCommitEdit(value)) {
            this.editingCellState.set(EDITING_CELL_STATE.COMMIT_EDIT);
            // TreeTableCell.commitEdit fires the column's commit event and ends editing before the
            // post hook runs.
            super.commitEdit(value);
            this.postCommitEdit(value);
        }
    }

    public void postCommitEdit(T value) {
        if (this.getITXCellSkin() != null) {
            this.editingCellState.set(EDITING_CELL_STATE.POST_COMMIT_EDIT);
            this.getITXCellSkin().postCommitEdit(value);
            this.editingCellState.set(EDITING_CELL_STATE.NONE);
        }
    }

    /**
     * Subclass hook: returning false skips both super.updateItem and postUpdateItem, so the cell
     * keeps its previous item, text and graphic.
     */
    public boolean preUpdateItem(T item, boolean empty) {
        return true;
    }

    @Override
    public void updateItem(T item, boolean empty) {
        if (this.preUpdateItem(item, empty)) {
            super.updateItem(item, empty);
            this.postUpdateItem(item, empty);
        }
    }

    public void postUpdateItem(T item, boolean empty) {
        // A null item clears text and graphic even in a non-empty row, so it shows blank;
        // otherwise the text comes from ColumnCellUtils with the current converter and the graphic
        // from the factory.
        if (item == null || empty) {
            this.setText(null);
            this.setGraphic(null);
        } else {
            this.setText(ColumnCellUtils.getItemText(this, this.getConverter()));
            this.setGraphic(this.getCellGraphicFactory().call(item));
        }
    }

}
