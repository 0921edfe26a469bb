/*
 * Adapts the generic total-row table extension to a tree table: the rows it watches are the
 * children of the root tree item held in the table's value property, or that root's internal
 * children when it is an InsertableTreeRowList. The inherited row-count listener is moved from the
 * old root's children list to the new one through the remove/add hooks. For an editable field,
 * autoConfigure also watches the editing cell and refreshes the total row when an edit on an
 * operable column ends in the commit phase.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractTotalRowITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.InsertableTreeRowList;

import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;
import javafx.util.Callback;

public class DefaultTotalRowITXTreeTableExtension<T>
		extends AbstractTotalRowITXTableExtension<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>,
				ITXTreeTableView<T>, TreeTableColumn<T, ?>, TreeTableView.TreeTableViewSelectionModel<T>,
				TreeTableView.TreeTableViewFocusModel<T>> {

	@Override
	protected void removeWeakCountListener(final TreeItem<T> oldValue) {

		// The old or new root may be null when the value property changes from or to empty, so
		// both hooks skip the listener call in that case.
		if (oldValue != null && oldValue.getChildren() != null) {

			oldValue.getChildren().removeListener(this.getWeakRowCountListener());

		}

	}

	@Override
	protected void addWeakCountListener(final TreeItem<T> newValue) {

		if (newValue != null && newValue.getChildren() != null) {

			newValue.getChildren().addListener(this.getWeakRowCountListener());

		}

	}

	@Override
	protected Callback getTableResizePolize() {

		return this.getTable().getColumnResizePolicy();
	}

	@Override
	protected ObjectProperty<TreeItem<T>> getTableValueProperty() {
		return this.getTable().valueProperty();
	};

	@Override
	protected T getItemValue(final TreeItem<T> item) {

		return item.getValue();
	}

	@Override
	protected ObservableList<TreeItem<T>> getTableValue() {

		// getChildren is called on the current value before the type check, so the value must not
		// be null when the rows are requested.
		ObservableList<TreeItem<T>> value = this.getTable().getValue().getChildren();

		// An InsertableTreeRowList root supplies its internal children instead of its public
		// children list.
		if (this.getTable().getValue() instanceof InsertableTreeRowList) {

			value = ((InsertableTreeRowList<T>) this.getTable().getValue()).getInternalChildren();

		}

		return value;
	}

	@Override
	public void autoConfigure() {

		super.autoConfigure();

		// The editable check runs once, during autoConfigure, so a field made editable later gets
		// no editing listener.
		if (this.getTable().getField().isEditable()) {

				this.getTable().getField().editingCellProperty()
						.addListener(new ChangeListener<TreeTablePosition<T, ?>>() {

							private final BooleanProperty isOperableColumn = new SimpleBooleanProperty(false);
							private final BooleanProperty isCommittingState = new SimpleBooleanProperty(false);

							// needsRefresh is true only while both flags hold: the last edited
							// column is operable and the field's edit state is in the COMMIT
							// phase.
							private final BooleanExpression needsRefreshBinding = BooleanExpression
									.booleanExpression(this.isOperableColumn).and(this.isCommittingState);
							private final BooleanProperty needsRefresh = new SimpleBooleanProperty(
									this.needsRefreshBinding.get());

							@Override
							public void changed(final ObservableValue<? extends TreeTablePosition<T, ?>> observable,
									final TreeTablePosition<T, ?> ov, final TreeTablePosition<T, ?> nv) {

								// needsRefresh starts as a plain false property and is bound to
								// the expression on the first editing-cell change; later calls
								// skip the bind.
								if (!this.needsRefresh.isBound()) {

									this.needsRefresh.bind(this.needsRefreshBinding);

								}

								// The "editCellState" entry in the field's properties map is
								// expected to exist whenever the editing cell changes, because
								// getEditingPhase is called on it with no null check.
								final ITXCell.EDITING_CELL_STATE editCellState = (ITXCell.EDITING_CELL_STATE) DefaultTotalRowITXTreeTableExtension.this
										.getTable().getField().getProperties().get("editCellState");

								this.isCommittingState
										.set(editCellState.getEditingPhase() == ITXCell.EDITING_CELL_PHASE.COMMIT);

								// The column flag is only updated when a cell starts editing, so
								// when editing ends (new value null) the flag still describes the
								// column that was being edited.
								if (nv != null) {

									final TreeTableColumn<T, ?> tableColumn = nv.getTableColumn();

									this.isOperableColumn.set(
											DefaultTotalRowITXTreeTableExtension.this.getOperableColumn(
													tableColumn.getId()) != null);

								}

								// Refreshes only on the transition from an edited cell to no
								// edited cell. For example, if a cell in an operable column is
								// committed, the editing cell goes from that position to null
								// while the phase is COMMIT, so the total row is recomputed.
								if (nv == null && ov != null && this.needsRefresh.get()) {

									DefaultTotalRowITXTreeTableExtension.this.refreshTotalRowTable();

								}

							}

						});

		}

	}

}
