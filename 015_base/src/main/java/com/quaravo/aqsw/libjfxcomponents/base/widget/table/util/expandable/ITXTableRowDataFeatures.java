package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

import javafx.beans.property.BooleanProperty;
import javafx.scene.control.TableRow;

/**
 * What the expanded-node callback gets for a row: the row, the expander column, the row item and its
 * expanded state.
 *
 * @param <S> The type of the items in the underlying table
 */
public class ITXTableRowDataFeatures<S> {

	private final TableRow<S> tableRow;

	private final ITXTableRowExpanderColumn<S> tableColumn;

	private final S value;

	public ITXTableRowDataFeatures(final TableRow<S> tableRow, final ITXTableRowExpanderColumn<S> tableColumn, final S value) {
		this.tableRow = tableRow;
		this.tableColumn = tableColumn;
		this.value = value;
	}

	public TableRow<S> getTableRow() {
		return tableRow;
	}

	public ITXTableRowExpanderColumn<S> getTableColumn() {
		return tableColumn;
	}

	/**
	 * @return the item of the row
	 */
	public S getValue() {
		return value;
	}

	/**
	 * @return the expanded state of the row item, kept by the expander column
	 */
	public BooleanProperty expandedProperty() {
		return tableColumn.getExpandedProperty(value);
	}

	public boolean isExpanded() {
		return expandedProperty().get();
	}
}
