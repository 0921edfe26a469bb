package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.TableHeaderRow;

import java.util.function.Supplier;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableView;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

/**
 * Utilities to measure the height needed by regions and tables.
 */
public class ITXTableViewMeasureUtils {

	private ITXTableViewMeasureUtils() {

	}

	/**
	 * Calculates the height in pixels required to fit the {@code content} of the
	 * {@code Region} based on {@code rowMeasureSupplier}.
	 *
	 * @param content             Content to be measured
	 * @param rowMeasureSupplier  Supplier to calculate the rows height.
	 * @return The height in pixels required to fit the {@code content} of the
	 *         {@code Region}.
	 */
	public static double measureHeight(final Region content, final Supplier<Double> rowMeasureSupplier) {

		// Rows height is fixed
		Double heightToRows = null;
		// A non-null supplier result is returned as is, and no layout takes place.
		if (rowMeasureSupplier != null) {
			heightToRows = rowMeasureSupplier.get();
			if (heightToRows != null) {
				return heightToRows;
			}
		}

		Group root = new Group();
		root.getChildren().add(content);
		// applyCss only works on a node inside a Scene, so the Scene is needed even though it is
		// never read. It is 500 wide, and USE_COMPUTED_SIZE sizes its height from the content.
		Scene scene = new Scene(root, 500, Region.USE_COMPUTED_SIZE);
		root.applyCss();
		root.layout();
		heightToRows = content.getHeight();

		// Remove the component after calculating the size
		root.getChildren().removeAll(content);
		root = null;
		scene = null;

		return heightToRows;

	}

	/**
	 * Calculates the height in pixels required to fit the {@code content} of the
	 * {@code Region} by laying it out in a temporary scene.
	 *
	 * @param <M>                 the type of the items of the table
	 * @param content             Content to be measured
	 * @param rowMeasureCallback  Not used by this measurement.
	 * @return The height in pixels required to fit the {@code content} of the
	 *         {@code Region}.
	 */
	public static <M> double measureHeight(final Region content, final Callback<ITXTableView<M>, Double> rowMeasureCallback) {

		Group root = new Group();
		root.getChildren().add(content);
		Scene scene = new Scene(root, 500, Region.USE_COMPUTED_SIZE);
		root.applyCss();
		root.layout();
		final double heightToRows = content.getHeight();

		// Remove the component after calculating the size
		root.getChildren().removeAll(content);
		root = null;
		scene = null;

		return heightToRows;

	}

	/**
	 * Calculates the height in pixels required to fit the {@code itxTableView}.
	 *
	 * @param itxTableView        Table to be measured
	 * @param maxWidth            Width used to lay out the table
	 * @param rowMeasureCallback  Callback to calculate the rows height.
	 * @return The height in pixels required to fit the table.
	 */
	public static <M> double measureHeight(final ITXTableView<M> itxTableView, final double maxWidth, final Callback<ITXTableView<M>, Double> rowMeasureCallback) {

		// Rows height is fixed
		Double heightToRows = null;
		if (rowMeasureCallback != null) {
			heightToRows = rowMeasureCallback.call(itxTableView);
			if (heightToRows != null) {
				return heightToRows;
			}
		}

		StackPane root = new StackPane();
		// Min, pref and max are all pinned so the table lays out at exactly maxWidth.
		root.setPrefWidth(maxWidth);
		root.setMaxWidth(maxWidth);
		root.setMinWidth(maxWidth);
		root.getChildren().add(itxTableView);
		Scene scene = new Scene(root, maxWidth, Region.USE_COMPUTED_SIZE);
		root.applyCss();
		root.layout();
		heightToRows = ITXTableViewMeasureUtils.calculateFitHeightToRows0(itxTableView, maxWidth, rowMeasureCallback);

		// Remove the component after calculating the size
		root.getChildren().removeAll(itxTableView);
		root = null;
		scene = null;

		return heightToRows;

	}

	/**
	 * Calculate the height needed to show the rows of the table.
	 *
	 * @param <M> the type of the item contained within the TableView
	 * @param itxTableView        Table to be measured
	 * @param maxWidth            Width used to lay out the table
	 * @param rowMeasureCallback  Callback to calculate the rows height.
	 * @return the height in pixels needed to show the rows of the table.
	 */
	public static <M> double calculateFitHeightToRows0(final ITXTableView<M> itxTableView, final double maxWidth, final Callback<ITXTableView<M>, Double> rowMeasureCallback) {

		final TableView<M> tableView = itxTableView.getField();

		final double defaultRowHeight = itxTableView.getTableRowHeight();

		final double headerHeight = ITXTableViewMeasureUtils.calculateHeaderHeight(tableView);

		final ScrollBar scrollBarH = ITXTableViewSkinUtils.getScrollBar(tableView, Orientation.HORIZONTAL);
		double scrollBarHeight = 0;
		// The horizontal scrollbar adds its pref height only while it is visible.
		if (scrollBarH != null && scrollBarH.isVisible()) {
			scrollBarHeight = scrollBarH.getPrefHeight();
		}

		if (tableView.getItems().isEmpty()) {
			// The pref height of the table is set to the returned height.
			tableView.prefHeightProperty().unbind();
			tableView.getPlaceholder();
			// Allow a minimum of two cells of height
			final DoubleBinding binding = new SimpleDoubleProperty(defaultRowHeight).multiply(2).add(headerHeight).add(scrollBarHeight);
			tableView.setPrefHeight(binding.get());
			return binding.get();
		}

		DoubleBinding binding = null;
		final Double callbackHeight = rowMeasureCallback != null ? rowMeasureCallback.call(itxTableView) : null;
		if (callbackHeight != null) {
			// The callback result plus the scrollbar height is used, with no header height added.
			// The binding is evaluated once.
			binding = Bindings.createDoubleBinding(() -> callbackHeight, new SimpleObjectProperty<ITXTableView<M>>(itxTableView)).add(scrollBarHeight);
		}
		else {
			final IntegerBinding numRows = Bindings.size(tableView.getItems());
			// For example, 5 rows * 24 + 30 header + 0 = 150.
			binding = numRows.multiply(defaultRowHeight).add(headerHeight).add(scrollBarHeight);
		}

		return binding.get();

	}

	/**
	 * Calculates the height of the table header, 30 pixels when the header row
	 * can't be found.
	 * @param table the table whose header is measured
	 * @return the header height in pixels
	 */
	protected static <M> double calculateHeaderHeight(final TableView<M> table) {
		Double hHeight = null;

		// 30 is the fallback when no header row is found. A header that has not been laid out yet
		// reports 0.
		hHeight = 30.0;

		final TableHeaderRow tableHeaderRow = ITXTableViewSkinUtils.getTableHeaderRow(table);
		if (tableHeaderRow != null) {
			hHeight = tableHeaderRow.getHeight();
		}
		return hHeight;
	}

}
