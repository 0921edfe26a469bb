/*
 * Adds a leading checkbox column to a tree table and wraps the control's selection model in an
 * ActivableTreeTableSelectionModel, installed on both the inner control and the table.
 * createSelectionModel has to run before the column and total-count code, since they use that
 * wrapper. Each checkbox cell mirrors its row's state through the model's cellSelectedState map.
 * When a linked property name is set, a boolean on each bean is kept in step with the selection by
 * reflection, in both directions. The selectable total is the row count minus filtered rows minus
 * rows rejected by the can-select callback. doCallBackPass records the rejected rows in
 * excludedIndices, which select-all and invert then skip.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractSelectAllColumnExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.NotifierEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.ActivableTreeTableSelectionModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.DefaultSelectAllTreeTableColumnRowFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @param <T>
 *            Bean type
 */
public class DefaultSelectAllColumnTreeTableExtension<T> extends AbstractSelectAllColumnExtension<T, ITXTreeTableView<T>> {
	protected static final Logger LOGGER = LoggerFactory.getLogger(DefaultSelectAllColumnTreeTableExtension.class);

	/**
	 * Table default row selection model.
	 */
	protected ActivableTreeTableSelectionModel activableSelectionModel;
	/**
	 * The column's maximum width. The column is also made non-resizable, so it stays at most this
	 * wide.
	 */
	protected static final double FIXED_SELECT_ALL_WIDTH = 40.0;

	/**
	 * Reference to created select all cells.
	 */
	protected TreeTableColumn<T, Boolean> selectionCol;
	/**
	 * Row indices rejected by the last doCallBackPass. Each pass clears and refills it rather than
	 * appending.
	 */
	protected final ArrayList excludedIndices = new ArrayList<>();
	/**
	 * Set by checkOtherExtensions when the table value is a FilterableTreeItem. It switches
	 * calculateTotalSelectableItems to counting the filtered list.
	 */
	private boolean filteringEnabled = false;
	/**
	 * Visible leaf index of the tree column. pushTreeColumn sets it and keeps it current.
	 */
	private final SimpleIntegerProperty baseTreeColumnIndex = new SimpleIntegerProperty();
	/**
	 * Cached by checkSelectAllState so that every removeListener and addListener pair targets the
	 * same instance.
	 */
	private InvalidationListener selectAllStateListener;

	/**
	 * Select all column constructor
	 */
	public DefaultSelectAllColumnTreeTableExtension() {
		super();
	}

	public DefaultSelectAllColumnTreeTableExtension(String propertyName) {
		super();
		this.propertyName = propertyName;
	}

	@Override
	public void createSelectionModel() {
		// Wraps the control's current model. It is then set on the control and on the table, so
		// both hand out the same wrapper.
		activableSelectionModel = new ActivableTreeTableSelectionModel(((ITXTreeTableView) getTable()).getField().getSelectionModel());

		((ITXTreeTableView) getTable()).getField().selectionModelProperty().set(activableSelectionModel);
		((ITXTreeTableView) getTable()).selectionModelProperty().set(activableSelectionModel);
		// Runs after the wrapper is installed, so multiple selection, row-only selection and the
		// keyboard overrides all apply to it.
		setDefaultBehaviour();
		((ITXTreeTableView) getTable()).getField().setRowFactory(
				new DefaultSelectAllTreeTableColumnRowFactory(activableSelectionModel, this));
		// Linked-property synchronisation is only set up when a property name has been supplied.
		if (getLinkedProperty() != null) {
			bindProperty(propertyName);
		}
	}

