package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableColumnBase;

/**
 * This class represents all the information needed for a request on a table. It contains
 * pagination data and flags indicating if the request implies filtering, sorting or header
 * filtering. It also contains all the needed information for each processes.
 *
 * @param <T> Bean class to use for a {@link ITXAbstractTableView}
 * @param <D> Data provider type
 * @param <M> {@link TableColumn}
 */
public class TablePaginationRequest<T, D, M extends TableColumnBase<D, ?>> extends PaginationRequest {

	/**
	 * Search text to be filtered
	 */
	private final String filterText;

	/**
	 * Columns where clause for searching
	 */
	private final Collection<ColumnInfo> searchableColumns;

	/**
	 * Flag indicating if define that user searched by a search text
	 */
	private final boolean isFilteringAction;

	/**
	 * Flag to identify if filter must distinguish between upper case or not
	 */
	private final boolean distinguishUpperCase;
	
	/**
	 * Flag to identify if filter by header column is activated
	 */
	private final boolean isHeaderFilteringAction;
	
	/**
	 * Header filter items
	 */
	private final Map<String, List<T>> headerFilterItems;

	/**
	 * Flag to identify if sorting is activated
	 */
	private final boolean isSortingAction;
	
	/**
	 * Columns with sort flag
	 */
	private final Collection<M> columnsToSort;

	/**
	 * Constructor
	 *
	 * @param currentPage Index des current page
	 * @param rowsPerPage Rows per page to show
	 * @param totalSize Total size for the search
	 * @param filterText Text used on the search
	 * @param distinguishUpperCase Wheter this search distinguishes upper case or not
	 * @param searchableColumns Columns to filter with
	 * @param headerFilterItems Header column filter items
	 * @param columnsToSort Columns to sort with
	 */
	public TablePaginationRequest(Integer currentPage, Integer rowsPerPage, long totalSize, String filterText, boolean distinguishUpperCase, Collection<ColumnInfo> searchableColumns, Map<String, List<T>> headerFilterItems, Collection<M> columnsToSort){
		// filterText and columnsToSort must not be null, because isEmpty is called on them.
		// headerFilterItems may be null.
		super(currentPage, rowsPerPage, totalSize);
		// An empty filter text means the request does no text filtering.
		this.isFilteringAction = !filterText.isEmpty();
		this.distinguishUpperCase = distinguishUpperCase;
		this.filterText = filterText;
		this.searchableColumns = searchableColumns;
		// Both a null map and an empty map mean there is no header filtering.
		this.isHeaderFilteringAction = headerFilterItems != null && !headerFilterItems.isEmpty();
		this.headerFilterItems =headerFilterItems;
		// An empty collection means there is no sorting. All three flags are computed only here,
		// so later changes to the stored collections do not update them.
		this.isSortingAction = !columnsToSort.isEmpty();
		this.columnsToSort = columnsToSort;
	}
	
	public String getFilterText() {
		return this.filterText;
	}

	public boolean isFilteringAction() {
		return this.isFilteringAction;
	}

	public boolean isDistinguishUpperCase() {
		return distinguishUpperCase;
	}
	
	public Collection<ColumnInfo> getSearchableColumns() {
		return this.searchableColumns;
	}
	
	public boolean isSortingAction() {
		return this.isSortingAction;
	}
	
	public Collection<M> getColumnsToSort(){
		return this.columnsToSort;
	}
	
	public boolean isHeaderFilteringAction(){
		return this.isHeaderFilteringAction;
	}
	
	public Map<String, List<T>> getHeaderFilterItems(){
		return this.headerFilterItems;
	}
	
}
