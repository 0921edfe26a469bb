/*
 * Adapts the total-row extension to a table whose value is a plain observable list, where each
 * item is its own row value. Row-count listeners follow the table's value list, and the values are
 * read from the source list beneath any InsertableRowList wrapper. In editable tables, an
 * editing-cell listener refreshes the total row only after a committed edit leaves a column that
 * has an operable entry.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractTotalRowITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.InsertableRowList;

import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.util.Callback;

/**
 * Default extension for {@link ITXTableView}.
 *
 * @param <T> Table columns are populated with objects of class T
 * @see TableView
 */
public class DefaultTotalRowITXTableExtension<T>
		extends
			AbstractTotalRowITXTableExtension<T, ObservableList<T>, T, ITXTableViewControl<T>, ITXTableView<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> {

	@Override
	protected void removeWeakCountListener(ObservableList<T> oldValue) {
		// The old or new table value may be null, so the listener is moved only when a list is
		// present.
		if (oldValue != null) {
			oldValue.removeListener(getWeakRowCountListener());
		}
	}

	@Override
	protected void addWeakCountListener(ObservableList<T> newValue) {
		if (newValue != null) {
			newValue.addListener(getWeakRowCountListener());
		}
	}

	@Override
	protected Callback getTableResizePolize() {
		return this.getTable().getColumnResizePolicy();
	}

	@Override
	protected ObjectProperty<ObservableList<T>> getTableValueProperty() {
		return this.getTable().valueProperty();
	}

	@Override
	protected T getItemValue(T item) {
		// Rows hold T directly, so the item already is the value the totals read.
		return item;
	}

	@Override
	protected ObservableList<T> getTableValue() {
		var value = this.getTable().getValue();

		// An InsertableRowList is unwrapped, so totals read its source list rather than the
		// wrapper.
		if (value instanceof InsertableRowList) {
			value = ((InsertableRowList) value).getSource();
		}

		return value;
	}

	@Override
	public void autoConfigure() {
		super.autoConfigure();

		if (this.getTable().getField().isEditable()) {
			this.getTable().getField().editingCellProperty().addListener(new ChangeListener<TablePosition<T, ?>>() {
				private final BooleanProperty isOperableColumn = new SimpleBooleanProperty(false);// to be checked on the cell information provided
				private final BooleanProperty isCommittingState = new SimpleBooleanProperty(false);// for commiting or declining deffer
				private final BooleanExpression needsRefreshBinding = BooleanExpression.booleanExpression(isOperableColumn).and(isCommittingState);
				// Starts as a snapshot and is bound to the expression on the first editing change.
				private final BooleanProperty needsRefresh = new SimpleBooleanProperty(needsRefreshBinding.get());

				@Override
				public void changed(ObservableValue<? extends TablePosition<T, ?>> observable, TablePosition<T, ?> ov, TablePosition<T, ?> nv) {
					if (!needsRefresh.isBound()) {
						needsRefresh.bind(needsRefreshBinding);
					}

					// Expects the editing phase to be stored under "editCellState" in the table's
					// properties before each editing change.
					ITXCell.EDITING_CELL_STATE editCellState = (ITXCell.EDITING_CELL_STATE) getTable().getField().getProperties().get("editCellState");

					this.isCommittingState.set(editCellState.getEditingPhase() == ITXCell.EDITING_CELL_PHASE.COMMIT);
					// Set only when an edit starts, so when editing ends (nv is null) it still
					// describes the column just left.
					if (nv != null) {
						this.isOperableColumn.set(getOperableColumn(nv.getTableColumn().getId()) != null);
					}

					// Refreshes on leaving edit mode only; a COMMIT on an operable column
					// refreshes, while any other phase or column does not.
					if ((nv == null) && (ov != null) && needsRefresh.get()) {
						refreshTotalRowTable();
					}
				}
			});
		}

	}

}