	@Override
	public void bindProperty(final String propertyName) {
		// Deferred with runLater, so it runs on the FX thread after the current pulse.
		Platform.runLater(() -> {
			// The callback reports each row's linked boolean. Rows where it is false, missing or
			// unreadable end up in excludedIndices, so selecting all but those selects exactly the
			// rows whose property is true. Example: five rows with true only on rows 0 and 3 give
			// excluded {1, 2, 4} and a count of 3.
			int excludedCount = this.doCallBackPass(index -> {
				if (getTableView().getTreeItem(index) == null) {
					return false;
				}
				try {
					return (Boolean) findGetter(getTableView().getTreeItem(index).getValue(),
							getLinkedProperty()).invoke(getTableView().getTreeItem(index).getValue());
				} catch (IllegalAccessException | InvocationTargetException e) {
					LOGGER.error(String.format("SelectAll Extension -> Initial selection failed: %s", e.getMessage()));
					return false;
				}
			});

			setTotalSelectableItems(getTotalSelectableItems() - excludedCount);
			activableSelectionModel.selectAllExcluding(this.excludedIndices);
			// Called for its side effect: if the model has a can-select callback, excludedIndices
			// is refilled from that callback. The returned count is not stored here.
			calculateTotalSelectableItems();

			final List<TreeItem<T>> allItems = FXCollections.observableArrayList();
			// Gathers every descendant of the root, not just its direct children, so each bean
			// gets a property listener.
			forEachTreeItem(getTableView().getRoot(), allItems::add);
			listenToProperty(allItems);
			// Only items added directly under the root get a property listener after this point.
			getTableView().getRoot().getChildren().addListener((ListChangeListener) change -> {
				while (change.next()) {
					if (change.wasAdded()) {
						listenToProperty(change.getAddedSubList());
					}
				}
			});
		});
	}

	private void setDefaultBehaviour() {
		this.overrideKeyboardEvents();
		activableSelectionModel.setSelectionEnabled(true);
		activableSelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
		activableSelectionModel.setCellSelectionEnabled(false);
		activableSelectionModel.setClearBeforeSelect(false);
	}

	/**
	 * Creates the select all column.
	 */
	@Override
	public void createSelectAllColumn() {

		// Runs before the checkbox column is inserted at index 0, so the tree column is chosen
		// among the existing columns.
		pushTreeColumn(((ITXTreeTableView) getTable()).getField());

		selectionCol = new TreeTableColumn<>();
		selectionCol.setId("selectAllColumn");
		selectionCol.setGraphic(createHeaderButton());
		((ITXTreeTableView) getTable()).getField().getColumns().add(0, selectionCol);
		((ITXTreeTableView) getTable()).addExcludedColumnFromVisibilityControl(selectionCol.getId());
		// Every selection change refreshes the header checkbox.
		activableSelectionModel.getSelectedIndices().addListener(checkSelectAllState());
		setSelectAllCellFactory();
		selectionCol.setMaxWidth(FIXED_SELECT_ALL_WIDTH);
		selectionCol.setStyle("-fx-alignment: center;");
		selectionCol.setResizable(false);
	}

