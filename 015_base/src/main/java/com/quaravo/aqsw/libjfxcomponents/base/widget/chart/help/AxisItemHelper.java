package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.help;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;

import java.util.Collection;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Utility class that provides helper methods for handling axis items and their
 * children.
 */
public class AxisItemHelper {

	private AxisItemHelper() {

	}

	/**
	 * Retrieves the axis child items from a collection of axis items. If an axis
	 * item has children, the children will be included instead of the parent item.
	 *
	 * @param collection The collection of axis items.
	 *
	 * @return An ObservableList of axis child items.
	 */
	public static ObservableList<AxisItem> getAxisChildItems(final Collection<AxisItem> collection) {
		// A null collection returns an immutable empty list, so callers must not add to it in that
		// case; otherwise the result is a new mutable list.
		if (collection != null) {
			final ObservableList<AxisItem> axisChildItems = FXCollections.observableArrayList();

			for (final AxisItem item : collection) {
				// Only one level is flattened: children are added as they are, even if they have
				// children of their own. Input order is kept, with each parent replaced in place
				// by its children.
				if (!item.getAxisChildren().isEmpty()) {
					axisChildItems.addAll(item.getAxisChildren());
				} else {
					axisChildItems.add(item);
				}
			}
			return axisChildItems;
		} else {
			return FXCollections.emptyObservableList();
		}
	}

	/**
	 * Filters the given collection of axis items and returns a collection that only
	 * contains items of the specified data type.
	 *
	 * @param collection The collection of axis items.
	 * @param type       The data type used for filtering.
	 *
	 * @return An ObservableList containing filtered axis items.
	 */
	public static ObservableList<AxisItem> getAxisColumnsByType(final Collection<AxisItem> collection,
			final AxisItem.DataType type) {
		// Unlike getAxisChildItems, there is no null check here, so a null collection throws
		// NullPointerException.
		return FXCollections
				.observableArrayList(collection.stream().filter(axis -> axis.getDataType() == type).collect(Collectors.toList()));
	}
}
