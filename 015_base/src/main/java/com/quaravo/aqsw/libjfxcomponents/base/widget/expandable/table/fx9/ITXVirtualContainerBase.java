package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9;

import com.sun.javafx.scene.control.behavior.BehaviorBase;

import javafx.scene.control.Control;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.ScrollToEvent;
import javafx.scene.control.SkinBase;

/**
 * @see javafx.scene.control.skin.VirtualContainerBase
 */
@SuppressWarnings("restriction")
public abstract class ITXVirtualContainerBase<C extends Control, B extends BehaviorBase<C>, I extends IndexedCell> extends SkinBase<C> {

	/**
	 * ************************************************************************
	 * * Private fields * *
	 */
	private boolean itemCountDirty;

	/** The behavior of the control, disposed with the skin */
	private final B behavior;

	/**
	 * ************************************************************************
	 * * Constructors * *
	 */
	public ITXVirtualContainerBase(final C control, final B behavior) {
		// The flow is created before the scroll handler is registered because the handler reads
		// it; createVirtualFlow() runs during construction, so overrides must not depend on
		// subclass fields.
		super(control);
		this.behavior = behavior;
		
		// init the VirtualFlow
		this.flow = createVirtualFlow();

		// listens to index requests in order to scroll cells into view:
		// because we're not using ListView, we have nothing feeding us
		// the needed INDEX-level events, so we must listen to SCROLL-level
		// events.
		control.addEventHandler(ScrollToEvent.scrollToTopIndex(), event -> {
			// If the itemCount is dirty, then it means there are pending
			// listener calls. These need to do any work they need to
			// do, as they will not re-run again (as the count is already
			// dirty) and thus the work will not get done. After that work
			// is done, then we scroll to the index.
			if (itemCountDirty) {
				updateItemCount();
				itemCountDirty = false;
			}
			// The scroll target is cast to Integer, so only index-based scroll-to-top events are
			// expected here.
			flow.scrollToTop(event.getScrollTarget());
		});
	}

	protected abstract int getItemCount();

	protected abstract void updateItemCount();

	// This method should be called when some event has taken place that
	// requires the itemCount to be updated (like an item list has grown or
	// shrunk, due to an operation to an ObservableList).
	protected final void markItemCountDirty() {
		// This only sets a flag. The recount waits for the next layout pass or scroll-to-top
		// request, so several list changes in between cost one updateItemCount() call.
		itemCountDirty = true;
	}

	/** {@inheritDoc} */ 
	@Override
	protected void layoutChildren(final double x, final double y, final double w, final double h) {
		// Layout here only settles the pending item count; overrides should call super to keep
		// that deferred update.
		checkState();
	}

	/*
	 * ************************************************************************
	 * * Public API * *
	 */

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		super.dispose();
		behavior.dispose();
	}

	/**
	 * <p>
	 * Gets the virtual flow utility
	 * </p>
	 * 
	 * @return The virtual flow utility
	 */
	public final ITXExpandableVirtualFlow<I> getVirtualFlow() {
		return flow;
	}

	/**
	 * ************************************************************************
	 * * Private/protected implementation * code * *
	 */

	/** The {@link ITXExpandableVirtualFlow} used */
	private final ITXExpandableVirtualFlow<I> flow;

	/**
	 * <p>
	 * Creates the virtual flow utility
	 * </p>
	 */
	protected ITXExpandableVirtualFlow<I> createVirtualFlow() {
		return new ITXExpandableVirtualFlow<I>();
	}

	/**
	 * <p>
	 * Gets the maximum cell width
	 * </p>
	 * 
	 * @param rowsToCount
	 *            Maximum count.
	 * @return The maximum cell width
	 */
	protected double getMaxCellWidth(final int rowsToCount) {
		// Both insets wrap the widest cell, e.g. insets 1 and 1 around a 200px cell give 202.
		return snappedLeftInset() + flow.getMaxCellWidth(rowsToCount) + snappedRightInset();
	}

	/**
	 * <p>
	 * Gets the virtual flow preferred height
	 * </p>
	 * 
	 * @param rows
	 *            Number of rows.
	 * @return The virtual flow preferred height
	 */
	protected double getVirtualFlowPreferredHeight(final int rows) {
		// starts at 1px before adding the cell lengths
		double height = 1;
		int rowCount = rows;
		// Bounded by both the requested rows and the current item count. For example, 10 rows over
		// 3 cells of 24px gives 1 + 72 = 73 plus insets; rows <= 0 gives 1 plus insets.
		for (int i = 0; i < rowCount && i < getItemCount(); i++) {
			height += flow.getCellLength(i);
		}

		return height + snappedTopInset() + snappedBottomInset();
	}

	/**
	 * The flag is cleared only after updateItemCount() returns, so if it throws, the update is
	 * retried on the next call.
	 */
	protected void checkState() {
		if (itemCountDirty) {
			updateItemCount();
			itemCountDirty = false;
		}
	}

	protected void requestRebuildCells() {
		flow.rebuildCells();
	}

}
