/*
 * Column visibility extension that adds the table's sort state to the saved settings and restores
 * column order, widths, visibility and sorting from them. Saving stores a map from column id to
 * sort type under "sortOrder" next to the parent's values. Restoring sorts the columns by their
 * saved positions, takes them out of the table, applies widths and sort types, applies visibility,
 * adds them back and rebuilds the sort order in saved priority.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util.ITXTableColumnBaseHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractColumnVisibilityITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;

public class DefaultColumnVisibilityITXTableExtension<T extends ITXTableView> extends AbstractColumnVisibilityITXTableExtension<T> {

	@Override
	public Map<String, Object> getExtensionConfigurationValues() {
		final Map<String, Object> configurationValues = super.getExtensionConfigurationValues();
		// Sort columns are stored by id with their sort type. A LinkedHashMap keeps the
		// priority among several sort columns. Columns sharing an id collapse into
		// one entry.
		final Map<String, TableColumn.SortType> sortOrder = new LinkedHashMap<>();
		final ObservableList<TableColumn<Object, ?>> sortOrderColumns = getTable().getSortOrder();

		for (final TableColumn<Object, ?> sortColumn : sortOrderColumns) {
			// Example: sorting by "name" ascending, then "date" descending, stores
			// {name=ASCENDING, date=DESCENDING} in that order.
			sortOrder.put(sortColumn.getId(), sortColumn.getSortType());
		}
		configurationValues.put("sortOrder", sortOrder);
		return configurationValues;
	}

	@Override
	public void setExtensionConfigurationValues(final Map<String, Object> settings) {
		// All four entries must be present with these types; the comparator and the lookups below
		// use them without null checks.
		final List<String> columnPositions = (List<String>) settings.get("columnOrders");

		final List<ColumnInfo> visibleColumns = (List<ColumnInfo>) settings.get("visibleColumns");
		final Map<String, Double> columnWidths = (Map<String, Double>) settings.get("columnWidths");
		final Map<String, TableColumn.SortType> sortOrder = (Map<String, TableColumn.SortType>) settings.get("sortOrder");

		final Comparator<TableColumn<Object, ?>> columnOrderComparator = (final TableColumn<Object, ?> p1,
				final TableColumn<Object, ?> p2) -> {
			// indexOf gives -1 for ids not saved, so such columns sort first: with saved order [b,
			// a] and columns a, b, c the result is c, b, a.
			final int index1 = columnPositions.indexOf(p1.getId());
			final int index2 = columnPositions.indexOf(p2.getId());
			return Integer.compare(index1, index2);
		};

		final ObservableList<TableColumn<Object, ?>> tableColumns = getTable().getTableColumns();

		final List<TableColumnBase> sortedColumns = tableColumns.stream().sorted(columnOrderComparator)
				.collect(Collectors.toList());

		// Columns are taken out of the table and added back in the saved order
		getTable().getTableColumns().removeAll(tableColumns);

		// The sort order is rebuilt at the end only from columns that have a saved sort type.
		getTable().getSortOrder().clear();
		final ObservableList<TableColumn<Object, ?>> sortOrderColumns = FXCollections
				.observableArrayList(new ArrayList<TableColumn<Object, ?>>());
		forEachColumn(sortedColumns, t -> {
			final String colId = t.getId();
			final Double colWidth = columnWidths.get(colId);

			// A column keeps its current width when no width was saved for its id.
			if (colWidth != null) {
				ITXTableColumnBaseHelper.setWidth(t, colWidth);
			}

			final TableColumn.SortType sortType = sortOrder.get(colId);
			if (sortType != null) {
				final TableColumn<Object, ?> column = (TableColumn<Object, ?>) t;
				column.setSortType(sortType);
				sortOrderColumns.add(column);
			}
		});

		final ObservableList<String> excludedColumns = getTable().getExcludedColumnsFromVisibilityControl();
		// Visibility is applied while the columns are still out of the table, skipping the ids the
		// table excludes from visibility control.
		iterateColumns(FXCollections.observableList(sortedColumns), visibleColumns, excludedColumns);

		getTable().getTableColumns().addAll(sortedColumns);
		if (!sortOrderColumns.isEmpty()) {
			final List<String> sortIds = new ArrayList<>(sortOrder.keySet());
			// Sort columns are ordered by their id's place among the saved keys, so with keys
			// [name, date] name sorts first whatever the column order.
			sortOrderColumns.sort(Comparator.comparingInt(c -> sortIds.indexOf(c.getId())));
			getTable().getSortOrder().addAll(sortOrderColumns);
		}
	}

}
