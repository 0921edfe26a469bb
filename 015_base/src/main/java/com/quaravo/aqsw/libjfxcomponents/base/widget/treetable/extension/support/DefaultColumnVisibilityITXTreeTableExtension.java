/*
 * Saves and restores the column layout of a tree table as a settings map.
 * getExtensionConfigurationValues adds the current sort order to the map built by the superclass.
 * setExtensionConfigurationValues reads columnOrders, visibleColumns, columnWidths and sortOrder
 * back from such a map, so each of these four keys is expected to be present. Restoring sorts the
 * columns by their saved position and detaches them. It then applies widths and sort types, passes
 * visibility to iterateColumns, re-attaches the columns and finally rebuilds the sort order.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util.ITXTableColumnBaseHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractColumnVisibilityITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeTableColumn;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DefaultColumnVisibilityITXTreeTableExtension<T extends ITXTreeTableView> extends AbstractColumnVisibilityITXTableExtension<T> {

    @Override
    public Map<String, Object> getExtensionConfigurationValues() {
        Map<String, Object> configurationValues = super.getExtensionConfigurationValues();
        // Keyed by column id. A LinkedHashMap keeps the priority among sort columns.
        Map<String, TreeTableColumn.SortType> sortOrder = new LinkedHashMap<>();
        // getSortOrder lists the sort columns by priority, so walking it in order into the
        // LinkedHashMap keeps that priority; two columns with the same id collapse into one entry.
        ObservableList<TreeTableColumn> sortOrderColumns = ((ITXTreeTableView)getTable()).getSortOrder();
        for (TreeTableColumn x : sortOrderColumns) {
            sortOrder.put(x.getId(), x.getSortType());
        }
        configurationValues.put("sortOrder", sortOrder);
        return configurationValues;
    }

    @Override
    public void setExtensionConfigurationValues(Map<String, Object> settings) {
        List<String> columnPositions = ((List<String>) settings.get("columnOrders"));
        List<ColumnInfo> visibleColumns =
                (List<ColumnInfo>) settings.get("visibleColumns");
        Map<String, Double> columnWidths = (Map<String, Double>) settings.get("columnWidths");
        Map<String, TreeTableColumn.SortType> sortOrder =
                (Map<String, TreeTableColumn.SortType>) settings.get("sortOrder");
        // Ids missing from columnPositions get index -1 and so sort ahead of every saved column;
        // for saved order [b, a] and columns a, b, c the result is c, b, a.
        Comparator<TreeTableColumn> columnOrderComparator = (first, second) -> {
            int index1 = columnPositions.indexOf(first.getId());
            int index2 = columnPositions.indexOf(second.getId());
            return Integer.compare(index1, index2);
        };
        ObservableList<TreeTableColumn> treeTableColumns = ((ITXTreeTableView)getTable()).getTableColumns();
        // The sorted copy is taken before the table's columns are removed, so it still holds every
        // column to re-add afterwards.
        List<TableColumnBase> orderedColumns =
                (List) treeTableColumns.stream().sorted(columnOrderComparator).collect(Collectors.toList());

        ((ITXTreeTableView)getTable()).getTableColumns().removeAll(treeTableColumns);
        ((ITXTreeTableView)getTable()).getSortOrder().clear();

        // Filled in visiting order, then put in the saved map's order before it is restored.
        ObservableList<TreeTableColumn> sortOrderColumns =
                FXCollections.observableArrayList(new ArrayList<>());
        // Widths are set only for ids found in columnWidths, and only columns with a saved sort
        // type are collected for the sort order.
        forEachColumn(orderedColumns, t -> {
            String colId = t.getId();
            Double colWidth = columnWidths.get(colId);
            if (colWidth != null) {
                ITXTableColumnBaseHelper.setWidth(t, colWidth);
            }
            TreeTableColumn.SortType sortType = sortOrder.get(colId);
            if (sortType != null) {
                TreeTableColumn column = (TreeTableColumn) t;
                column.setSortType(sortType);
                sortOrderColumns.add(column);
            }
        });
        ObservableList<String> excludedColumns = ((ITXTreeTableView)getTable()).getExcludedColumnsFromVisibilityControl();
        // Visibility is applied while the columns are detached, before the reordered list is put
        // back into the table.
        iterateColumns(FXCollections.observableList(orderedColumns), visibleColumns, excludedColumns);
        ((ITXTreeTableView) getTable()).getTableColumns().addAll(orderedColumns);
        if (!sortOrderColumns.isEmpty()) {
            List<String> sortIds = new ArrayList<>(sortOrder.keySet());
            // Restores the saved priority: with sortOrder {b: ASCENDING, a: DESCENDING} and
            // visiting order a, b, the list becomes b, a before it goes into the table's sort
            // order.
            sortOrderColumns.sort(Comparator.comparingInt(c -> sortIds.indexOf(c.getId())));
            ((ITXTreeTableView) getTable()).getSortOrder().addAll(sortOrderColumns);
        }
    }

}
