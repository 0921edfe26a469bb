/*
 * Carries every table paging, search, header-filter and sort value from the parent request, plus
 * one column header string that is stored unchanged and returned by its getter.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableColumnBase;

public class HeaderFilterTablePaginationRequest<T, D, M extends TableColumnBase<D, ?>> extends TablePaginationRequest<T, D, M>{
	
	private final String columnHeader;
	
	/**
	 * filterText and columnsToSort must not be null, because the parent constructor calls isEmpty
	 * on both; headerFilterItems may be null.
	 */
	public HeaderFilterTablePaginationRequest(Integer currentPage, Integer rowsPerPage, long totalSize, String filterText, boolean distinguishUpperCase, Collection<ColumnInfo> columns, Map<String, List<T>> headerFilterItems, Collection<M> columnsToSort, String columnHeader){
		super(currentPage, rowsPerPage, totalSize, filterText, distinguishUpperCase, columns, headerFilterItems, columnsToSort);
		this.columnHeader = columnHeader;
	}
	
	public String getColumnHeader() {
		return this.columnHeader;
	}
	
}
