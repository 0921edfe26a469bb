package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewSkinUtils;
import javafx.scene.control.skin.TableHeaderRow;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Orientation;
import javafx.scene.Scene;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

@SuppressWarnings("restriction")
public class ITXExpandableTableViewMeasureUtils {

    // Utility class
    private ITXExpandableTableViewMeasureUtils() {
    }

    /**
     * Calculates the initial height to set to.
     * 
     * @param itxTableView - Table
     * @param maxWidth - Table width
     * @param rowMeasureCallback - Callback that calculates the row size.
     * @return The height to set to
     */
    public static <M, S extends ITXTableView<M>> double measureHeight(final S itxTableView, final double maxWidth, final Callback<S, Double> rowMeasureCallback) {

        // wrap it in a StackPane so that we get the *preferred* height back
        final StackPane root = new StackPane();
        // Pinning min, pref and max width makes the root take maxWidth whatever the scene width
        // is; a height of -1 lets the scene use the root's preferred height.
        root.setPrefWidth(maxWidth);
        root.setMaxWidth(maxWidth);
        root.setMinWidth(maxWidth);

        // Adding the table here takes it out of any previous parent, and it is left detached after
        // the removal below.
        root.getChildren().add(itxTableView);

        // width is set to arbitrary 1024px to initialize root
        new Scene(root, 1024, -1);

        // CSS and layout must run first so the skin, header row and scroll bar exist and have real
        // sizes for the measurement.
        root.applyCss();
        root.layout();

        // Calculate final value and remove control from the node/scene.
        double fitHeight = calculateFitHeightToRows0(itxTableView, rowMeasureCallback);

        root.getChildren().removeAll(itxTableView);

        return fitHeight;

    }

    /**
     * Calculate the fit height of the Table never below two rows. As opposed to fitting to actual num rows.
     * 
     * @param itxTableView - Table
     * @param rowMeasureCallback - Callback that calculates the row size.
     * @return the height to fit to
     */
    public static <M, S extends ITXTableView<M>> double calculateFitHeightToRows0(final S itxTableView, final Callback<S, Double> rowMeasureCallback) {

        final TableView<?> tableView = itxTableView.getField();

        final double defaultRowHeight = itxTableView.getTableRowHeight();

        final double headerHeight = calculateHeaderHeight(tableView);

        // Gets the horizontal scroll bar height
        final ScrollBar scrollBarH = ITXTableViewSkinUtils.getScrollBar(tableView, Orientation.HORIZONTAL);
        double scrollBarHeight = 0d;
        // A missing or hidden horizontal scroll bar adds nothing.
        if ((scrollBarH != null) && scrollBarH.isVisible()) {
            scrollBarHeight = scrollBarH.getPrefHeight();
        }

        // An empty table is sized as two default rows, e.g. 2 × 24 + 30 header + 0 = 78. Its
        // prefHeight is bound to the header height only while measuring, then restored.
        if (tableView.getItems().isEmpty()) {
            // Check if the table is empty.
            final double prefHeight = tableView.getPrefHeight();
            tableView.prefHeightProperty().bind(new SimpleDoubleProperty(headerHeight));

            // Gets the placeholder
            tableView.getPlaceholder();

            // Calculate by hand. Simulate two rows.
            final DoubleProperty dblProperty = new SimpleDoubleProperty(defaultRowHeight);
            DoubleBinding binding = dblProperty.multiply(2).add(headerHeight).add(scrollBarHeight);
            tableView.prefHeightProperty().unbind();
            tableView.setPrefHeight(prefHeight);
            return binding.get();
        }

        // Calculate the final height
        DoubleBinding binding = null;

        // The callback result replaces rows and header entirely and only the scroll bar height is
        // added, so the callback must include the header. It is evaluated once; a null result
        // fails on unboxing.
        if (rowMeasureCallback != null) {
            // Calculate with the specified callback

            binding = Bindings.createDoubleBinding(() -> rowMeasureCallback.call(itxTableView), new SimpleObjectProperty<S>(itxTableView));
            // Add the scrollBarHeight
            binding = binding.add(scrollBarHeight);
        } else {
            // Calculate with default values

            final IntegerBinding numRows = Bindings.size(tableView.getItems());
            // For example, 5 items × 24 + 30 header + 0 = 150; a single item counts as one row.
            binding = numRows.multiply(defaultRowHeight).add(headerHeight).add(scrollBarHeight);
        }

        return binding.get();
    }

    protected static <M> double calculateHeaderHeight(final TableView<M> tableView) {
        // Gets the header height
        Double hHeight = 30d;
        final TableHeaderRow headerRow = ITXTableViewSkinUtils.getTableHeaderRow(tableView);

        // Gets the real height
        if (headerRow != null) {
            hHeight = headerRow.getHeight();
        }

        return hHeight;
    }
}