	protected void setSelectAllCellFactory() {
		// The cell value is a per-row property. Toggling it drives the model, and model changes
		// for that row are written back into it.
		selectionCol.setCellFactory(CheckBoxTreeTableCell.<T, Boolean>forTreeTableColumn(param -> {
			// The property holds the state listener, which the model holds only weakly, so the
			// listener goes with the property once the cell drops it on its next update.
			var isSelected = new SimpleBooleanProperty(
					activableSelectionModel.isSelected(param, selectionCol)) {
				MapChangeListener stateListener;
			};
			// A user toggle selects or clears the row's index and, when a property is linked,
			// writes the new value to that row's bean.
			ChangeListener<Boolean> updateCheckBox = (observable, oldValue, newValue) -> {
				if (newValue.equals(Boolean.TRUE)) {
					activableSelectionModel.select(param.intValue());
				} else {
					activableSelectionModel.clearSelection(param.intValue());
				}
				if (getLinkedProperty() != null) {
					setPropertyValue(((TreeItem<T>) ((ITXTreeTableView) getTable()).getField().getTreeItem(param)).getValue(), newValue);
				}
			};

			// Reacts only to entries for this row's tree item. updateCheckBox is removed around
			// the set, so the model update is not echoed back as a new selection call.
			MapChangeListener stateListener = change -> {
				try {
					if (change.getKey()
							.equals(((ITXTreeTableView) getTable()).getField().getTreeItem(param))) {
						isSelected.removeListener(updateCheckBox);
						isSelected.set((Boolean) change.getValueAdded());
						if (getLinkedProperty() != null) {
							setPropertyValue(
									((TreeItem<T>) ((ITXTreeTableView) getTable()).getField().getTreeItem(param)).getValue(),
									(Boolean) change.getValueAdded());
						}
						isSelected.addListener(updateCheckBox);
					}
				} catch (NullPointerException e) {
					// The set runs with updateCheckBox still attached, so the row's selection is
					// cleared as well. The remove and add that follow leave exactly one
					// registration.
					isSelected.set(false);
					isSelected.removeListener(updateCheckBox);
					isSelected.addListener(updateCheckBox);
				}
			};
			isSelected.stateListener = stateListener;
			activableSelectionModel.cellSelectedState.addListener(new WeakMapChangeListener<>(stateListener));
			isSelected.addListener(updateCheckBox);
			return isSelected;
		}));
	}

	protected void pushTreeColumn(final ITXTreeTableViewControl table) {
		// If a tree column exists and is not the first visible leaf, its index is recorded and the
		// method returns without installing the change listener.
		if (table != null && null != table.getTreeColumn() && !table.getVisibleLeafColumns().get(0).equals(table.getTreeColumn())) {
			baseTreeColumnIndex.set(table.getVisibleLeafIndex(table.getTreeColumn()));
			return;
		} else if (null != table.getColumns() && !table.getColumns().isEmpty()) {
			// Otherwise the first visible leaf becomes the tree column. The index is set to 1
			// because the checkbox column is about to take index 0.
			table.setTreeColumn(table.getVisibleLeafColumn(0));
			baseTreeColumnIndex.set(1);
		}
		// Keeps baseTreeColumnIndex in step with later tree column changes.
		table.treeColumnProperty().addListener((ChangeListener<TreeTableColumn<T, ?>>) (ob, old, newValue) -> {
			baseTreeColumnIndex.set(table.getVisibleLeafIndex(newValue));
		});
		ITXTableViewSkinUtils.getTableHeaderRow(table);
	}

	protected InvalidationListener checkSelectAllState() {
		if (selectAllStateListener == null) {
			selectAllStateListener = chg -> {
				updateSelectAllColumnCheckBox();
			};
		}
		return selectAllStateListener;
	}

	/**
	 * Update all check box status.
	 *
	 * @param value
	 *            select all option
	 */
	@Override
	public void setAll(boolean value) {
		if (value) {
			this.selectAll();
		} else {
			// The listener is detached while clearing, so the header checkbox is updated once,
			// after the loop below, instead of for each deselected row.
			activableSelectionModel.getSelectedIndices().removeListener(checkSelectAllState());
			activableSelectionModel.clearSelection();
			activableSelectionModel.getSelectedIndices().addListener(checkSelectAllState());
		}
		updateSelectAllColumnCheckBox();
		// Writes every bean's property from its row's current selection state.
		if (getLinkedProperty() != null) {
			final List<TreeItem<T>> allItems = FXCollections.observableArrayList();
			forEachTreeItem(getTableView().getRoot(), allItems::add);
			refreshBeanState(allItems);
		}
	}

	@Override
	protected void selectAll() {
		// Selection is forced on so the bulk select takes effect, and the earlier enabled state is
		// restored afterwards.
		boolean currentSelectionState = activableSelectionModel.isSelectionEnabled();
		activableSelectionModel.getSelectedIndices().removeListener(checkSelectAllState());
		activableSelectionModel.setSelectionEnabled(true);
		// When the callback applies, the rows left out are those from the last doCallBackPass.
		if (isSelectAllAppliesCallback()) {
			activableSelectionModel.selectAllExcluding(excludedIndices);
		} else {
			activableSelectionModel.selectAll();
		}
		activableSelectionModel.getSelectedIndices().addListener(checkSelectAllState());
		activableSelectionModel.setSelectionEnabled(currentSelectionState);
	}

