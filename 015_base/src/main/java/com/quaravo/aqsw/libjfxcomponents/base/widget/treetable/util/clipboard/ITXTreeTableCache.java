/*
 * Keeps one tree table cell per column id for clipboard handling and stores it in the
 * itxTableCellCache map inherited from AbstractTableCache. getCell looks up the column id first
 * and, when there is no entry, builds a cell through the column's cell factory. Only
 * ITXTreeTableCell instances are stored, so any other cell is rebuilt on every call. Columns with
 * a null or empty id bypass the cache entirely.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.util.clipboard;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard.AbstractTableCache;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.ITXTreeTableCell;

import javafx.scene.control.Cell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

/**
 * ITXTreeTableCache.
 * @param <T> item type
 */
public class ITXTreeTableCache<T> extends AbstractTableCache<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>, TreeTableColumn<T,?>, TreeTableView.TreeTableViewSelectionModel<T>, TreeTableView.TreeTableViewFocusModel<T>> {

	/**
	 * Constructor.
	 *
	 * @param itxTableView ITXTableView
	 */
	public ITXTreeTableCache(final ITXAbstractTableView<T, TreeItem<T>, TreeItem<T>, ITXTreeTableViewControl<T>, TreeTableColumn<T,?>, TreeTableView.TreeTableViewSelectionModel<T>, TreeTableView.TreeTableViewFocusModel<T>> itxTableView) {
		super(itxTableView);
	}

	/** {@inheritDoc} */
	@Override
	public Cell getCell(final TreeTableColumn column) {
		TreeTableCell<T, ?> cell = null;
		if (column != null) {
			final String id = column.getId();
			if (id != null && !id.isEmpty()) {
				cell = (TreeTableCell<T, ?>) itxTableCellCache.get(column.getId());
				if (cell == null) {
					cell = (TreeTableCell<T, ?>) column.getCellFactory().call(column);
					if (cell != null && ITXTreeTableCell.class.isAssignableFrom(cell.getClass())) {
						// Because only ITXTreeTableCell instances are stored, a column whose
						// factory returns another cell type misses the lookup above on every call.
						itxTableCellCache.put(id, cell);
					}
				}
			} else {
				cell = (TreeTableCell<T, ?>) column.getCellFactory().call(column);
			}
		}
		return cell;
	}

}
