/*
 * Adapts the header-filter extension to a plain TableView. It uses the same wrapping chain as the
 * text filter: the source list, then an ITXFilteredList, then a SortedList bound to the table's
 * comparator. Unlike the text filter, it keeps the ITXFilteredList in a field. The predicate
 * methods and the filtered-item queries all go through that field. They therefore need
 * adaptTableValue to have run first; before that the field is null. The header popovers are
 * TableViewHeaderFilterPopOver instances, and the header row is taken from the table's skin.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractHeaderFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.HeaderFilterPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.TableViewHeaderFilterPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ITXFilteredList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.InsertableRowList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.TableHeaderRow;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.collections.transformation.TransformationList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Default header filter extension for ITXTableView
 *
 * @param <T>
 */
public class DefaultHeaderFilterITXTableExtension<T> extends AbstractHeaderFilterITXTableExtension<T, ObservableList<T>, T, ITXTableViewControl<T>, ITXTableView<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> {

    /** 
     * Current filteredItems
     */
    private ITXFilteredList<T> filteredItems;
    
    @Override
    protected TableHeaderRow getTableHeaderRow() {
        return ITXTableViewSkinUtils.getTableHeaderRow(getTable().getField());
    }

    @Override
    protected void adaptTableValue(ObservableList<T> value) {
        // filterPredicate is inherited. It is reset because any earlier predicate was attached to
        // the previous list.
        filterPredicate = null;
        // If the new value already contains the chain, its ITXFilteredList is reused, and nothing
        // is wrapped again.
        filteredItems = getFilteredListData();
        if(filteredItems == null) {
             ObservableList<T> tableValue = value;
            // get source if insertable value is set
            if (tableValue instanceof InsertableRowList) {
                // The filter is built over the list beneath the InsertableRowList, so the
                // insertable wrapper is not part of the new chain.
                tableValue = (ObservableList<T>) ((InsertableRowList<T>) tableValue).getSource();
            }
            filteredItems = new ITXFilteredList<>(tableValue);
            SortedList<T> sortedData = new SortedList<>(filteredItems);
            // This binding keeps column-header sorting working on top of the filtered data.
            sortedData.comparatorProperty().bind(getTable().getField().comparatorProperty()); // manage sort values
            modifyTableValue(sortedData);
            
        }       
    }

    @Override
    protected void addPredicateFilteredItems(Predicate<T> predicate) {
        filteredItems.addPredicate(predicate);        
    }

    @Override
    protected void replacePredicate(Predicate<T> oldValue, Predicate<T> newPredicate) {
        filteredItems.replacePredicate(oldValue, newPredicate);
    }
    
    /**
     * Gets filtered list of table values, returns {@code null} if not exists
     *
     * @return filtered list of values if exists, {@code null} in other case
     */
    @SuppressWarnings("unchecked")
    protected ITXFilteredList<T> getFilteredListData() {
        // As in the text filter, this finds the ITXFilteredList either directly under the value or
        // one SortedList deeper. It returns null otherwise.
        ObservableList<T> oList = getTable().getValue();
        if (oList instanceof TransformationList) {
            TransformationList<T, T> dataList = (TransformationList<T, T>) oList;
            // a sorted list the item to find ITXFilteredList item 
            if (dataList.getSource() instanceof SortedList) {
                dataList = (TransformationList<T, T>) dataList.getSource();
            }
            if (dataList.getSource() instanceof ITXFilteredList) {
                return (ITXFilteredList<T>) dataList.getSource();
            }
        }
        return null;
    }

    @Override
    protected HeaderFilterPopOver<T, ObservableList<T>, T, TableColumn<T, ?>> createHeaderFilterPopOver(TableColumn<T, ?> column, List<T> groupedData, List<T> selectedItems, String id, boolean showFilteringOnCurrentPageWarningMessage, boolean showCheckBoxUpperCase) {
        // The popover receives the column, the grouped values and the current selection, plus the
        // two display flags.
        return new TableViewHeaderFilterPopOver<>(column, groupedData, selectedItems, showFilteringOnCurrentPageWarningMessage, showCheckBoxUpperCase);
    }

    @Override
    protected T getItem(T item) {
        return item;
    }

    @Override
    protected T getCellItem(T item) {
        return item;
    }

    @Override
    protected Stream<T> getFilteredItemsStream() {
        // This streams only the items that pass every predicate currently on the filtered list.
        return filteredItems.stream();
    }
    
    @Override
    protected List<T> getFilteredItems() {
        return filteredItems;
    }

    @Override
    protected Collection<? extends T> getFilteredItemsSource() {
        // This returns the list that filteredItems filters, with no predicates applied. It lets
        // the popovers offer values that are currently hidden.
        return filteredItems.getSource();
    }

}
