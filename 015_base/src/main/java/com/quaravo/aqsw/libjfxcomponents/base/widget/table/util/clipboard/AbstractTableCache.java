package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableFocusModel;
import javafx.scene.control.TableSelectionModel;

/**
 * This is the base class to provide and cache individual column data of a table.
 * 
 */
public abstract class AbstractTableCache<T, B, D, C extends Control,
                                       M extends TableColumnBase<D, ?>,
                                       SM extends TableSelectionModel<D>, 
                                       FM extends TableFocusModel<D, M>> {

	/** The ITXTableView. */
	protected ITXAbstractTableView<T, B, D, C, M, SM, FM> tableView;

	/** Cache of the cell renders for each column. */
	protected Map<String, Cell> itxTableCellCache;

	/** Cache of the table column objects. */
	protected Map<String, M> tableColumnCache;
	
	/** Weak reference to visible table columns. */
	protected WeakReference<Map<String, M>> weakVisibleTableColumns;

	/**
	 * Constructor for tableViews.
	 *
	 * @param itxTableView the ITXTableView
	 */
	public AbstractTableCache(final ITXAbstractTableView<T, B, D, C, M, SM, FM> itxTableView) {
		// The visible-column map is not built here; it is built on first lookup through
		// getWeakTableColumns.
		tableView = itxTableView;
		itxTableCellCache = new HashMap<String, Cell>();
		tableColumnCache = new HashMap<String, M>();
	}

	/**
	 * Clear out the table cache.
	 */
	public void clear() {
		// The weak visible-column map is left as is; it is rebuilt only once it has been collected
		// or is empty.
		itxTableCellCache.clear();
		tableColumnCache.clear();
	}

	/**
	 * Get the cell and memoize it if need be.
	 *
	 * @param column The column Id for the cell
	 * @return the cell or null if you try to get the cell of a Tree.
	 */
	public abstract Cell getCell(M column);

	/**
	 * Gets the column from the cache.
	 *
	 * @param colId the column Id
	 * @return the column
	 */
	public M getColumn(final String colId) {
		// A null result is stored too, but a stored null still counts as a miss, so an unknown id
		// is looked up again on every call.
		M tableColumn = tableColumnCache.get(colId);
		if (tableColumn == null) {
			tableColumn = getTableColumnById(colId);
			tableColumnCache.put(colId, tableColumn);
		}

		return tableColumn;
	}

	/**
	 * Initialize the weak visible table columns.
	 *
	 * @param visibleTableColumns the visible table columns
	 */
	protected void initializeWeakVisibleTableColumns(final ObservableList<M> visibleTableColumns) {
		// If two columns share an id, the later one in the flattened order replaces the earlier
		// one.
		final Map<String, M> columnsMap = new HashMap<String, M>();
		ITXTableViewUtils.flatColumns(visibleTableColumns)
				.forEach(col -> columnsMap.put(col.getId(), col));
		
		weakVisibleTableColumns = new WeakReference<Map<String, M>>(columnsMap);
	}

	/**
	 * Gets the weak table columns.
	 *
	 * @return the weak table columns
	 */
	protected WeakReference<Map<String, M>> getWeakTableColumns() {
		// A collected or empty map counts as stale, so a table with no visible columns rebuilds
		// the map on every call.
		final Map<String, M> currentColumns = weakVisibleTableColumns == null ? null : weakVisibleTableColumns.get();
		if (currentColumns == null || currentColumns.isEmpty()) {
			final ObservableList<M> visibleTableColumns = tableView.getVisibleTableColumns();
			initializeWeakVisibleTableColumns(visibleTableColumns);
		}
		return weakVisibleTableColumns;
	}

	/**
	 * Gets the table column by using the id.
	 *
	 * @param colId the column id
	 * @return the column
	 */
	protected M getTableColumnById(final String colId) {
		// Null and empty ids never reach the map and always give null.
		if (colId == null || colId.length() == 0) {
			return null;
		}
		
		Map<String, M> columns = getWeakTableColumns().get();
		while (columns == null) {
			columns = getWeakTableColumns().get();
		}
		return columns.get(colId);
	}
	
}
