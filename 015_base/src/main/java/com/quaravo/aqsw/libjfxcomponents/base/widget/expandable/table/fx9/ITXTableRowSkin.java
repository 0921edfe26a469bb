package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9;

import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.skin.TableRowSkin;
import javafx.scene.control.skin.VirtualFlow;

/**
 * {@link TableRowSkin} that lets subclasses take part in the cell updates of the row. The JavaFX skin keeps
 * them to itself, so {@link #updateCells(boolean)}, {@link #recreateCells()} and {@link #requestCellUpdate()} are
 * called here where the JavaFX skin updates, recreates and requests its cells.
 *
 * @param <T> Type of the table items.
 */
@SuppressWarnings("unchecked")
public class ITXTableRowSkin<T> extends TableRowSkin<T> {

	public ITXTableRowSkin(final TableRow<T> control) {
		super(control);
		// The JavaFX skin updated its cells in its constructor, before subclasses could take part.
		updateCells(true);

		// Runs after the JavaFX skin's own listeners on the same properties.
		registerInvalidationListener(control.itemProperty(), o -> requestCellUpdate());
		registerChangeListener(control.indexProperty(), e -> {
			if (getSkinnable().isEmpty()) {
				requestCellUpdate();
			}
		});
	}

	/**
	 * <p>
	 * Fills the row with the cells of the visible leaf columns; when <code>resetChildren</code> is true, or the row
	 * had no cells, the row's children are set to those cells.
	 * </p>
	 *
	 * @param resetChildren
	 *            Whether the children are reset.
	 */
	protected void updateCells(final boolean resetChildren) {
		TableRowSkinBaseHelper.updateCells(this, resetChildren, this::recreateCells);
	}

	/**
	 * <p>
	 * Drops the cached cells and creates new ones for the visible leaf columns.
	 * </p>
	 */
	protected void recreateCells() {
		TableRowSkinBaseHelper.recreateCells(this);
	}

	/**
	 * <p>
	 * Called after the row's item, or the index of an empty row, has changed; the cells are updated on the next
	 * layout pass.
	 * </p>
	 */
	protected void requestCellUpdate() {
		// The JavaFX skin has already requested the update.
	}

	/**
	 * <p>
	 * Gets the cells of the visible leaf columns
	 * </p>
	 *
	 * @return The row's cells
	 */
	protected List<TableCell<T, ?>> getCells() {
		return TableRowSkinBaseHelper.getCells(this);
	}

	/**
	 * <p>
	 * Whether the table has a fixed cell size
	 * </p>
	 *
	 * @return true when the table has a fixed cell size
	 */
	protected boolean isFixedCellSizeEnabled() {
		TableView<T> tableView = getSkinnable().getTableView();
		return tableView != null && tableView.getFixedCellSize() > 0;
	}

	/**
	 * <p>
	 * Gets the virtual flow that holds the row
	 * </p>
	 *
	 * @return The virtual flow, or null when the row is not in one
	 */
	protected VirtualFlow<TableRow<T>> getVirtualFlow() {
		Parent p = getSkinnable();
		while (p != null) {
			if (p instanceof VirtualFlow) {
				return (VirtualFlow<TableRow<T>>) p;
			}
			p = p.getParent();
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected void layoutChildren(final double x, final double y, final double w, final double h) {
		TableRowSkinBaseHelper.checkState(this, this::updateCells);
		super.layoutChildren(x, y, w, h);
	}

	/** {@inheritDoc} */
	@Override
	protected double computePrefHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
		TableRowSkinBaseHelper.checkState(this, this::updateCells);
		return super.computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
	}

	/** {@inheritDoc} */
	@Override
	protected double computeMinHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
		TableRowSkinBaseHelper.checkState(this, this::updateCells);
		return super.computeMinHeight(width, topInset, rightInset, bottomInset, leftInset);
	}

}
