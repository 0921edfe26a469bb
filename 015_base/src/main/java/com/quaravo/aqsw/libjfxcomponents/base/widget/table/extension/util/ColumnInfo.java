package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a table column by its id and header text, with its position and, for a group column,
 * its nested columns. Two instances with the same non-null id stand for the same column.
 */
public class ColumnInfo {

	/** The id of the column. */
	private String id;

	/** The header text of the column. */
	private String text;

	/** The position of the column in the table. */
	private int order;

	/** The nested columns, for a group column. */
	private final List<ColumnInfo> columns = new ArrayList<>();

	public ColumnInfo() {
		super();
	}

	public ColumnInfo(String id) {
		this.id = id;
	}

	public ColumnInfo(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/** @return the live list of nested columns. */
	public List<ColumnInfo> getColumns() {
		return columns;
	}

	public void addColumn(ColumnInfo column) {
		columns.add(column);
	}

	/**
	 * Equal by id, so an info built afresh from the table matches the one kept in a selection. An
	 * info without id is equal only to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj instanceof ColumnInfo && id != null && id.equals(((ColumnInfo) obj).id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}
}
