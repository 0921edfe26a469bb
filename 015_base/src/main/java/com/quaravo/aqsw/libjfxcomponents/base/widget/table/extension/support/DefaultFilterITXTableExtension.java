/*
 * Filters an ITXTableView by search text. It places an ITXFilteredList between the table's source
 * list and a SortedList that becomes the table's value. adaptTableValue installs that chain for a
 * newly set value, and getFilteredListData finds the filtered list again by walking down the
 * value's sources. onTextPropertyChanged keeps one predicate slot for this extension: the first
 * text adds a predicate, and later texts swap it out. getITXTableCell creates at most one sample
 * cell per column id through the column's cell factory and caches it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXAbstractTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.ITXFilteredList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.InsertableRowList;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;

import java.util.Collection;
import java.util.function.Predicate;

import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.collections.transformation.TransformationList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default filter extension for ITXTableView
 *
 * @param <T>
 */
public class DefaultFilterITXTableExtension<T> extends AbstractFilterITXTableExtension<T, ObservableList<T>, T, ITXTableViewControl<T>, ITXTableView<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> {

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultFilterITXTableExtension.class);

    /** 
     * Current filter Predicate 
     */
    private Predicate<T> filterPredicate;

    @Override
    protected void onTextPropertyChanged(String newValue) {
        // if there is no filtered list, return without action
        ITXFilteredList<T> filteredData = getFilteredListData();
        // The table value does not lead to an ITXFilteredList, for example because adaptTableValue
        // has not wrapped it yet, so nothing is filtered.
        if (filteredData == null) {
            LOGGER.warn("There are no data ");
            return;
        }
        Collection<ColumnInfo> searchableColumns = getSelectedSearchableColumns();
        // The caches are reset before the predicate is built and again after it is installed on
        // the list.
        initializeCaches();
        clearCellCaches();
        if (filterPredicate == null) {
            filterPredicate = createFilterPredicate(newValue, searchableColumns);
            // not exists previous filterPredicate, add for first time
            filteredData.addPredicate(filterPredicate);
        } else {
            // Swapping the old predicate for the new one leaves a single predicate from this
            // extension on the list, rather than one per text change.
            Predicate<T> oldValue = filterPredicate;
            filterPredicate = createFilterPredicate(newValue, searchableColumns);; // restart/create new predicate
            filteredData.replacePredicate(oldValue, filterPredicate);
        }
        clearCellCaches();
    }

    @Override
    protected void adaptTableValue(ObservableList<T> value) {
        // The stored predicate was attached to the previous list. Clearing it makes the next text
        // change add a fresh predicate to the new list.
        filterPredicate = null;
        ITXFilteredList<T> filteredList = getFilteredListData();
        // If the value already leads to an ITXFilteredList, it is kept as is, so the chain is
        // never wrapped twice.
        if (filteredList == null) {
            ObservableList<T> tableValue = value;
            // get source if insertable value is set
            if (tableValue instanceof InsertableRowList) {
                // The filter is built over the list underneath the InsertableRowList wrapper, and
                // the wrapper itself is left out of the new chain.
                tableValue = (ObservableList<T>) ((InsertableRowList<T>) tableValue).getSource();
            }
            ITXFilteredList<T> newFilteredList = new ITXFilteredList<>(tableValue);
            SortedList<T> sortedData = new SortedList<>(newFilteredList);
            // Binding to the table's comparator keeps column-header sorting working on the wrapped
            // data.
            sortedData.comparatorProperty().bind(getTable().getField().comparatorProperty()); // manage sort values
            modifyTableValue(sortedData);
        }
    }

    /**
     * Gets filtered list of table values, returns {@code null} if not exists
     *
     * @return filtered list of values if exists, {@code null} in other case
     */
    @SuppressWarnings("unchecked")
    protected ITXFilteredList<T> getFilteredListData() {
        // Two shapes are recognised. In the first, value is a SortedList whose source is an
        // ITXFilteredList, which is exactly what adaptTableValue installs; that ITXFilteredList is
        // returned. In the second, value is another TransformationList over such a SortedList; one
        // extra step down is taken, then the same check applies. Any other shape returns null.
        ObservableList<T> oList = getTable().getValue();
        if (oList instanceof TransformationList) {
            TransformationList<T, ?> dataList = (TransformationList<T, ?>) oList;
            // a sorted list the item to find ITXFilteredList item 
            if (dataList.getSource() instanceof SortedList) {
                dataList = (TransformationList<T, ?>) dataList.getSource();
            }
            if (dataList.getSource() instanceof ITXFilteredList) {
                return (ITXFilteredList<T>) dataList.getSource();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ITXAbstractTableCell<T> getITXTableCell(TableColumn<T, ?> columnById) {
        String id = columnById.getId();
        // tableCellChecked records ids whose factory has already been tried. A column whose
        // factory does not produce an ITXAbstractTableCell is not called again and returns null
        // every time.
        ITXAbstractTableCell<T> itxTableCell = itxTableCellCache.get(columnById.getId());

        if (itxTableCell == null && !tableCellChecked.containsKey(id)) {
            // The column's cell factory is called once to obtain a sample cell, which is cached if
            // it is an ITXAbstractTableCell.
            TableCell<T, ?> cell = (TableCell<T, ?>) getCellFactory(columnById).call(columnById);
            tableCellChecked.put(id, true);

            if (ITXAbstractTableCell.class.isAssignableFrom(cell.getClass())) {
                itxTableCellCache.put(id, (ITXAbstractTableCell<T>) cell);
                itxTableCell = (ITXAbstractTableCell<T>) cell;
            }
        }
        return itxTableCell;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Callback getCellFactory(TableColumn<T, ?> column) {
        return column.getCellFactory();
    }

    @Override
    protected T getItem(T item) {
        // Table rows are the items themselves, so no conversion is needed.
        return item;
    }

}
