/*
 * Wraps an existing tree-table selection model, forces it into MULTIPLE mode and forwards the real
 * selection work to it. A map from tree item to selected flag acts as a cache; isSelected reads
 * this map first and asks the wrapped model only for items with no entry. Most selecting calls do
 * nothing unless selectionEnabled is true, and they skip rows that canSelectIndex refuses. With
 * hierarchicalSelection on, selecting a row also selects its unselected ancestors and its
 * selectable descendants, and clearing a row clears its descendants and every ancestor left with
 * no other selected child. The navigation methods record the indices that the wrapped model adds
 * through a temporary listener, then copy them into the cache.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.NotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.Event;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;
import javafx.util.Callback;

public class ActivableTreeTableSelectionModel<T> extends TreeTableView.TreeTableViewSelectionModel<T> {

	/**
	 * All selected indices, items and cells are read straight from this wrapped model; this
	 * wrapper only filters calls and keeps the cache.
	 */
	private final TreeTableView.TreeTableViewSelectionModel originalModel;
	/**
	 * The cache is keyed by tree item rather than row, so a cached flag stays with its item when
	 * expanding or collapsing shifts the row numbers.
	 */
	public ObservableMap<TreeItem<T>, Boolean> cellSelectedState = FXCollections.observableHashMap();
	TreeTableView<T> table;
	/**
	 * When this is null, every row is selectable.
	 */
	public Callback<Integer, Boolean> canSelectIndexCallback;

	public Callback<Integer, Boolean> defaultCanSelectIndexCallback = (index) -> {
		return true;
	};

	public Callback<Integer, Boolean> getCanSelectIndexCallback() {
		return Objects.isNull(canSelectIndexCallback) ? defaultCanSelectIndexCallback : canSelectIndexCallback;
	}

	public boolean isCallbackSet() {

		return !Objects.isNull(canSelectIndexCallback);
	}

	/**
	 * Fires a NotifierEvent of type CALLBACK_CHANGED on the tree table view so listeners there can
	 * react to the new rule.
	 */
	public void setCanSelectIndexCallback(Callback<Integer, Boolean> canSelectIndexCallback) {
		this.canSelectIndexCallback = canSelectIndexCallback;

		Event.fireEvent(this.getTreeTableView(),
				new NotifierEvent(this, this.getTreeTableView(), NotifierEvent.CALLBACK_CHANGED));
	}

	public boolean canSelectIndex(int index) {

		if (canSelectIndexCallback == null)
			return true;

		return canSelectIndexCallback.call(index);
	}

	private IntegerProperty totalSelectableItems;

	public IntegerProperty totalSelectableItemsProperty() {
		return totalSelectableItems;
	}

	private BooleanProperty clearBeforeSelect;

	/**
	 * Created lazily with a default of true; while true, the selecting methods clear the whole
	 * selection before they select.
	 */
	public final BooleanProperty clearBeforeSelectProperty() {
		if (clearBeforeSelect == null) {
			clearBeforeSelect = new SimpleBooleanProperty(this, "clearBeforeSelect", Boolean.TRUE);
		}
		return clearBeforeSelect;
	}

	public final boolean isClearBeforeSelect() {
		return clearBeforeSelectProperty().get();
	}

	public final void setClearBeforeSelect(boolean clearBeforeSelect) {
		clearBeforeSelectProperty().set(clearBeforeSelect);
	}

	private SimpleBooleanProperty hierarchicalSelection;

	/**
	 * Created lazily with a default of true; select(int) and clearSelection(int) use it to decide
	 * whether ancestors and descendants follow the row.
	 */
	public final BooleanProperty hierarchicalSelectionProperty() {
		if (hierarchicalSelection == null) {
			hierarchicalSelection = new SimpleBooleanProperty(this, "hierarchicalSelection", Boolean.TRUE);
		}
		return hierarchicalSelection;
	}

	public final boolean isHierarchicalSelection() {
		return hierarchicalSelectionProperty().get();
	}

	public final void setHierarchicalSelection(boolean state) {
		hierarchicalSelectionProperty().set(state);
	}

	private BooleanProperty selectionEnabledProperty;

	public BooleanProperty selectionEnabledProperty() {

		if (selectionEnabledProperty == null) {

			// Defaults to false, so selecting calls are ignored until it is enabled;
			// clearSelection(int) and restoreCellStateCache do not check it.
			selectionEnabledProperty = new SimpleBooleanProperty(this, "selectionEnabled", false);

		}

		return selectionEnabledProperty;
	}

	public Boolean isSelectionEnabled() {

		return this.selectionEnabledProperty().get();
	}

	public void setSelectionEnabled(final Boolean value) {

		this.selectionEnabledProperty().set(value);
	}

	/**
	 * Filled by the temporary listener during a navigation call, then turned into cache entries
	 * and emptied by updateCellStateCacheFromTempList.
	 */
	private final List<Integer> addedIndices = new ArrayList<>();

	/**
	 * Row indices of selectable descendants, gathered by selectChildren during select(int).
	 */
	private final ArrayList<Integer> childrenStash = new ArrayList<>();

	public ActivableTreeTableSelectionModel(TreeTableView.TreeTableViewSelectionModel<T> originalModel) {
		super(originalModel.getTreeTableView());
		this.table = originalModel.getTreeTableView();
		this.originalModel = originalModel;
		// bindBidirectional copies the wrapped model's mode into this model, so both models end up
		// in MULTIPLE mode.
		this.originalModel.setSelectionMode(SelectionMode.MULTIPLE);
		this.selectionModeProperty().bindBidirectional(originalModel.selectionModeProperty());
		// On this first run the cache is empty, so each isSelected lookup unboxes null, throws,
		// and falls back to the wrapped model; the cache therefore starts as a snapshot of the
		// existing selection.
		this.createCellStateCache();
		this.bindSingleSelectionMethods();
	}

	/**
	 * The wrapped model's selected item and index are copied into this model's own
	 * single-selection properties each time they change.
	 */
	protected void bindSingleSelectionMethods() {
		this.originalModel.selectedItemProperty()
				.addListener((ChangeListener) (ob, old, n) -> this.setSelectedItem((TreeItem) n));

		this.originalModel.selectedIndexProperty()
				.addListener((ChangeListener) (ob, old, n) -> this.setSelectedIndex(((Number) n).intValue()));
	}

	/*
	 * Applies the consumer to every descendant of root, depth first
	 */
	protected void forEachTreeItem(TreeItem<T> root, Consumer<TreeItem> consumer) {
		root.getChildren().stream().forEach(item -> {
			consumer.accept(item);
			forEachTreeItem(item, consumer);
		});
	}

	/**
	 * Only rows that are currently expanded are written. Because isSelected prefers an existing
	 * entry, a rerun keeps the cached flags and only reads the wrapped model for items that have
	 * no entry yet.
	 */
	public void createCellStateCache() {
		for (int i = 0; i < this.getTreeTableView().getExpandedItemCount(); i++) {
			cellSelectedState.put(table.getTreeItem(i), this.isSelected(i));
		}

	}

	/**
	 * Sets the flag to false for expanded rows only; entries for items inside collapsed branches
	 * stay as they are.
	 */
	public void clearCellStateCache() {
		for (int i = 0; i < this.getTreeTableView().getExpandedItemCount(); i++) {
			cellSelectedState.put(table.getTreeItem(i), false);
		}

	}

	public void updateCellStateCache(TreeItem item, boolean state) {
		cellSelectedState.put(item, state);
	}

	private void updateCellStateCacheFromTempList() {
		for (int index : addedIndices) {
			this.updateCellStateCache(this.getModelItem(index), true);
		}
		this.addedIndices.clear();
	}

	/**
	 * Only the first change batch is read. Added indices are appended, and any batch that adds
	 * nothing throws away what was gathered so far.
	 */
	private ListChangeListener originalModelListener() {
		return (change) -> {
			change.next();
			if (change.wasAdded()) {
				addedIndices.addAll(change.getAddedSubList());
			} else {
				addedIndices.clear();
			}
		};
	}

	/**
	 * Clears the wrapped model without touching the cache, then reselects every item cached as
	 * TRUE. Items with no cache entry are left unselected.
	 */
	public void restoreCellStateCache() {
		innerClearSelection();
		forEachTreeItem(this.getTreeTableView().getRoot(), (item) -> {
			if (Boolean.TRUE.equals(cellSelectedState.get(item))) {
				originalModel.select(item);
			}
		});
	}

	@Override
	public ObservableList<TreeTablePosition<T, ?>> getSelectedCells() {
		return originalModel.getSelectedCells();
	}

	@Override
	public boolean isSelected(int row, TableColumnBase<TreeItem<T>, ?> column) {

		try {
			// A cached flag wins whatever the column. For an item with no entry, unboxing null
			// throws NullPointerException and the column-aware wrapped model answers instead.
			return cellSelectedState.get(this.getTreeTableView().getTreeItem(row));
		} catch (NullPointerException e) {
			return originalModel.isSelected(row, column);
		}
	}

	@Override
	public void selectRange(int minRow, TableColumnBase<TreeItem<T>, ?> minColumn, int maxRow,
			TableColumnBase<TreeItem<T>, ?> maxColumn) {

		// The column arguments are not used. The rows are put in order and filtered; for example,
		// minRow 5 and maxRow 2 with row 3 refused gives selectIndices(2, 2, 4, 5).
		if (isSelectionEnabled()) {

			final List<Integer> selectedIndices = new ArrayList<>();

			int min = Math.min(minRow, maxRow);
			int max = Math.max(minRow, maxRow);

			for (int n = min; n <= max; n++) {

				if (canSelectIndex(n)) {

					selectedIndices.add(n);

				}

			}

			// If every row in the range is refused, nothing is selected.
			if (selectedIndices.size() > 0) {

				final int[] indices = new int[selectedIndices.size()];

				for (int n = 0; n < selectedIndices.size(); n++) {

					indices[n] = selectedIndices.get(n);

				}

				selectIndices(indices[0], indices);

			}

		}

	}

	@Override
	public void clearAndSelect(int row) {

		if (isSelectionEnabled() && canSelectIndex(row)) {

			// The selection is cleared here whatever clearBeforeSelect says, and clearSelection()
			// also resets the cache for expanded rows.
			clearSelection();

			originalModel.select(row);

			updateCellStateCache(this.getModelItem(row), true);

		}

	}

	@Override
	public void select(int row, TableColumnBase<TreeItem<T>, ?> column) {

		if (isSelectionEnabled() && canSelectIndex(row)) {

			// The selected row is also written to the cache.
			if (isClearBeforeSelect()) {
				clearSelection();
			}

			originalModel.select(row, column);

			updateCellStateCache(this.getModelItem(row), true);

		}

	}

	@Override
	public void select(int row) {

		// An index with no tree item makes the call do nothing.
		TreeItem<T> item = this.getTreeTableView().getTreeItem(row);
		if (null != item && isSelectionEnabled() && canSelectIndex(row)) {

			if (isClearBeforeSelect()) {
				clearSelection();
			}

			if (isHierarchicalSelection()) {
				// Select in hierarchy
				TreeItem currentItem = item;
				// Walks up to, but not including, the root and stops at the first ancestor the
				// cache already marks as selected. A refused ancestor is skipped but the walk goes
				// on, so with parent P and grandparent G both unselected and selectable, both are
				// selected.
				while (currentItem.getParent() != null && currentItem.getParent() != this.getTreeTableView().getRoot()
						&& !isSelected(this.getTreeTableView().getRow(currentItem.getParent()))) {
					if (canSelectIndex(this.getTreeTableView().getRow(currentItem.getParent()))) {
						originalModel.select(currentItem.getParent()); // Select Partial
						this.updateCellStateCache(currentItem.getParent(), true);
					}
					currentItem = currentItem.getParent();
				}

				// The stash is emptied before each gather; selectChildren then visits every
				// descendant, not only direct children.
				childrenStash.clear();
				ObservableList<TreeItem<T>> children = item.getChildren();
				if (!children.isEmpty()) {

					children.forEach(this::selectChildren);
				}

				// All gathered descendants go through selectIndices in one call, which also writes
				// them to the cache.
				selectIndices(-1, childrenStash.stream().mapToInt(i -> i).toArray());

			}

			// The row itself is selected after its relatives, so the wrapped model's selected
			// index ends on it, and bindSingleSelectionMethods mirrors that index.
			originalModel.select(row);

			updateCellStateCache(item, true);

		}

	}

	@Override
	public void clearSelection(int row) {
		// Unlike the selecting methods, this checks neither selectionEnabled nor canSelectIndex.
		TreeItem<T> item = this.getTreeTableView().getTreeItem(row);
		if (null != item) {

			if (isHierarchicalSelection()) {
				// Unselect in hierarchy
				ObservableList<TreeItem<T>> children = item.getChildren();
				if (!children.isEmpty()) {

					children.forEach(this::unselectChildren);
				}

				TreeItem currentParent = item;
				// For item C under P under G: if P's other children are all unselected, P is
				// cleared; G is then checked with P already false in the cache. If another child
				// of P is still selected, P stays and so does G, because P counts as a selected
				// child of G. The walk stops at the first unselected ancestor.
				while (currentParent.getParent() != null
						&& currentParent.getParent() != this.getTreeTableView().getRoot()
						&& isSelected(this.getTreeTableView().getRow(currentParent.getParent()))) {
					boolean noChildrenRemainsSelected = currentParent.getParent().getChildren().stream()
							.noneMatch(child -> {
								if (child.equals(item))
									return false;
								return isSelected(this.getTreeTableView().getRow((TreeItem) child));
							});

					if (noChildrenRemainsSelected) {
						originalModel.clearSelection(this.getTreeTableView().getRow(currentParent.getParent())); // Unselect
																												// Partial
						this.updateCellStateCache(currentParent.getParent(), false);
					}
					currentParent = currentParent.getParent();
				}

			}
			originalModel.clearSelection(row);

			updateCellStateCache(item, false);

		}
	}

	@Override
	public void clearSelection(int row, TableColumnBase<TreeItem<T>, ?> column) {

		// No hierarchy handling here; only the given cell and its item's cache entry change.
		if (isSelectionEnabled()) {

			originalModel.clearSelection(row, column);

			updateCellStateCache(this.getModelItem(row), false);

		}

	}

	@Override
	public TreeTableView<T> getTreeTableView() {
		return originalModel.getTreeTableView();
	}

	@Override
	public TreeItem<T> getModelItem(int index) {
		return originalModel.getModelItem(index);
	}

	@Override
	public void focus(int row) {
		originalModel.focus(row);
	}

	@Override
	public int getFocusedIndex() {
		return originalModel.getFocusedIndex();
	}

	@Override
	public ObservableList<Integer> getSelectedIndices() {
		return originalModel.getSelectedIndices();
	}

	@Override
	public ObservableList<TreeItem<T>> getSelectedItems() {
		return originalModel.getSelectedItems();
	}

	@Override
	public String toString() {
		return originalModel.toString();
	}

	@Override
	public boolean isSelected(int index) {
		try {
			// This uses the same cache-first lookup as the row-and-column overload, falling back
			// on a missing entry.
			return cellSelectedState.get(this.getModelItem(index));
		} catch (NullPointerException e) {
			return originalModel.isSelected(index);
		}
	}

	@Override
	public boolean isEmpty() {
		return originalModel.isEmpty();
	}

	@Override
	public void select(TreeItem<T> obj) {

		// The item's row goes through select(int), so clearBeforeSelect, canSelectIndex and the
		// hierarchy rules all apply.
		if (isSelectionEnabled()) {

			select(this.getTreeTableView().getRow(obj));

		}

	}

	@Override
	public void selectIndices(int row, int... rows) {

		if (isSelectionEnabled()) {

			// Neither argument is checked with canSelectIndex, and only the rows array is written
			// to the cache. Callers here either repeat the first index inside rows or pass -1.
			originalModel.selectIndices(row, rows);

			// Update cell state cache
			for (Integer i : rows) {
				this.updateCellStateCache(this.getModelItem(i), true);
			}

		}

	}

	@Override
	public void selectAll() {

		if (isSelectionEnabled()) {

			// Every expanded row is passed without checking canSelectIndex.
			int numItems = this.getTreeTableView().getExpandedItemCount();
			int[] all = new int[numItems];

			int index = 0;
			for (int n = 0; n < numItems; n++) {
				all[index++] = n;
			}

			selectIndices(-1, all);

		}

		// This runs even when selection is disabled, and it only adds entries for expanded items
		// that have none.
		this.createCellStateCache();
	}

	public void selectAllExcluding(List<Integer> excludedIndices) {

		if (isSelectionEnabled()) {

			int numItems = this.getTreeTableView().getExpandedItemCount();
			int[] all = new int[numItems];

			int index = 0;
			for (int n = 0; n < numItems; n++) {
				all[index++] = n;
			}
			// Exclusions are row indices removed by value; for example, with 5 rows and
			// excludedIndices [1, 3], the call is selectIndices(-1, 0, 2, 4).
			List<Integer> remainingIndices = Arrays.stream(all).boxed().collect(Collectors.toList());
			remainingIndices.removeAll(excludedIndices);
			all = remainingIndices.stream().mapToInt(Integer::intValue).toArray();

			selectIndices(-1, all);

		}
		this.createCellStateCache();
	}

	public void selectAllWithThisCallback(Callback<Integer, Boolean> callback) {

		if (isSelectionEnabled()) {

			int numItems = this.getTreeTableView().getExpandedItemCount();
			int[] all = new int[numItems];

			int index = 0;
			for (int n = 0; n < numItems; n++) {
				// The given callback replaces canSelectIndex for this call. For example, with 4
				// rows and a callback true for even rows, the array is [0, 2, 0, 0] with index 2,
				// and copyOf trims it to [0, 2].
				if (callback.call(n)) {
					all[index++] = n;
				}
			}

			selectIndices(-1, Arrays.copyOf(all, index));

		}

		this.createCellStateCache();
	}

	@Override
	public void selectFirst() {
		// The listener is attached just before the wrapped call and removed just after, so only
		// indices added by this call reach the cache.
		final ListChangeListener listener = this.originalModelListener();
		this.getSelectedIndices().addListener(listener);

		if (isSelectionEnabled()) {

			originalModel.selectFirst();

		}

		this.getSelectedIndices().removeListener(listener);
		this.updateCellStateCacheFromTempList();
	}

	@Override
	public void selectLast() {
		final ListChangeListener listener = this.originalModelListener();
		this.getSelectedIndices().addListener(listener);

		if (isSelectionEnabled()) {

			originalModel.selectLast();

		}

		this.getSelectedIndices().removeListener(listener);
		this.updateCellStateCacheFromTempList();
	}

	@Override
	public void clearSelection() {

		if (isSelectionEnabled()) {

			// When selection is disabled, neither the wrapped model nor the cache is cleared.
			originalModel.clearSelection();

			clearCellStateCache();

		}

	}

	/**
	 * Clears the wrapped model only, leaving the cache intact so restoreCellStateCache can
	 * reselect from it.
	 */
	private void innerClearSelection() {

		originalModel.clearSelection();

	}

	@Override
	public void selectPrevious() {
		final ListChangeListener listener = this.originalModelListener();
		this.getSelectedIndices().addListener(listener);

		if (isSelectionEnabled()) {

			originalModel.selectPrevious();

		}

		this.getSelectedIndices().removeListener(listener);
		this.updateCellStateCacheFromTempList();
	}

	@Override
	public void selectNext() {
		final ListChangeListener listener = this.originalModelListener();
		this.getSelectedIndices().addListener(listener);

		if (isSelectionEnabled()) {

			originalModel.selectNext();

		}

		this.getSelectedIndices().removeListener(listener);
		this.updateCellStateCacheFromTempList();
	}

	@Override
	public void selectRange(int start, int end) {

		final ListChangeListener listener = this.originalModelListener();
		this.getSelectedIndices().addListener(listener);
		if (isSelectionEnabled()) {

			originalModel.selectRange(start, end);

		}
		this.getSelectedIndices().removeListener(listener);
		this.updateCellStateCacheFromTempList();

	}

	public TreeTableView.TreeTableViewSelectionModel getOriginalModel() {
		return this.originalModel;
	}

	@Override
	public void clearAndSelect(int row, TableColumnBase<TreeItem<T>, ?> column) {

		if (isSelectionEnabled() && canSelectIndex(row)) {

			// With clearBeforeSelect true, the clear sets every expanded row's cache flag to
			// false, so the row is always selected. With it false, a row cached as selected is
			// cleared instead, which toggles it.
			if (isClearBeforeSelect()) {
				clearSelection();
			}

			// isSelected reads the cache, so the clear above and the toggle below keep it in step
			// with the wrapped model.
			if (!isSelected(row)) {
				originalModel.select(row, column);
				updateCellStateCache(this.getModelItem(row), true);
			} else {
				clearSelection(row, column);
			}

		}

	}

	/**
	 * A refused row is left out of the stash, but its descendants are still visited.
	 */
	private void selectChildren(TreeItem child) {
		if (canSelectIndex(this.getTreeTableView().getRow(child))) {
			childrenStash.add(this.getTreeTableView().getRow(child));
		}

		if (!child.getChildren().isEmpty()) {
			child.getChildren().forEach(grandChild -> selectChildren((TreeItem) grandChild));
		}
	}

	/**
	 * canSelectIndex is not checked here; every descendant is cleared in both the wrapped model
	 * and the cache.
	 */
	private void unselectChildren(TreeItem child) {
		originalModel.clearSelection(this.getTreeTableView().getRow(child));
		updateCellStateCache(child, false);

		if (!child.getChildren().isEmpty()) {
			child.getChildren().forEach(grandChild -> unselectChildren((TreeItem) grandChild));
		}
	}

	@Override
	public void selectLeftCell() {

		if (isSelectionEnabled()) {

			// The wrapped model moves the cell selection directly and the cache is not written
			// here.
			originalModel.selectLeftCell();

		}

	}

	@Override
	public void selectRightCell() {

		if (isSelectionEnabled()) {

			originalModel.selectRightCell();

		}

	}

	@Override
	public void selectAboveCell() {

		if (isSelectionEnabled()) {

			originalModel.selectAboveCell();

		}

	}

	@Override
	public void selectBelowCell() {

		if (isSelectionEnabled()) {

			originalModel.selectBelowCell();

		}

	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash code both come from the wrapped model, so the two stay consistent with
		// each other.
		return originalModel.equals(obj);
	}

	@Override
	public int hashCode() {
		return originalModel.hashCode();
	}
}
