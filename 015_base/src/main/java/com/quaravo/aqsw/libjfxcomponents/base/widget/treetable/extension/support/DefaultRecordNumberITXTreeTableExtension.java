/*
 * Keeps the inherited totalRecords bound to the size of a flat list of the tree items under the
 * table's root, and keeps selectedRecords bound to the size of the selection. configureBindings
 * registers weak listeners on the root property, on the root value, on the root's child list and
 * on the selection, then makes the first count. Any root swap, root replacement, or add or remove
 * under the root leads to refreshCount, which rebuilds the list through getTreeItems. A static
 * flag shared by every instance decides whether descendants below the first level are counted.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractRecordNumberITXTTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.InsertableTreeRowList;

import java.lang.ref.WeakReference;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.control.TreeItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple Treetable records number extension.
 */
public class DefaultRecordNumberITXTreeTableExtension<T> extends AbstractRecordNumberITXTTableExtension<ITXTreeTableView<T>> {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultRecordNumberITXTreeTableExtension.class);
	/**
	 * The list whose size totalRecords is bound to. refreshCount swaps in a new list before each
	 * rebuild, and for an InsertableTreeRowList root it becomes that source root's own child list.
	 */
	private ObservableList<TreeItem<T>> totalItems = FXCollections.observableArrayList();

	/**
	 * Static, so a single flag serves every instance. countChildrenNodesProperty creates it on
	 * first use with true, so descendants are counted by default.
	 */
	private static SimpleBooleanProperty countChildrenNodes;

	/**
	 * Counts the rows of the new root value as the first count does. A null root shows 0.
	 */
	private final InvalidationListener tableValueChangeListener = e -> refreshCount();

	/**
	 * Only the first change in each notification is inspected. A recount happens when that change
	 * added or removed at least one item, so a pure permutation or update does not recount.
	 */
	private final ListChangeListener<TreeItem<T>> rowCountListener = c -> {
		c.next();
		if (c.wasAdded() && c.getAddedSize() > 0 || c.wasRemoved() && c.getRemovedSize() > 0) {
			refreshCount();
		}
	};

	/**
	 * Rebinds selectedRecords to the size of the selection list on each invalidation. bind
	 * replaces any earlier binding, so repeated calls leave a single binding.
	 */
	private final InvalidationListener selectedItemsListener = observable -> {
		final ObservableList selectedItems = ((ITXTreeTableView) getTable()).getField().getSelectionModel()
				.getSelectedItems();
		selectedRecords.bind(Bindings.size(selectedItems));
	};

	/**
	 * Only these weak wrappers are registered, so the strong listener fields above decide how long
	 * the listeners stay alive: as long as this extension is reachable.
	 */
	private final InvalidationListener weakTableValueChangeListener = new WeakInvalidationListener(
			tableValueChangeListener);
	private final WeakInvalidationListener weakSelectedItemsListener = new WeakInvalidationListener(
			selectedItemsListener);
	private final WeakListChangeListener<TreeItem<T>> weakRowCountListener = new WeakListChangeListener<>(rowCountListener);
	/**
	 * Recounts when the shared flag flips. It is registered through a WeakChangeListener, so only
	 * extensions that are still reachable respond.
	 */
	private final ChangeListener<Boolean> countChildrenNodesListener = (observable, oldValue, newValue) -> refreshCount();

	/**
	 * Strong reference to the root property listener, which the table holds only weakly.
	 */
	private InvalidationListener itemsChangeListener;

	/**
	 * Lazy creation of the static flag. Every getter and setter goes through here, so none of them
	 * sees null.
	 */
	private static SimpleBooleanProperty countChildrenNodesProperty() {
		if (countChildrenNodes == null) {
			countChildrenNodes = new SimpleBooleanProperty(true);
		}
		return countChildrenNodes;
	}

	public void setCountChildrenNodes(boolean set) {
		countChildrenNodesProperty().set(set);
	}

	public boolean getCountChildrenNodes() {
		return countChildrenNodesProperty().get();
	}

	@Override
	protected void configureBindings() {

		itemsChangeListener = new InvalidationListener() {
			// Holds the root property seen at the last event, so the next invalidation can detach
			// listeners from it.
			private WeakReference<ObjectProperty<TreeItem<T>>> weakItemsRef = new WeakReference<>(
					((ITXTreeTableView) getTable()).getField().rootProperty());

			@Override
			public void invalidated(Observable observable) {
				ObjectProperty<TreeItem<T>> oldItems = weakItemsRef.get();
				// Re-reads the property from the table, so the listeners follow whatever property
				// the table returns now.
				weakItemsRef = new WeakReference<>(((ITXTreeTableView) getTable()).getField().rootProperty());
				final ObjectProperty<TreeItem<T>> newItems = ((ITXTreeTableView) getTable()).getField().rootProperty();
				if (newItems != null) {
					updateTableItemsListeners(oldItems, newItems);
				}
			}
		};

		final WeakInvalidationListener weakItemsChangeListener = new WeakInvalidationListener(itemsChangeListener);
		((ITXTreeTableView) getTable()).getField().rootProperty().addListener(weakItemsChangeListener);

		final ObservableList selectedItems = ((ITXTreeTableView) getTable()).getField().getSelectionModel()
				.getSelectedItems();
		selectedItems.addListener(weakSelectedItemsListener);

		// count init
		bindTotalRecords(getTreeItems(getTable().getField().getRoot()));
		// Attaches the root value and child list listeners for the first time. A null old property
		// means there is nothing to detach.
		updateTableItemsListeners(null, ((ITXTreeTableView) getTable()).getField().rootProperty());

		// The flag is static, so a change made through any instance notifies this one too.
		countChildrenNodesProperty().addListener(new WeakChangeListener<>(countChildrenNodesListener));
	}

	/**
	 * Appends to totalItems without clearing it, so callers must start it empty. With the flag on,
	 * non-leaf children are walked recursively. Example: two children, the first holding three
	 * leaves, gives 5 with the flag on and 2 with it off. An InsertableTreeRowList root instead
	 * swaps totalItems for its source root's child list.
	 */
	protected ObservableList<TreeItem<T>> getTreeItems(TreeItem<T> treeItem) {
		try {
			if (treeItem instanceof InsertableTreeRowList) {
				// Sharing the source root's child list makes the bound count follow that list
				// live, without a rebuild.
				totalItems = ((InsertableTreeRowList) treeItem).getSourceRoot().getChildren();
			} else {
				for (TreeItem item : treeItem.getChildren()) {
					totalItems.add(item);
					// With the flag off, only the direct children of the starting item are added.
					if (this.getCountChildrenNodes() && !item.isLeaf()) {
						getTreeItems(item);
					}
				}
			}
		} catch (Exception e) {
		}
		return totalItems;
	}

	@Override
	protected void onTableValueModified(Object oldValue, Object newValue) {

		// Moves the row count listener from the old root's child list to the new one's. Values
		// that are not a TreeItem are ignored on either side.
		if (oldValue instanceof TreeItem && ((TreeItem) oldValue).getChildren() != null) {
			((TreeItem) oldValue).getChildren().removeListener(weakRowCountListener);
		}
		if (newValue instanceof TreeItem && ((TreeItem) newValue).getChildren() != null) {
			((TreeItem) newValue).getChildren().addListener(weakRowCountListener);
		}
	}

	private void refreshCount() {
		// Unbinding first keeps totalRecords at its last value while a new list is filled.
		// Otherwise it would follow every intermediate size. The old list may be the table's own
		// child list, so it is replaced rather than cleared.
		totalRecords.unbind();
		totalItems = FXCollections.observableArrayList();
		totalRecords.bind(Bindings.size(getTreeItems(((ITXTreeTableView) getTable()).getField().getRoot())));
	}

	protected void updateTableItemsListeners(ObjectProperty<TreeItem<T>> oldTreeItem,
			ObjectProperty<TreeItem<T>> newTreeItem) {
		// Detaches the root listener and the child list listener from the previous property and
		// its value, so an old root no longer triggers a recount.
		if (oldTreeItem != null) {
			oldTreeItem.removeListener(weakTableValueChangeListener);
			if (oldTreeItem.get() != null && oldTreeItem.get().getChildren() != null) {
				oldTreeItem.get().getChildren().removeListener(weakRowCountListener);
			}
		}
		// Listens to the new property for root replacement and to its current root's child list
		// for adds and removes. With a null root, only the property listener is added.
		if (newTreeItem != null) {
			newTreeItem.addListener(weakTableValueChangeListener);
			if (newTreeItem.get() != null && newTreeItem.get().getChildren() != null) {
				newTreeItem.get().getChildren().addListener(weakRowCountListener);
			}
		}
	}

	private void bindTotalRecords(final ObservableList<TreeItem<T>> items) {
		// bind throws if the property is already bound elsewhere, so any earlier binding is
		// dropped first.
		if (totalRecords.isBound()) {
			totalRecords.unbind();
		}
		// With a null list, totalRecords stays unbound at its last value.
		if (items != null) {
			totalRecords.bind(Bindings.size(items));
		}
	}
}
