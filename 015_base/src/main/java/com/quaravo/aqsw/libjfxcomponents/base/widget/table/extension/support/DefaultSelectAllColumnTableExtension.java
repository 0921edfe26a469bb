package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.ITXExpandableTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractSelectAllColumnExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ActivableTableSelectionModel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.DefaultSelectAllTableColumnRowFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ITXFilteredList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.NotifierEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.DefaultSelectAllColumnTreeTableExtension;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.TransformationList;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Selection extension for tables that include specific callback methods to
 * select all the items in a table.
 *
 * @param <T> The value given by the table value
 * @see TableView
 */
public class DefaultSelectAllColumnTableExtension<T>
		extends
			AbstractSelectAllColumnExtension<T, ITXTableView<T>> {

	/**
	 * The table selection model that controls the selection.
	 */
	protected ActivableTableSelectionModel<T> activableSelectionModel;

	/**
	 * Desired selection colum width in pixels.
	 */
	protected static final double FIXED_SELECT_ALL_WIDTH = 40d;

	/**
	 * The extra column containing a the giant checkbox in the column header.
	 */
	protected TableColumn<T, Boolean> selectionCol;

	/**
	 * Items out of selectable items.
	 */
	protected final ArrayList<Integer> excludedIndices = new ArrayList<>();

	/**
	 * The log.
	 */
	protected static final Logger LOGGER = LoggerFactory.getLogger(DefaultSelectAllColumnTreeTableExtension.class);

	/**
	 * Change listener to the list of filter predicates.
	 */
	private final ChangeListener<Predicate<? super T>> calculateSelectableItemsOnPredicateChange = createCalculateFilteredSelectableItemsListener();

	/**
	 * List change listener to the list of filter predicates.
	 */
	private final ListChangeListener<Predicate<? super T>> calculateSelectableItemsOnPredicateListChange = createCalculateFilteredSelectableItemsListListener();

	/**
	 * Change listener to the set of lists of filter predicates.
	 */
	private final ChangeListener<? super ObservableList<Predicate<T>>> predicateListChangeListener = createPredicateListChangeListener();

	/**
	 * Default extension constructor.
	 */
	public DefaultSelectAllColumnTableExtension() {

		super();
	}

	/**
	 * Extension constructor that has a property to bind and initialize its
	 * state selection to.
	 *
	 * @param propertyName the name of the property
	 */
	public DefaultSelectAllColumnTableExtension(String propertyName) {

		super();
		this.propertyName = propertyName;
	}

	@Override
	public void createSelectionModel() {

		// Create the table view selection model
		activableSelectionModel = new ActivableTableSelectionModel<>(getTable().getField().getSelectionModel());
		// Installed on both the inner control and the wrapper so both expose the same model.
		getTable().getField().selectionModelProperty().set(activableSelectionModel);
		getTable().selectionModelProperty().set(activableSelectionModel);

		// Keeps the header checkbox in step with the number of selected items.
		activableSelectionModel.getSelectedItems().addListener((ListChangeListener<T>) c -> setSelectAllCheckBox(activableSelectionModel.getSelectedItems().size()));

		// Default behaviour supported
		setDefaultBehaviour();

		// Row factory depending on whether the table is expandable
		configureRowFactory();

		// Bind to table property if needed
		if (getLinkedProperty() != null) {
			bindProperty(propertyName);
		}
	}

	/**
	 * Configures the row factory depending on whether the table is
	 * expandable.
	 */
	void configureRowFactory() {

		// Exact class comparison, not instanceof.
		if (!getTable().getClass().equals(ITXExpandableTableView.class) && !getTable().isExpandable()) {
			getTable().getField().setRowFactory(new DefaultSelectAllTableColumnRowFactory<>(activableSelectionModel, this));
		} else if (getTable().getClass().equals(ITXExpandableTableView.class)) {
			final ITXExpandableTableView view = (ITXExpandableTableView) getTable();
			final DefaultExpandableSelectAllTableColumnRowFactory rowFactory = new DefaultExpandableSelectAllTableColumnRowFactory(activableSelectionModel, this);
			rowFactory.setNestedTableFactory(view.getNestedTableFactory());
			rowFactory.setNestedTableDataProvider(view.getNestedTableDataProvider());
			rowFactory.setNestedTableHeightCalculator(view.getNestedTableHeightCalculator());
			rowFactory.setExpandableRowPredicate(view.getExpandableRowPredicate());
			getTable().getField().setRowFactory(rowFactory);
		}

	}

	/**
	 * Binds all rows's property to the table.
	 *
	 * @param propertyName the name of the property to bind it in the table
	 */
	@Override
	public void bindProperty(String propertyName) {

		// Deferred to a later pulse on the FX thread. The pass must run before selectAllExcluding
		// because it rewrites excludedIndices. A getter that fails counts as false, so that row is
		// excluded. The linked getter must return a boolean.
		Platform.runLater(() -> {
			final int excludedItems = doCallBackPass(index -> {
				try {
					return (boolean) findGetter(getTableView().getItems().get(index), getLinkedProperty())
							.invoke(getTableView().getItems().get(index));
				} catch (IllegalAccessException | InvocationTargetException e) {
					LOGGER.error(String.format("SelectAll Extension -> Initial selection failed: %s", e.getMessage()));
					return false;
				}

			});
			setTotalSelectableItems(getTotalSelectableItems() - excludedItems);

			activableSelectionModel.selectAllExcluding(excludedIndices);
			listenToProperty(getTableView().getItems());
			getTableView().getItems().addListener((ListChangeListener<T>) change -> {
				while (change.next()) {
					if (change.wasAdded()) {
						listenToProperty(change.getAddedSubList());
					}
				}
			});
		});
	}

	/**
	 * Default behavior of the current selection model.
	 */
	private void setDefaultBehaviour() {
		// Set specific keyboard events for SPACE on column selection
		overrideKeyboardEvents();

		activableSelectionModel.setSelectionEnabled(true);
		activableSelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
		activableSelectionModel.setCellSelectionEnabled(false);
		activableSelectionModel.setClearBeforeSelect(false);
	}

	/**
	 * Method that creates the selection column and sets all the information
	 * regarding the extra column.
	 */
	@Override
	public void createSelectAllColumn() {
		selectionCol = new TableColumn<>();
		selectionCol.setId("selectAllColumn");
		selectionCol.setGraphic(createHeaderButton());
		// Index 0 keeps the selection column leftmost. Its id is excluded from visibility control.
		getTableView().getColumns().add(0, selectionCol);
		Objects.requireNonNull(getTable()).addExcludedColumnFromVisibilityControl(selectionCol.getId());

		// Establishes the behaviour of the column header within the table
		setSelectAllCellFactory();

		// Sets the header's graphic and the width once the skin is set
		getTable().skinProperty().addListener((observable, oldSkin, newSkin) -> {
			ITXTableViewSkinUtils.getTableHeaderRow(getTableView());
			// Applied on every skin change: fixed at 40 px wide, not resizable and not sortable.
			selectionCol.setMaxWidth(FIXED_SELECT_ALL_WIDTH);
			selectionCol.setResizable(false);
			selectionCol.setSortable(false);
		});

	}

	/**
	 * Sets the cell factory of the selection column.
	 * Inner listeners facts with the selection model and a initial bind
	 * between the observable property of the checkbox and the updater of
	 * the selection in the model.
	 */
	protected void setSelectAllCellFactory() {

		selectionCol.setCellFactory(CheckBoxTableCell.forTableColumn(rowIndex -> {
			// Initial checkbox state is read from the model. The property holds the model listener,
			// which the model holds only weakly, so the listener goes with the property once the
			// cell drops it on its next update.
			final var isSelected = new SimpleBooleanProperty(activableSelectionModel.isSelected(rowIndex, selectionCol)) {
				ListChangeListener<Integer> modelListener;
			};
			final ChangeListener<Boolean> updateCheckBox = (observable, oldValue, newValue) -> {
				if (newValue) {
					activableSelectionModel.select(rowIndex);
				} else {
					activableSelectionModel.clearSelection(rowIndex);
				}

				if (getLinkedProperty() != null) {
					setPropertyValue(rowIndex, newValue);
				}
			};

			final ListChangeListener<Integer> modelListener = change -> {
				change.next();
				// The update listener is detached while the checkbox follows the model, so setting
				// it does not call select or clearSelection back into the model. It is reattached
				// at the end.
				isSelected.removeListener(updateCheckBox);
				isSelected.set(change.getList().contains(rowIndex));

				if (getLinkedProperty() != null) {
					final boolean newValue = change.getList().contains(rowIndex);
					setPropertyValue(rowIndex, newValue);
				}

				isSelected.addListener(updateCheckBox);
			};

			isSelected.modelListener = modelListener;
			activableSelectionModel.getSelectedIndices().addListener(new WeakListChangeListener<>(modelListener));

			isSelected.addListener(updateCheckBox);
			return isSelected;
		}));
	}

	/**
	 * Select or clear all the selectable rows.
	 *
	 * @param value value to select all.
	 */
	@Override
	public void setAll(boolean value) {

		if (value) {
			selectAll();
		} else {
			activableSelectionModel.clearSelection();
		}

		if (getLinkedProperty() != null) {
			refreshBeanState(getTableView().getItems());
		}

	}

	/**
	 * Select all items in the table.
	 * Takes in count the callback associated to each row.
	 */
	@Override
	protected void selectAll() {

		// Selection is forced on so selectAll works even while disabled, then the previous state
		// is restored.
		boolean currentSelectionState = activableSelectionModel.isSelectionEnabled();

		activableSelectionModel.setSelectionEnabled(true);

		// if the callback applies
		if (isSelectAllAppliesCallback()) {
			activableSelectionModel.selectAllExcluding(excludedIndices);
		} else { // select all items
			activableSelectionModel.selectAll();
		}

		activableSelectionModel.setSelectionEnabled(currentSelectionState);
	}

	/**
	 * Calculate the total number of rows, taking in count the callback's
	 * status.
	 *
	 * @return The number of not selectable items calculated by the callback rule
	 */
	public int calculateTotalNotSelectableItemsByCallBack() {

		final Callback<Integer, Boolean> canSelectIndexCallback = activableSelectionModel.getCanSelectIndexCallback();

		// With no callback set, 0 is returned and excludedIndices is left untouched.
		return activableSelectionModel.isCallbackSet() ? doCallBackPass(canSelectIndexCallback) : 0;

	}

	/**
	 * Counts the non filtered items.
	 *
	 * @param list items as transformation list
	 * @return non filtered items count
	 */
	@SuppressWarnings("unchecked")
	private int findFilteredItemsCount(TransformationList<T, T> list) {

		// Walks down the chain of transformation lists until a filtered list is found. If none is
		// found, the outermost list size is returned.
		var filteredItemsCount = list.size();

		if (list instanceof ITXFilteredList) {
			final ITXFilteredList<T> filteredList = (ITXFilteredList<T>) list;

			// Removed before added so repeated calls never register the same listener twice.
			filteredList.predicateProperty().removeListener(calculateSelectableItemsOnPredicateChange);
			filteredList.predicateProperty().addListener(calculateSelectableItemsOnPredicateChange);
			filteredList.predicatesProperty().removeListener(predicateListChangeListener);
			filteredList.predicatesProperty().addListener(predicateListChangeListener);

			final ObservableList<Predicate<T>> predicates = filteredList.getPredicates();

			if (predicates != null) {
				predicates.removeListener(calculateSelectableItemsOnPredicateListChange);
				predicates.addListener(calculateSelectableItemsOnPredicateListChange);
			}

			return calculateFilteredItems(filteredList.getPredicates());

		} else if (list instanceof FilteredList) {
			final FilteredList<T> filteredList = (FilteredList<T>) list;

			filteredList.predicateProperty().removeListener(calculateSelectableItemsOnPredicateChange);
			filteredList.predicateProperty().addListener(calculateSelectableItemsOnPredicateChange);

			final List<Predicate<? super T>> predicates = new ArrayList<>();
			predicates.add(filteredList.getPredicate());

			return calculateFilteredItems(predicates);
		}

		final ObservableList<T> source = (ObservableList<T>) list.getSource();
		if (source instanceof TransformationList) {
			filteredItemsCount = findFilteredItemsCount((TransformationList<T, T>) source);
		}

		return filteredItemsCount;
	}



	/**
	 * Computes the items who do not pass the callback.
	 *
	 * @param callback the callback that determines if a menu is selectable or not.
	 * @return Items excluded by the callback
	 */
	protected int doCallBackPass(Callback<Integer, Boolean> callback) {

		// Rebuilt from scratch on every pass. Each row is looked up with indexOf, so duplicate
		// items resolve to the first index. Example: items [a, b, a] with index 0 rejected add 0
		// twice and return 2, and index 2 is never tested.
		excludedIndices.clear();

		// Fill the list with the rows who do not pass the callback
		for (final T item : this.getTable().getField().getItems()) {
			final boolean callbackApplies = callback.call(getTable().getField().getItems().indexOf(item));

			if (!callbackApplies) {
				excludedIndices.add(getTable().getField().getItems().indexOf(item));
			}
		}

		return excludedIndices.size();

	}

	/**
	 * Invert the current selection.
	 * Takes into count the rule of the callback in case it is present.
	 */
	@Override
	public void invertSelection() {
		final boolean currentSelectionState = activableSelectionModel.isSelectionEnabled();
		activableSelectionModel.setSelectionEnabled(true);
		// Rows that are null, already selected or rejected by canSelectIndex keep -1; index always
		// equals n. Example: 4 rows with row 1 selected and row 3 rejected give [0, -1, 2, -1].
		final int[] all;

		// If a calback is set then we first get all the items who can be selected
		all = new int[getNumItems()];
		for (int n = 0, index = 0; n < all.length; n++) {
			final T value = getTableView().getItems().get(n);
			all[index] = -1;
			if ((value != null) && (!activableSelectionModel.isSelected(n)) && activableSelectionModel.canSelectIndex(n)) {
				all[index] = n;
			}
			index++;
		}
		activableSelectionModel.clearSelection();
		activableSelectionModel.selectIndices(-1, all);
		activableSelectionModel.setSelectionEnabled(currentSelectionState);
	}

	/**
	 * Computes the selectable items depending on the table items
	 * and the callback.
	 */
	@Override
	protected void configureTotalItems() {

		IntegerBinding sizeBinding = null;

		// Total items considering bined value
		final ObservableList<T> tableValue = getTable().getValue();
		if (tableValue != null) {
			// This is to check all initially selectable items
			sizeBinding = Bindings.size(tableValue).subtract(calculateTotalNotSelectableItemsByCallBack());
			totalSelectableItemsProperty().bind(sizeBinding);
		}

		// Listen to changes in table binded value
		if (getTable() != null) {
			getTable().valueProperty().addListener((observable, oldList, newList) -> {
				// Unbound before rebinding. A null new list leaves the total unbound at its last
				// value.
				if (totalSelectableItemsProperty().isBound()) {
					totalSelectableItemsProperty().unbind();
				}
				if (newList != null) {
					totalSelectableItemsProperty().bind(Bindings.size(newList).subtract(calculateTotalNotSelectableItemsByCallBack()));
				}
			});
		}

		// Listen to changes in callback
		getTableView().addEventHandler(NotifierEvent.CALLBACK_CHANGED, evt -> {
			// A changed callback alters which rows are excluded, so the count is rebound.
			totalSelectableItemsProperty().unbind();
			final ObservableList<T> currentValue = getTable().getValue();
			if (currentValue != null) {
				totalSelectableItemsProperty().bind(Bindings.size(currentValue).subtract(calculateTotalNotSelectableItemsByCallBack()));
			}
		});
	}

	/**
	 * When the bound property mode is active this method is called
	 * to update the boolean property of all selectable items in the
	 * table.
	 *
	 * @param beans the list of beans that compose the table value.
	 */
	private void refreshBeanState(List<T> beans) {

		for (final T bean : beans) {
			// indexOf resolves duplicate beans to their first index.
			setPropertyValue(getTableView().getItems().indexOf(bean), activableSelectionModel.isSelected(this.getTableView().getItems().indexOf(bean)));
		}
	}

	/**
	 * @return Change listener notifying status' predicate has changed. It
	 *         calculates selectable items' number
	 *         against filter predicate change.
	 */
	protected ChangeListener<Predicate<? super T>> createCalculateFilteredSelectableItemsListener() {
		return (observable, oldPredicate, newPredicate) -> {
			final List<Predicate<? super T>> list = new ArrayList<>();
			list.add(newPredicate);
			final ObservableList<? extends Predicate<? super T>> predicates = FXCollections.observableList(list);

			setTotalSelectableItems(calculateFilteredItems(predicates));
		};

	}

	/**
	 * Creates a list change listener for the predicate list and registers
	 * to evaluate number of selectable items in case
	 * list changes.
	 *
	 * @return List change listener notifying status' predicate list has changed.
	 *
	 */
	protected ListChangeListener<Predicate<? super T>> createCalculateFilteredSelectableItemsListListener() {

		return l -> setTotalSelectableItems(calculateFilteredItems(l.getList()));
	}

	/**
	 *
	 * @return Change listener for a set of lists of predicates. When it happens
	 *         we refresh the calculation of selectable items.
	 *         selectable item number for filter list change.
	 */
	protected ChangeListener<ObservableList<Predicate<T>>> createPredicateListChangeListener() {
		// Moves the list listener from the old predicate list to the new one so only the current
		// list triggers recounts.
		return (observable, oldList, newList) -> {
			if (oldList != null) {
				oldList.removeListener(calculateSelectableItemsOnPredicateListChange);
			}

			if (newList != null) {
				newList.addListener(calculateSelectableItemsOnPredicateListChange);
			}
		};

	}

	/**
	 * Computes the number of items that meets criteria in predicates list.
	 *
	 * @param predicateList list of predicates should be met in order to
	 *                      contabilizate a list's item
	 * @return number of items that meet all criteria
	 */
	protected int calculateFilteredItems(List<? extends Predicate<? super T>> predicateList) {

		var filteredItemsCount = 0;

		final ObservableList<? extends T> value = getTable().getValue();

		// A null or empty list counts every item. An item is counted only if it passes every
		// predicate, and a null predicate counts as failed. Example: with two predicates, an item
		// passing one is not counted.
		if ((predicateList == null) || predicateList.isEmpty()) {// no filter
			filteredItemsCount = value.size();
		} else {

			for (final T item : value) {
				var passedPredicates = 0;
				for (final Predicate<? super T> p : predicateList) {
					if ((p != null) && p.test(item)) {
						passedPredicates++;
					}
				}
				if (passedPredicates == predicateList.size()) {
					filteredItemsCount++;
				}
			}

		}

		return filteredItemsCount;

	}
	/**
	 * Method that receives an index and a value to set to the bound
	 * property in the row.
	 *
	 * @param index index of the bean item in the table.
	 * @param newValue new value for the bound property.
	 */
	private void setPropertyValue(int index, boolean newValue) {

		if (getLinkedProperty() != null) {
			try {
				final T bean = getTableView().getItems().get(index);
				findSetter(bean, getLinkedProperty()).invoke(bean, newValue);

			} catch (IllegalAccessException | InvocationTargetException e) {
				LOGGER.error("SelectAll: bound property " + getLinkedProperty() + " couldn't be set. " + e.getCause());
			}
		}
	}

	/**
	 * Sets a listener for each row for the property updates principally.
	 *
	 * @param beans List of the beans inside the table.
	 */
	private void listenToProperty(List<? extends T> beans) {

		for (final T bean : beans) {
			try {

				// The linked field must be a BooleanProperty. Any failure is only logged and that
				// bean is skipped.
				final Field propertyField = ReflectionUtils.getPrivateField(bean.getClass(), getLinkedProperty());

				@SuppressWarnings("unchecked")
				final BooleanProperty property = (BooleanProperty) propertyField.get(bean);

				property.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
					if (newValue) {
						activableSelectionModel.select(getTableView().getItems().indexOf(bean));
					} else {
						activableSelectionModel.clearSelection(getTableView().getItems().indexOf(bean));
					}

				});

			} catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
				LOGGER.error("SelectAll Extension -> Error accessing the linked property for bean:" + bean + " due to " + e.getMessage());
			}
		}

	}

	@Override
	public boolean areAllItemsSelected() {
		// Uses >= so the check holds when selection exceeds the total. With a total of 0 it is
		// true even with nothing selected.
		return getSelectionModel().getSelectedIndices().size() >= getTotalSelectableItems();
	}

	/**
	 * Sets a selection rule deciding which row indices can be selected.
	 * @param callback the rule that tells whether an index can be selected
	 */
	@Override
	public void setCanSelectIndexCallback(Callback<Integer, Boolean> callback) {

		activableSelectionModel.setCanSelectIndexCallback(callback);

	}

	public void selectAllWithThisCallback(Callback<Integer, Boolean> callback) {

		getSelectionModel().selectAllWithThisCallback(callback);

	}

	@Override
	public ActivableTableSelectionModel<T> getSelectionModel() {
		return activableSelectionModel;
	}

	@Override
	protected void refreshColumn() {
		// Refresh is deferred to a later FX pulse.
		Platform.runLater(() -> getTableView().refresh());
	}

	/**
	 * @return The number of items inside the table.
	 */
	@Override
	protected int getNumItems() {
		return getTableView().getItems().size();
	}

	/**
	 * @return the TableView
	 */
	public ITXTableViewControl<T> getTableView() {
		return Objects.requireNonNull(getTable()).getField();
	}


}
