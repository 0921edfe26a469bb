package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractRecordNumberITXTTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.InsertableRowList;

import java.lang.ref.WeakReference;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record number extension for tableView.
 *
 * @param <T> Type of items
 */
public class DefaultRecordNumberITXTableExtension<T> extends AbstractRecordNumberITXTTableExtension<ITXTableView<T>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultRecordNumberITXTableExtension.class);

    /**
     * Strong reference to the items property listener, which the table holds only weakly.
     */
    private InvalidationListener itemsChangeListener;

    @Override
    protected void configureBindings() {
        /*
         * Using an InvalidationListener, this method listens to changes in the items property of an ITXTableView.
         * When the items property changes, it removes the listeners from the old items list and adds them to the
         * new items list. The WeakInvalidationListener(weak reference) holds a weak reference to the InvalidationListener,
         * he invalidationListener will be garbage collected when it is no longer strongly referenced elsewhere.
         */
        itemsChangeListener = new InvalidationListener() {

            // Remembers the items property seen at the last invalidation, so its listeners can be
            // detached before attaching to the current one.
            private WeakReference<ObjectProperty<ObservableList<T>>> weakItemsRef = new WeakReference<>(
                    getTable().getField().itemsProperty());

            // Remembers the items list seen at the last invalidation, so its row listener can be detached.
            private WeakReference<ObservableList<T>> weakListRef = new WeakReference<>(
                    getTable().getField().getItems());


            @Override
            public void invalidated(Observable observable) {
                // This may be null once collected, and updateTableItemsListeners then skips the
                // removal.
                ObjectProperty<ObservableList<T>> oldItems = weakItemsRef.get();
                ObservableList<T> oldList = weakListRef.get();
                if (oldList != null) {
                    oldList.removeListener(weakRowCountListener);
                }
                weakListRef = new WeakReference<>(getTable().getField().getItems());
                // Obtiene la nueva referencia débil de la propiedad items de la tabla.
                weakItemsRef = new WeakReference<>(getTable().getField().itemsProperty());
                ObjectProperty<ObservableList<T>> newItems = getTable().getField().itemsProperty();
                if (newItems != null) {
                    updateTableItemsListeners(oldItems, newItems);
                }
            }
        };
        // This ensures that the invalidation listener itemsChangeListener is wrapped in a weak reference.
        // If the itemsChangeListener is no longer referenced elsewhere in the application, it can be garbage collected.
        WeakInvalidationListener weakItemsChangeListener = new WeakInvalidationListener(itemsChangeListener);
        getTable().getField().itemsProperty()
                .addListener(weakItemsChangeListener);
        // When the selection model is replaced, the selected-items listener is attached to the new
        // model's list so selectedRecords follows it.
        getTable().selectionModelProperty().addListener((InvalidationListener) e -> {
            ObservableList<T> newSelectedItems = getTable().getSelectionModel().getSelectedItems();
            newSelectedItems.addListener(weakSelectedItemsListener);
        });
        ObservableList<T> selectedItems = getTable().getSelectionModel().getSelectedItems();
        selectedItems.addListener(weakSelectedItemsListener);
        // Initial binding, since no change event fires for the list already present.
        bindTotalRecords(getTable().getField().getItems());
        // Null old list because nothing is attached yet.
        updateTableItemsListeners(null, getTable().getField().itemsProperty());
    }

    @Override
    protected void onTableValueModified(Object oldValue, Object newValue) {
        // instanceof also rejects null, so either value may be null.
        if (oldValue instanceof ObservableList) {
            ((ObservableList) oldValue).removeListener(weakRowCountListener);
        }
        if (newValue instanceof ObservableList) {
            ((ObservableList) newValue).addListener(weakRowCountListener);
        }
    }

    /**
     * Listener that reacts a table value object changes.
     */
    private final InvalidationListener tableValueChangeListener = e -> bindTotalRecords(getTable().getValue());

    /**
     * Listener that reacts a table row count changes.
     */
    private final ListChangeListener<T> rowCountListener = c -> {
        // JavaFX requires next() before querying the change, and only the first change in the
        // batch is inspected.
        c.next();
        // Permutations and in-place updates skip the rebind. bindTotalRecords replaces any earlier binding,
        // so totalRecords follows the list that changed.
        if ((c.wasAdded() && c.getAddedSize() > 0) || (c.wasRemoved() && c.getRemovedSize() > 0)) {
            bindTotalRecords((ObservableList<T>) c.getList());
        }
    };

    /**
     * Listener that reacts to table selected items changes.
     */
    private final InvalidationListener selectedItemsListener = observable -> {
        // Reads the current selection model rather than the observable passed in, so the count
        // matches whichever model is installed.
        ObservableList<T> selectedItems = getTable().getSelectionModel().getSelectedItems();
        selectedRecords.bind(Bindings.size(selectedItems));
    };

    /**
     * Each of these fields holds the strong reference to its wrapped listener, so the listeners
     * live as long as this extension. Lists that hold only the weak wrappers do not keep the
     * extension alive.
     */
    private final InvalidationListener weakTableValueChangeListener = new WeakInvalidationListener(tableValueChangeListener);

    private final WeakInvalidationListener weakSelectedItemsListener = new WeakInvalidationListener(selectedItemsListener);

    private final WeakListChangeListener<T> weakRowCountListener = new WeakListChangeListener<>(rowCountListener);

    /**
     * Updates the listeners associated with the value and items changes of the table.
     *
     * @param oldList the old item list property associated with the table
     * @param newList the new item list property associated with the table
     */
    protected void updateTableItemsListeners(ObjectProperty<ObservableList<T>> oldList,
                                             ObjectProperty<ObservableList<T>> newList) {

        if (oldList != null) {
            oldList.removeListener(weakTableValueChangeListener);
            if (oldList.get() != null) {
                oldList.get().removeListener(weakRowCountListener);
            }
        }
        if (newList != null) {
            newList.addListener(weakTableValueChangeListener);
            if (newList.get() != null) {
                newList.get().addListener(weakRowCountListener);
            }
        }
    }

    /**
     * This method updates the total records property with the size of the new table value.
     *
     * @param items the table items whose size is bound
     */
    private void bindTotalRecords(ObservableList<T> items) {
        var tableValue = items;
        // The count is taken from the wrapped source list, not from the InsertableRowList itself.
        if (items instanceof InsertableRowList) {
            tableValue = (ObservableList<T>) ((InsertableRowList<T>) items).getSource();
        }
        // Unbinding first means a null list leaves totalRecords unbound with its last value, not
        // tied to the previous list.
        if (totalRecords.isBound()) {
            totalRecords.unbind();
        }
        if (tableValue != null) {
            totalRecords.bind(Bindings.size(tableValue));
        }
    }
}
