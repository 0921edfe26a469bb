/*
 * A table cell that wraps the standard start, cancel and commit edit steps in pre and post hooks,
 * which it hands to an ITXCellSkin when the cell's skin is one, and records each phase in a
 * read-only state property. The converter, editor control factory, graphic factory, editability
 * predicate and change predicate are properties created on first access, and most of them replace
 * a null value with a default. After each item update, the cell refreshes its tooltip and then
 * sets its text from the converter through ColumnCellUtils and its graphic from the graphic
 * factory.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCellSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.CellControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl.DefaultCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.impl.ITXTableCellSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ColumnCellUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ObjectStringConverter;

import java.util.function.BiPredicate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Extensión de {@link TableCell}.
 */
public class ITXTableCell<S, T> extends TableCell<S, T> implements ITXCell<S, S, T> {

	/**
	 * A plain field rather than a property, so changing it notifies no listeners.
	 */
	private boolean showGraphicOnEditing = Boolean.FALSE;

	/**
	 * Created on first use by highlightProperty; a non-null Bounds value is what marks the cell as
	 * highlighted.
	 */
	private ObjectProperty<Bounds> highlight;

	// --- editCellState
	private final ReadOnlyObjectWrapper<EDITING_CELL_STATE> editingCellState = //
			new ReadOnlyObjectWrapper<ITXCell.EDITING_CELL_STATE>(getTableView(), "editCellState", EDITING_CELL_STATE.NONE) {
				// Runs on every state change, so it also runs when the step setters below move
				// through their phases.
				@Override
				protected void invalidated() {
					// A null state is replaced with NONE, so readers of the state never see null.
					if (get() == null) {
						set(EDITING_CELL_STATE.NONE);
					}
					// Copies the state into the table view's properties map under the name
					// "editCellState", so code that has only the table can follow the editing
					// phase; the cell must belong to a table view whenever the state changes.
					ITXTableCell.this.getTableView().getProperties().put(getName(), getValue());
				}
			};

	// --- converter
	private ObjectProperty<StringConverter<T>> converter;

	// --- cellEditorControlFactory
	private ObjectProperty<Callback<Cell<T>, CellControl<T>>> cellEditorControlFactory;

	// --- cellGraphicFactory
	private ObjectProperty<Callback<T, Node>> cellGraphicFactory;

	// --- isItemEditable
	private ObjectProperty<BiPredicate<S, T>> isItemEditable;

	// --- isItemChanged
	private ObjectProperty<BiPredicate<T, T>> isItemChanged;

	/**
	 * Constructor por defecto.
	 */
	public ITXTableCell() {
		// Uses the generic object converter when no converter is given.
		this(new ObjectStringConverter());
	}

	/**
	 * 
	 * Constructor
	 *
	 * @param converter del valor de la celda
	 */
	public ITXTableCell(StringConverter<T> converter) {
		// Reuses the style class of the JavaFX text-field table cell, so stylesheets written for
		// that cell also apply here.
		this.getStyleClass().add("text-field-table-cell"); //$NON-NLS-1$
		setConverter(converter);
	}

	public ReadOnlyObjectProperty<EDITING_CELL_STATE> editingCellStateProperty() {
		return editingCellState;
	}

	public EDITING_CELL_STATE getEditingCellState() {
		return editingCellStateProperty().get();
	}

	@Override
	public final ObjectProperty<Bounds> highlightProperty() {
		if (highlight == null) {
			highlight = new SimpleObjectProperty<>(this, "highlight", null);
		}
		return highlight;
	}

	@Override
	public boolean isHighlight() {
		return highlightProperty().get() != null;
	}

	@Override
	public void setHightlight(Bounds value) {
		highlightProperty().set(value);
	}

	@Override
	public final ObjectProperty<StringConverter<T>> converterProperty() {
		if (converter == null) {
			// A cell built through the constructors already has a converter set, so this default
			// only matters if the getter runs before setConverter.
			converter = new SimpleObjectProperty<>(this, "converter", new ObjectStringConverter<>()); //$NON-NLS-1$
		}
		return converter;
	}

	@Override
	public void setConverter(StringConverter<T> value) {
		// A null value is replaced, so getConverter never returns null; postUpdateItem and the
		// default editor factory depend on that.
		converterProperty().set(value != null ? value : new ObjectStringConverter<>());
	}

	@Override
	public final StringConverter<T> getConverter() {
		return converterProperty().get();
	}

