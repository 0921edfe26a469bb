package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;

import java.lang.reflect.Method;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.skin.VirtualFlow;

/**
 * {@link VirtualFlow} of the expandable tables, which also gives the cell measures that JavaFX keeps to its own
 * package.
 *
 * @param <I> Type of the cells.
 */
public class ITXExpandableVirtualFlow<I extends IndexedCell> extends VirtualFlow<I> {

	private static final Method GET_MAX_CELL_WIDTH = method("getMaxCellWidth", int.class);
	private static final Method GET_CELL_LENGTH = method("getCellLength", int.class);

	/**
	 * <p>
	 * Gets the width of the widest of the first cells
	 * </p>
	 *
	 * @param rowsToCount
	 *            Number of cells measured (all when -1, at least one).
	 * @return The maximum cell width
	 */
	public double getMaxCellWidth(final int rowsToCount) {
		return (double) ReflectionUtils.invokeMethod(GET_MAX_CELL_WIDTH, this, rowsToCount);
	}

	/**
	 * <p>
	 * Gets the length (height, when vertical) of the cell of the given index
	 * </p>
	 *
	 * @param index
	 *            Index of the cell.
	 * @return The cell length
	 */
	public double getCellLength(final int index) {
		return (double) ReflectionUtils.invokeMethod(GET_CELL_LENGTH, this, index);
	}

	/** {@inheritDoc} */
	@Override
	protected void rebuildCells() {
		super.rebuildCells();
	}

	private static Method method(final String name, final Class<?>... parameterTypes) {
		try {
			return ReflectionUtils.getPrivateMethod(VirtualFlow.class, name, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

}
