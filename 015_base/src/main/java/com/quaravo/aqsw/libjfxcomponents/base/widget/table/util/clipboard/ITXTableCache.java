/*
 * Supplies the cell used to render a table column, built by the column's cell factory and, for
 * columns with an id, kept in the inherited per-id cell map so later calls reuse it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.clipboard;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableViewControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;

import javafx.collections.ObservableList;
import javafx.scene.control.Cell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * The Implementacion of the @see AbstractTableCache for tableViews.
 *
 * @param <T> the generic type
 *
 */
public class ITXTableCache<T> extends
		AbstractTableCache<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> {

	/**
	 * Constructor for tableViews.
	 *
	 * @param itxTableView the ITXTableView
	 */
	public ITXTableCache(final ITXAbstractTableView<T, ObservableList<T>, T, ITXTableViewControl<T>, TableColumn<T, ?>, TableView.TableViewSelectionModel<T>, TableView.TableViewFocusModel<T>> itxTableView) {
		super(itxTableView);
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public Cell getCell(TableColumn column) {
		TableCell<T, ?> cell = null;
		String id = column.getId();
		// Without an id there is no cache key, so every call builds a new cell and nothing is
		// stored.
		if (id == null || id.isEmpty()) {
			cell = (TableCell<T, ?>)column.getCellFactory().call(column);
		} else {
			cell = (TableCell<T, ?>)itxTableCellCache.get(column.getId());
			if (cell == null) {
				cell = (TableCell<T, ?>)column.getCellFactory().call(column);
				// Only cells whose class is an ITXTableCell are cached; any other cell is rebuilt
				// on each call, and a null from the factory is returned as null.
				if (cell != null && ITXTableCell.class.isAssignableFrom(cell.getClass())) {
					itxTableCellCache.put(id, cell);
				}
			}
		}
		return cell;
	}

}
