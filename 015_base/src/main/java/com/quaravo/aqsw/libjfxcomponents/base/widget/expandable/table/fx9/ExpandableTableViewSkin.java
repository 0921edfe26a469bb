package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableSelectionModel;
import javafx.scene.control.TableView;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.control.skin.TableViewSkin;
import javafx.scene.control.skin.VirtualFlow;

/**
 * {@link TableViewSkin} of the expandable tables: its rows come from {@link #createCell()}, its flow is an
 * {@link ITXExpandableVirtualFlow} and its header an {@link ITXTableHeaderRow}.
 *
 * @param <T> Type of the table items.
 */
public class ExpandableTableViewSkin<T> extends TableViewSkin<T> {

	public ExpandableTableViewSkin(final TableView<T> control) {
		super(control);
		getVirtualFlow().setCellFactory(flow -> createCell());
	}

	/** {@inheritDoc} */
	@Override
	protected VirtualFlow<TableRow<T>> createVirtualFlow() {
		return new ITXExpandableVirtualFlow<>();
	}

	/** {@inheritDoc} */
	@Override
	protected TableHeaderRow createTableHeaderRow() {
		return new ITXTableHeaderRow(this);
	}

	/**
	 * <p>
	 * Creates a row of the table: from the table's row factory, or an {@link ITXTableRow} when it has none
	 * </p>
	 *
	 * @return The row
	 */
	protected TableRow<T> createCell() {
		TableView<T> tableView = getSkinnable();
		TableRow<T> cell = tableView.getRowFactory() != null ? tableView.getRowFactory().call(tableView) : new ITXTableRow<>();
		cell.updateTableView(tableView);
		return cell;
	}

	/**
	 * <p>
	 * Gets the virtual flow of the rows
	 * </p>
	 *
	 * @return The virtual flow
	 */
	public ITXExpandableVirtualFlow<TableRow<T>> getExpandableVirtualFlow() {
		return (ITXExpandableVirtualFlow<TableRow<T>>) getVirtualFlow();
	}

	/**
	 * <p>
	 * Gets the selection model of the table
	 * </p>
	 *
	 * @return The selection model
	 */
	protected TableSelectionModel<T> getSelectionModel() {
		return getSkinnable().getSelectionModel();
	}

}