	public final ObjectProperty<Callback<Cell<T>, CellControl<T>>> cellEditorControlFactoryProperty() {
		if (cellEditorControlFactory == null) {
			// The default factory ignores its cell argument and builds a DefaultCellEditorControl
			// over this cell. It reads the converter when the factory is called, so a converter
			// set later reaches only controls created after that change.
			cellEditorControlFactory = new SimpleObjectProperty<>(//
					ITXTableCell.this, //
					"cellEditorControlFactory", //$NON-NLS-1$
					cell -> {
						final DefaultCellEditorControl<T> control = new DefaultCellEditorControl<>(this);
						control.setConverter(getConverter());
						return control;
					});
		}
		return cellEditorControlFactory;
	}

	public final void setCellEditorControlFactory(Callback<Cell<T>, CellControl<T>> cellControlFactory) {
		cellEditorControlFactoryProperty().set(cellControlFactory);
	}

	@Override
	public final Callback<Cell<T>, CellControl<T>> getCellEditorControlFactory() {
		return cellEditorControlFactoryProperty().get();
	}

	public final ObjectProperty<Callback<T, Node>> cellGraphicFactoryProperty() {
		if (cellGraphicFactory == null) {
			cellGraphicFactory = new SimpleObjectProperty<>(ITXTableCell.this, //
					"cellGraphicFactory", //$NON-NLS-1$
					item -> null);
		}
		return cellGraphicFactory;
	}

	@Override
	public void setCellGraphicFactory(Callback<T, Node> cellGraphicFactory) {
		// A null factory is replaced with the no-graphic factory, so postUpdateItem can call it
		// without a null check.
		cellGraphicFactoryProperty().set(cellGraphicFactory != null ? cellGraphicFactory : (item) -> null);
	}

	@Override
	public Callback<T, Node> getCellGraphicFactory() {
		return cellGraphicFactoryProperty().get();
	}

	public final ObjectProperty<BiPredicate<S, T>> isItemEditableProperty() {
		if (isItemEditable == null) {
			isItemEditable = new SimpleObjectProperty<>(ITXTableCell.this, //
					"isItemEditable", //$NON-NLS-1$
					(item, value) -> true);
		}
		return isItemEditable;
	}

	@Override
	public void setIsItemEditable(BiPredicate<S, T> isItemEditable) {
		isItemEditableProperty().set(isItemEditable != null ? isItemEditable : (item, value) -> true);
	}

	@Override
	public BiPredicate<S, T> getIsItemEditable() {
		return isItemEditableProperty().get();
	}

	public final ObjectProperty<BiPredicate<T, T>> isItemChangedProperty() {
		// This property has no default; while it is null, isItemChanged falls back to the
		// TableCell comparison.
		if (isItemChanged == null) {
			isItemChanged = new SimpleObjectProperty<>(ITXTableCell.this, //
					"isItemChanged"); //$NON-NLS-1$
		}
		return isItemChanged;
	}

	@Override
	public void setIsItemChanged(BiPredicate<T, T> isItemChanged) {
		isItemChangedProperty().set(isItemChanged);
	}

	@Override
	public BiPredicate<T, T> getIsItemChanged() {
		return isItemChangedProperty().get();
	}

	@Override
	public boolean isTableEditable() {
		// Requires the cell to be attached to a table view, because getTableView() is dereferenced
		// directly.
		return getTableView().isEditable();
	}

	public boolean isTableColumnEditable() {
		return getTableColumn().isEditable();
	}

	@Override
	public S getRowItem() {
		// Requires a table row, because getTableRow() is dereferenced directly.
		return getTableRow().getItem();
	}

	@Override
	public Control getTable() {
		return getTableView();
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
		return new ITXTableCellSkin<>(this);
	}

	@SuppressWarnings("unchecked")
	protected ITXCellSkin<T> getITXCellSkin() {
		// Returns null while the skin is missing or is not an ITXCellSkin, and each hook below
		// then skips the skin step.
		final Skin<?> skin = this.getSkin();
		if (skin instanceof ITXCellSkin) {
			return (ITXCellSkin<T>) skin;
		}
		return null;
	}

	@Override
	protected boolean isItemChanged(T oldItem, T newItem) {
		return getIsItemChanged() == null ? super.isItemChanged(oldItem, newItem) : getIsItemChanged().test(oldItem, newItem);
	}

	public boolean preStartEdit() {
		if (getITXCellSkin() != null) {
			// The state is set before the skin runs, so the skin sees PRE_START_EDIT, and its
			// return value can stop the edit from starting.
			editingCellState.set(EDITING_CELL_STATE.PRE_START_EDIT);
			return getITXCellSkin().preStartEdit();
		}
		return true;
	}

