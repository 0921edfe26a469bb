package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

import java.util.function.Supplier;

/**
 * This interface contains the getter to return the Supplier to calculate the
 * ITXTableView with fixed rows.
 */
public interface RowsHeightCalculator {

	/**
	 * @return the supplier to calculate the ITXTableView with fixed rows.
	 */
	Supplier<Double> getCalculateRowsHeightSupplier();

}
