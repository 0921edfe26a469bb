package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

import javafx.scene.control.TableRow;
import javafx.scene.control.skin.TableRowSkin;

/**
 * Row skin of a table with an expander column: while the row item is expanded, the row grows by the
 * height of the item's expanded pane and shows the pane under its cells.
 *
 * @param <S> The type of the items in the underlying table
 */
public class ITXExpandableTableRowSkin<S> extends TableRowSkin<S> {

	private final ITXTableRowExpanderColumn<S> expander;

	/** Height of the row without the expanded pane, from the last pref height computation. */
	private double tableRowPrefHeight = -1;

	public ITXExpandableTableRowSkin(final TableRow<S> tableRow, final ITXTableRowExpanderColumn<S> expander) {
		super(tableRow);
		this.expander = expander;
		// A row reused for another item lets go of the pane of the previous item (the column keeps it
		// in its cache).
		tableRow.itemProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null) {
				final ExpandableContainerPane<S> pane = expander.getExpandedNode(oldValue);
				if (pane != null) {
					getChildren().remove(pane);
				}
			}
		});
	}

	/**
	 * @return true when the row has an item and the expander column holds it as expanded.
	 */
	protected boolean isExpanded() {
		final S item = getSkinnable().getItem();
		return item != null && expander.getExpandedProperty(item).get();
	}

	/**
	 * The expanded pane of the row item, created through the column on first use and added to the row
	 * (the row's cells replace its children when they are rebuilt). Null when the callback gives none.
	 */
	protected ExpandableContainerPane<S> getContent() {
		final ExpandableContainerPane<S> pane = expander.getOrCreateExpandedNode(getSkinnable());
		if (pane != null && !getChildren().contains(pane)) {
			pane.setTableRow(getSkinnable());
			getChildren().add(pane);
			ITXExpandableTableRowUtils.manageExpandedNodeCache(expander);
		}
		return pane;
	}

	@Override
	protected double computePrefHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
		tableRowPrefHeight = super.computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
		final ExpandableContainerPane<S> pane = isExpanded() ? getContent() : null;
		return pane != null ? tableRowPrefHeight + pane.prefHeight(width) : tableRowPrefHeight;
	}

	@Override
	protected void layoutChildren(final double x, final double y, final double w, final double h) {
		final ExpandableContainerPane<S> pane = isExpanded() && tableRowPrefHeight >= 0 ? getContent() : null;
		if (pane != null) {
			// The cells keep the row's own height and the pane takes the rest.
			super.layoutChildren(x, y, w, tableRowPrefHeight - y - snappedBottomInset());
			pane.resizeRelocate(0.0, tableRowPrefHeight, w, h + y + snappedBottomInset() - tableRowPrefHeight);
		} else {
			super.layoutChildren(x, y, w, h);
		}
	}
}