	@Override
	public void invertSelection() {
		boolean currentSelectionState = activableSelectionModel.isSelectionEnabled();
		activableSelectionModel.getSelectedIndices().removeListener(checkSelectAllState());
		activableSelectionModel.setSelectionEnabled(true);
		// The array is sized to the expanded row count. Selected rows and excluded rows keep -1.
		// Example: with four rows, row 1 selected and row 3 excluded, it becomes {0, -1, 2, -1}.
		int[] all = new int[this.getNumItems()];
		int index = 0;
		for (int n = 0; n < all.length; n++) {
			all[index] = -1;
			if (!activableSelectionModel.isSelected(n) ) {
				if (!isSelectAllAppliesCallback() || !excludedIndices.contains(n)) {
					all[index] = n;
				}
			}
			index++;
		}
		activableSelectionModel.clearSelection();
		activableSelectionModel.selectIndices(-1, all);
		activableSelectionModel.getSelectedIndices().addListener(checkSelectAllState());
		activableSelectionModel.setSelectionEnabled(currentSelectionState);
	}

	@Override
	protected void configureTotalItems() {
		// Recomputed now, on any invalidation of the root's child list, and on each
		// CALLBACK_CHANGED event from the control.
		totalSelectableItemsProperty().set(calculateTotalSelectableItems());
		(((ITXTreeTableView) getTable()).getField()).getRoot().getChildren().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				totalSelectableItemsProperty().set(calculateTotalSelectableItems());
			}
		});
		((ITXTreeTableView) getTable()).getField().addEventHandler(NotifierEvent.CALLBACK_CHANGED, event -> {
			totalSelectableItemsProperty().set(calculateTotalSelectableItems());
		});
	}

	public int calculateTotalSelectableItems() {
		int filtered = 0;
		int tableItems;
		if (filteringEnabled) {
			try {
				// The filtered list size is taken as the row count, and filtered becomes that size
				// minus getAllItems' size.
				tableItems = ((FilterableTreeItem) ((ITXTreeTableView) getTable()).getValue()).getFilteredList()
						.size();
			} catch (ClassCastException e) {
				// If the filtered list cannot be cast, the size of its source list is used
				// instead.
				tableItems = ((FilterableTreeItem) ((ITXTreeTableView) getTable()).getValue()).getFilteredList().getSource()
						.size();
			}
			filtered = tableItems - ((ITXTreeTableView) getTable()).getAllItems().size();
		} else {
			// Without filtering, one is subtracted when the root is hidden. Example: getAllItems
			// size 11 with a hidden root gives 10 rows. With 2 rows rejected by the callback, the
			// result is 8.
			tableItems = ((ITXTreeTableView) getTable()).getField().isShowRoot()
					? ((ITXTreeTableView) getTable()).getAllItems().size()
					: ((ITXTreeTableView) getTable()).getAllItems().size() - 1;
		}
		int callbacked = activableSelectionModel.isCallbackSet()
				? this.doCallBackPass(activableSelectionModel.getCanSelectIndexCallback()) : 0;
		return tableItems - filtered - callbacked;
	}

	protected int doCallBackPass(Callback<Integer, Boolean> callback) {
		// Walks every descendant of the root, excluding the root itself, in depth-first order.
		// Each item's row index is passed to the callback, and the rows it rejects are collected.
		excludedIndices.clear();
		this.forEachTreeItem(((ITXTreeTableView) getTable()).getField().getRoot(), con -> {
			if (!callback.call(((ITXTreeTableView) getTable()).getField().getRow(con))) {
				excludedIndices.add(((ITXTreeTableView) getTable()).getField().getRow(con));
			}
		});
		return excludedIndices.size();
	}

	/**
	 * This method is used to add a listener to the linked property to check if
	 * the select all and the bound property values are in the correct status on
	 * linked property changes.
	 *
	 */
	private void listenToProperty(final List<TreeItem<T>> beans) {
		// Reads the linked BooleanProperty field of each bean by reflection and listens to it.
		// True selects the item and false clears its row. Failures are logged per item, and the
		// remaining items are still processed.
		beans.stream().forEach(treeItem -> {
			try {
				final T bean = treeItem.getValue();
				final Field propertyField = ReflectionUtils.getPrivateField(bean.getClass(), getLinkedProperty());
				final BooleanProperty property = (BooleanProperty) propertyField.get(bean);
				property.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
					if (newValue) {
						activableSelectionModel.select(treeItem);
					} else {
						activableSelectionModel.clearSelection(getTableView().getRow(treeItem));
					}
				});
			} catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
				LOGGER.error("SelectAll Extension -> Error accessing the linked property for treeItem:" + treeItem + " due to "
						+ e.getMessage());
			}
		});
	}

	/**
	 * Sets the selection column state and linked Table state to the correct and
	 * newest one if it is bound.
	 *
	 * @param beans
	 *            beans to check
	 */
	private void refreshBeanState(final List<TreeItem<T>> beans) {
		// Pushes the current selection state of each item's row into its bean's linked property.
		beans.stream().forEach(bean -> setPropertyValue(bean.getValue(), getSelectionModel().isSelected(getTableView().getRow(bean))));
	}

	private void setPropertyValue(T bean, boolean newValue) {
		if (getLinkedProperty() != null) {
			try {
				findSetter(bean, getLinkedProperty()).invoke(bean, newValue);
			} catch (ReflectiveOperationException e) {
				LOGGER.error(
						"SelectAll: bound property " + getLinkedProperty() + " couldn't be set. " + e.getCause());
			}
		}
	}

	@Override
	public void setCanSelectIndexCallback(Callback<Integer, Boolean> callback) {
		activableSelectionModel.setCanSelectIndexCallback(callback);
	}

	protected void checkOtherExtensions() {
		filteringEnabled = ((ITXTreeTableView) getTable()).getValue() instanceof FilterableTreeItem;
	}

	/**
	 * @param callback
	 *            Applies this call back function over every visible index table
	 *            and if it returns true it selects an index.
	 */
	public void selectAllWithThisCallback(final Callback<Integer, Boolean> callback) {
		getSelectionModel().selectAllWithThisCallback(callback);
	}

	@Override
	public boolean areAllItemsSelected() {
		// Uses >=, so a selection larger than the computed total still counts as all selected.
		return getSelectionModel().getSelectedIndices().size() >= this.getTotalSelectableItems();
	}

	@Override
	public ActivableTreeTableSelectionModel<T> getSelectionModel() {
		return activableSelectionModel;
	}

	@Override
	protected int getNumItems() {
		// The expanded item count, which is the number of rows invertSelection iterates over.
		return ((ITXTreeTableView) getTable()).getField().getExpandedItemCount();
	}

	/**
	 * Pre-order traversal: each child is visited before its own children. The starting item itself
	 * is never passed to the consumer.
	 */
	protected void forEachTreeItem(TreeItem<T> root, Consumer<TreeItem<T>> consumer) {
		root.getChildren().stream().forEach(item -> {
			consumer.accept(item);
			this.forEachTreeItem(item, consumer);
		});
	}

	public ITXTreeTableViewControl<T> getTableView() {
		// Throws NullPointerException if no table is attached yet.
		return Objects.requireNonNull(getTable()).getField();
	}

	@Override
	protected void refreshColumn() {
		this.getTable().getField().refresh();
	}

	@Override
	public String getUserHelpContentKey() {
		return "table.extension.help.selectallcolumn.treecontent";
	}

}
