package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXAbstractTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractFilterITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.FilterableTreeItemUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support.util.InsertableTreeRowList;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Text filter for tree tables. It filters through a FilterableTreeItem root that this extension
 * installs in place of the table value.
 */
public class DefaultFilterITXTreeTableExtension<T> extends AbstractFilterITXTableExtension<T, 
TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>, ITXTreeTableView<T>, TreeTableColumn<T, ?>,
TreeTableView.TreeTableViewSelectionModel<T>, TreeTableView.TreeTableViewFocusModel<T>>{
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultFilterITXTreeTableExtension.class);
    private Predicate<T> filterPredicate;
    
    @Override
    protected void onTextPropertyChanged(String newValue) {
        FilterableTreeItem<T> filteredData = getFilteredListData();
        
        // Without a filterable root the text is ignored. adaptTableValue is what installs one.
        if (filteredData == null) {

            LOGGER.warn("There are no data ");
            return;
        }
        
        Collection<ColumnInfo> searchableColumns = getSelectedSearchableColumns();
        // We clean the cache, because the contents of the table could have changed.
        initializeCaches();
        clearCellCaches();
        
        // Only one predicate from this extension is active at a time. The first call adds it, and
        // later calls swap out the previous one.
        if (filterPredicate == null) {
            this.filterPredicate = createFilterPredicate(newValue, searchableColumns);
            filteredData.addPredicate(filterPredicate);
        } else {        
            Predicate<T> oldValue = filterPredicate;
            filterPredicate = createFilterPredicate(newValue, searchableColumns);        
            filteredData.replacePredicate(oldValue, filterPredicate);
        }
        
        //We clear the cache again because with the new filter some new items could have appeared or disappeared.
        clearCellCaches();
    }
    

    @Override
    protected void adaptTableValue(TreeItem<T> tableValue) {
        // A new table value carries none of our predicates, so the next text change must add one
        // rather than replace one.
        filterPredicate = null;
        TreeItem<T> root = tableValue;
        // The value is wrapped only once. A value that already resolves to a FilterableTreeItem
        // stays in place.
        if (getFilteredListData() == null) {
            // When insertion is enabled we use "InsertableTreeRowList" which is not valid when filtering
            // So, we must create original TreeItem to be able to filter
            // We fix the behavior changing the internal list of the original TreeItem 
            // if insertable extension is enable is able to detect the change
            if (tableValue instanceof InsertableTreeRowList){
                root = new TreeItem<>();
                root.getChildren().setAll(((InsertableTreeRowList)tableValue).getInternalChildren());
            }

            FilterableTreeItem<T> fRoot = FilterableTreeItemUtils.getFilterableTreeItem(root);
            ReadOnlyObjectProperty<Comparator<TreeItem<T>>> comparatorProperty = getTable().getField().comparatorProperty();
            // Keeps the filtered children sorted by the table's current comparator.
            FilterableTreeItemUtils.bindTableComparator(fRoot, comparatorProperty);
            modifyTableValue(fRoot);
        }
    }

    /**
     * Returns null unless the table value is a CheckBoxTreeItem that is itself a
     * FilterableTreeItem, or whose insertable source root is one.
     */
    protected FilterableTreeItem<T> getFilteredListData() {
        TreeItem<T> value = getTable().getValue();
        // TreeTableView generated by default contains a TreeItem not checkBoxTreeItem
        if (value instanceof CheckBoxTreeItem){
            //It's possible that insertable extension has been applied and the value will 
            //be romoved first to avoid composition with FilterableTreeItem
            if (value instanceof InsertableTreeRowList){
                value = ((InsertableTreeRowList)value).getSourceRoot();
            }
            if (value instanceof FilterableTreeItem) {
                return (FilterableTreeItem<T>)value;
            }
        }
        return null;
        
    }
    
    @Override
    protected ITXAbstractTableCell<T> getITXTableCell(TreeTableColumn<T, ?> columnById) {
        String id = columnById.getId();
        ITXAbstractTableCell<T> itxTableCell = itxTableCellCache.get(columnById.getId());
        // tableCellChecked records each id whose factory has been tried. A column whose cell is
        // not an ITXAbstractTableCell therefore calls its factory once and afterwards always
        // yields null.
        if (itxTableCell == null && !tableCellChecked.containsKey(id) ){
            // This cell is built only to inspect its type.
            TreeTableCell<T, ?> cell = (TreeTableCell<T, ?>) getCellFactory(columnById).call(columnById);
            tableCellChecked.put(id, true);
            if (ITXAbstractTableCell.class.isAssignableFrom(cell.getClass())) {
                itxTableCellCache.put(id, (ITXAbstractTableCell<T>)cell);
                itxTableCell = (ITXAbstractTableCell<T>) cell;
            }
        }
        return itxTableCell;
    }
    
    @Override
    protected Callback getCellFactory(TreeTableColumn<T, ?> column) {
        return column.getCellFactory();
    }
    
    @Override
    protected TreeItem<T> getItem(T item) {
        // Wraps the value in a new TreeItem that has no parent.
        return new TreeItem<>(item);
    }


	
}