	@Override
	public void startEdit() {
		// super.startEdit can still decline, for example when the table, column or cell is not
		// editable. postStartEdit therefore runs only if the cell actually entered editing.
		if (preStartEdit()) {
			this.editingCellState.set(EDITING_CELL_STATE.START_EDIT);
			super.startEdit();
			if (isEditing()) {
				postStartEdit();
			}
		}
	}

	public void postStartEdit() {
		if (getITXCellSkin() != null) {
			editingCellState.set(EDITING_CELL_STATE.POST_START_EDIT);
			getITXCellSkin().postStartEdit();
		}
	}

	public boolean preCancelEdit() {
		if (getITXCellSkin() != null) {
			editingCellState.set(EDITING_CELL_STATE.PRE_CANCEL_EDIT);
			// The skin's result is not used, and this method always returns true, so a cancel
			// cannot be stopped.
			getITXCellSkin().preCancelEdit();
		}
		return true;
	}

	@Override
	public void cancelEdit() {
		if (preCancelEdit()) {
			editingCellState.set(EDITING_CELL_STATE.CANCEL_EDIT);
			// Order: mark CANCEL_EDIT, let TableCell leave editing, then run the skin's
			// post-cancel hook.
			super.cancelEdit();
			postCancelEdit();
		}
	}

	public void postCancelEdit() {
		if (getITXCellSkin() != null) {
			editingCellState.set(EDITING_CELL_STATE.POST_CANCEL_EDIT);
			getITXCellSkin().postCancelEdit();
			// The state goes back to NONE only when a skin hook ran.
			editingCellState.set(EDITING_CELL_STATE.NONE);
		}
	}

	public boolean preCommitEdit(T newValue) {
		if (getITXCellSkin() != null) {
			editingCellState.set(EDITING_CELL_STATE.PRE_COMMIT_EDIT);
			// Like start, the skin can refuse a commit by returning false, and then neither
			// TableCell nor the post hook runs.
			return getITXCellSkin().preCommitEdit(newValue);
		}
		return true;
	}

	@Override
	public void commitEdit(T newValue) {
		if (preCommitEdit(newValue)) {
			editingCellState.set(EDITING_CELL_STATE.COMMIT_EDIT);
			// TableCell ends the edit and fires the column's commit event here, before the skin's
			// post hook sees newValue.
			super.commitEdit(newValue);
			postCommitEdit(newValue);
		}
	}

	public void postCommitEdit(T newValue) {
		if (getITXCellSkin() != null) {
			editingCellState.set(EDITING_CELL_STATE.POST_COMMIT_EDIT);
			getITXCellSkin().postCommitEdit(newValue);
			editingCellState.set(EDITING_CELL_STATE.NONE);
		}
	}

	public boolean preUpdateItem(T item, boolean empty) {
		// Always true here; a subclass can override it to skip an item update entirely.
		return true;
	}

	@Override
	public void updateItem(T item, boolean empty) {
		if (preUpdateItem(item, empty)) {
			// Order matters: super stores the item and empty flag first, then the tooltip and the
			// text and graphic are refreshed from that stored state.
			super.updateItem(item, empty);
			updateCellTooltip(item);
			postUpdateItem(item, empty);
		}
	}

	public void postUpdateItem(T item, boolean empty) {
		// Null items are treated like empty rows, so neither the converter nor the graphic factory
		// ever receives null.
		if ((item == null) || empty) {
			setText(null);
			setGraphic(null);
		} else {
			// The text is built by ColumnCellUtils from this cell and its converter, not directly
			// from item.
			setText(ColumnCellUtils.getItemText(this, this.getConverter()));
			setGraphic(getCellGraphicFactory().call(item));
		}
	}

	/**
	 * Actualiza el tooltip de la celda
	 * 
	 * @param item
	 *            valor de la celda
	 */
	@SuppressWarnings("unchecked")
	protected void updateCellTooltip(final T item) {
		// Only a tooltip already set on the cell is updated; a cell without a tooltip gets none.
		final Tooltip tooltip = getTooltip();
		if (tooltip instanceof ITXCellTooltip) {
			// The row can be absent, and then the tooltip receives a null bean.
			final S bean = getTableRow() != null ? getTableRow().getItem() : null;
			ITXCellTooltip.CellTooltipDataFeatures<S, T> cellDataFeatures = new ITXCellTooltip.CellTooltipDataFeatures<>(getTableView(), getTableColumn(), bean, item);
			((ITXCellTooltip) tooltip).accept(cellDataFeatures);
		} else if (tooltip != null) {
			// A plain tooltip shows the item's toString, or an empty string when the item is null.
			tooltip.setText((item != null ? item.toString() : ""));
		}
	}
}
