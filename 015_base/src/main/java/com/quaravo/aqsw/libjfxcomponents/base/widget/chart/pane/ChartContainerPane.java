/*
 * Shows the charts produced from a chart data generator and a data table: one chart alone, several
 * charts in a grid of two per row, or a message label instead. updateChart drives the flow: it
 * rejects a missing generator or a temporal generator whose X column is not a date, has
 * generateCharts build the charts, puts them on screen, fills each with data, then applies the
 * appearance held by the parent content. generateCharts splits a pie generator into one generator
 * per Y column. Only the first chart may raise a heavy-data confirmation, and declining it swaps
 * the charts for a message. Grid rows bind to this pane's size and are unbound when removed.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.ChartBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.ChartInfoBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder.TemporalChart;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.PieChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.XYChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultPieChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.Chart;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Pane for hold and show zero to many charts
 *
 * @see {@link #generateCharts(ChartDataGenerator)}
 * @see {@link #updateChart(ChartDataGenerator, Map)}
 */
public class ChartContainerPane extends BorderPane {

    /**
     * Supplies the chart appearance in updateChart; it is assigned after initialize and
     * registerListeners run, so it is still null during those calls.
     */
    private ChartsOnDemandContent delegate;

    /**
     * Holds one HBox row per two charts when more than one chart is shown; configurePieChartsPane
     * rebuilds its rows.
     */
    private VBox chartsPane;

    /**
     * List of Charts to be displayed
     */
    private List<Chart> charts;

    /**
     * Placed in the center instead of charts when there is no generator, the temporal X column is
     * not a date, or the user declines heavy data.
     */
    private Label noChartDisplayedMsg;

    /**
     * Constant values to detect when heavy data extracted from configuration generator
     */
    private static final int MAX_DATA_PIECHART = 500, MAX_DATA_XYCHART = 1500;

    /**
     * Lower bound for each row's height, so rows keep at least this height in the grid.
     */
    private static final double MIN_PIECHART_HEIGHT = 400;

    /**
     * Creates the pane; the chart appearance is taken from the given parent
     */
    public ChartContainerPane(ChartsOnDemandContent parent) {
        // initialize must come first, because registerListeners attaches to the children of
        // chartsPane, which initialize creates.
        initialize();
        registerListeners();
        this.delegate = parent;
    }

    /**
     * Initialize pane controls and properties
     */
    protected void initialize() {
        getStyleClass().add("chart-container");
        chartsPane = createChartsPane();
        noChartDisplayedMsg = new Label();
        noChartDisplayedMsg.setId("noChartDisplayedMsg");
    }

    protected void registerListeners() {
        // Rows made by createPieChartRow bind their preferred width, height and spacing to this
        // pane; unbinding them on removal, for example when configurePieChartsPane clears the
        // pane, stops detached rows from tracking this pane's size.
        chartsPane.getChildren().addListener((ListChangeListener<? super Node>) c -> {
            while (c.next()) {
                if (c.wasRemoved()) {
                    for (final Node node : c.getRemoved()) {
                        if (node instanceof HBox) {
                            final HBox row = ((HBox) node);
                            row.prefWidthProperty().unbind();
                            row.prefHeightProperty().unbind();
                            row.spacingProperty().unbind();
                        }
                    }
                }
            }
        });
    }

    protected VBox createChartsPane() {
        final VBox vBox = new VBox(10);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }

    /**
     * @return List<Chart> List of charts been drawn
     */
    public List<Chart> getCharts() {
        // Created lazily, so this getter never returns null and callers can add to or clear the
        // list directly.
        if (charts == null) {
            charts = new ArrayList<>(0);
        }
        return charts;
    }

    /**
     * Sets the list of charts, expected to be called internally
     *
     * @param charts List of generated charts
     */
    protected void setCharts(List<Chart> charts) {
        // A null list passed here is replaced by a new empty list on the next getCharts call.
        this.charts = charts;
    }

    public Label getNoChartDisplayedMsg() {
        return noChartDisplayedMsg;
    }

    /**
     * Runs before the chart list is cleared, while the old charts can still be reached; only
     * TemporalChart instances have bindings to release.
     */
    protected void unbindChartListeners() {
        if (getCharts() != null && !getCharts().isEmpty()) {
            // multi chart listener unbind
            getCharts().forEach(chart -> {
                if (chart instanceof TemporalChart) {
                    ((TemporalChart) chart).unBindTemporalChartProperties();
                }
            });
        }
    }

    /**
     * Generates the charts by delegating calls through ChartBuilder
     *
     * @param chartDataGen ChartInfo to be broken into more to adjust pie chart ranges
     */
    protected void generateCharts(ChartDataGenerator chartDataGen) {
        unbindChartListeners();

        getCharts().clear();

        final List<ChartDataGenerator> generators = new ArrayList<>(0);

        // check pie chart adjustment
        if (chartDataGen instanceof PieChartDataGenerator) {
            // The count equals the number of Y columns; for three Y columns, breakDownPieChartInfo
            // yields three generators of one Y column each, giving three pie charts.
            final int requiredPieChartNumber = getRequiredPieChartNumber((PieChartDataGenerator) chartDataGen);

            // With zero or one Y column the generator is used unchanged, so each path adds at
            // least one generator and so at least one chart.
            if (requiredPieChartNumber > 1) {
                breakDownPieChartInfo((PieChartDataGenerator) chartDataGen).forEach(generators::add);
            } else {
                generators.add(chartDataGen);
            }
        } else {
            generators.add(chartDataGen);
        }

        // iterating to build charts through delegated generators & listen to any changes on chart title to hide it
        for (final ChartDataGenerator gen : generators) {
            final Chart chart = ChartBuilder.getInstance().build(gen);
            // setChartDataSet later reads the generator back from the user data and casts it to
            // the pie or XY generator type to get the data set.
            chart.setUserData(gen);
            // Collapses the title node to zero size when the title becomes empty and restores its
            // computed size (-1) otherwise; nothing changes if the lookup finds no title node.
            chart.titleProperty().addListener((ChangeListener<String>) (ob, o, n) -> {
                Node titleNode = chart.lookup(".chart-title");
                if (titleNode != null) {
                    if (n.isEmpty()) {
                        titleNode.setStyle("-fx-pref-width: 0px; -fx-pref-height: 0px;");
                    } else {
                        titleNode.setStyle("-fx-pref-width: -1; -fx-pref-height: -1;");
                    }
                }
            });

            getCharts().add(chart);
        }
    }

    /**
     * Returns true once all charts are built, filled and styled; returns false after showing the
     * message label in each failing case.
     */
    public boolean updateChart(ChartDataGenerator chartDataGen, Map<AxisItem, List<Object>> table) {

        if (chartDataGen == null) {

            // No generator shows the label with an empty message.
            showCharts(false, "");

            // no data generator
            return false;
        } else if (chartDataGen.getType().equals(ChartDataGenerator.ChartType.TEMPORAL)
                && chartDataGen.getColX().getDataType() != AxisItem.DataType.DATE) {
            // temporal chart with wrong selected column to display
            showCharts(false, ResourceBundleUtils.getI18nText("table.extension.charts.error.temporal"));
            return false;
        }

        // chart generation
        generateCharts(chartDataGen);

        // display chart panel
        showCharts(true, "");

        // set data to charts and return error if any
        boolean enableHeavyDataConfirmation = true;

        // Only the first chart may prompt; once it is accepted the flag turns off, so later charts
        // from a pie split load without asking again. With three pie charts of 600 slices each,
        // the user is asked once, and the results for the later charts are not checked.
        for (int i = 0; i < getCharts().size(); i++) {
            if (i == 0) {
                if (!setChartDataSet(getCharts().get(i), table, enableHeavyDataConfirmation)) {
                    // The charts already built stay in the list, but the label replaces them on
                    // screen.
                    showCharts(false, ResourceBundleUtils.getI18nText("table.extension.charts.heavydatadialog.cancel"));
                    return false;
                } else {
                    enableHeavyDataConfirmation = false;
                }
            } else {
                setChartDataSet(getCharts().get(i), table, enableHeavyDataConfirmation);
            }
        }

        // set appearance already specified to charts
        getCharts().forEach(chart -> ChartAppearanceHelper.applyChartsAppearance(chart, delegate.getChartAppearance()));

        return true;
    }

    /**
     * One pie chart per Y column, so zero or one column means no split.
     */
    protected static int getRequiredPieChartNumber(PieChartDataGenerator gen) {
        return gen.getColsY().size();
    }

    /**
     * Each copy comes from ChartInfoBuilder applied to the original, then has its Y columns cut
     * down to one axis; the result follows the order of colsY, and the cast requires the builder
     * to return DefaultPieChartDataGenerator.
     */
    protected List<PieChartDataGenerator> breakDownPieChartInfo(PieChartDataGenerator chartInfo) {
        final List<PieChartDataGenerator> multiplePieChartInfo = new ArrayList<>();

        final List<AxisItem> colsY = chartInfo.getColsY();

        for (final AxisItem axisY : colsY) {
            // for each y axis generate a new pie chart info with only that axis column.
            final PieChartDataGenerator singleYAxisChartInfo = (DefaultPieChartDataGenerator) ChartInfoBuilder.getInstance().build(chartInfo);
            singleYAxisChartInfo.getColsY().clear();
            singleYAxisChartInfo.getColsY().add(axisY);

            multiplePieChartInfo.add(singleYAxisChartInfo);
        }

        return multiplePieChartInfo;
    }

    protected Alert createHeavyDataDialogConfirm() {
        final AlertBuilder alert = AlertBuilder.create();

        alert.appendAlertType(Alert.AlertType.WARNING);
        // The dialog is owned by the scene's window, so this pane must be attached to a scene when
        // the prompt is needed.
        alert.appendOwner(getScene().getWindow());
        alert.appendContentText(ResourceBundleUtils.getI18nText("table.extension.charts.heavydatadialog.content"));
        alert.appendHeaderText(ResourceBundleUtils.getI18nText("table.extension.charts.heavydatadialog.header"));
        alert.appendButtonTypes(ButtonType.YES, ButtonType.NO);

        return alert.build();
    }

    /**
     * Returns false for a null chart or when the user declines; data is set on the chart only
     * after any prompt is accepted.
     */
    protected boolean setChartDataSet(Chart chart, Map<AxisItem, List<Object>> data, boolean heavyDataConfirmationEnable) {
        if (chart != null) {
            if (chart instanceof PieChart) {
                // The pie data set is built before the size check, and its size is the slice
                // count.
                final ObservableList<PieChart.Data> pieDataSet = ((PieChartDataGenerator) chart.getUserData()).getDataSet(data);
                if (heavyDataConfirmationEnable && isHeavyChartData(pieDataSet.size(), ChartDataGenerator.ChartType.PIE)) {
                    if (!requestHeavyChartDataDialogResponse()) {
                        return false;
                    }
                }
                ((PieChart) chart).setData(pieDataSet);
            } else {

                // The casts assume every non-pie chart is an XY chart with String categories and
                // Double values.
                final ObservableList<XYChart.Series<String, Double>> xyDataSet = ((XYChartDataGenerator) chart.getUserData()).getDataSet(data);
                final XYChart<String, Double> xyChart = (XYChart<String, Double>) chart;

                int maxSeriesSize = 0;
                // Only the largest series counts: series of 1200 and 1600 points give 1600, which
                // reaches 1500 and is heavy. An empty data set gives 0.
                final OptionalInt seriesMaximumSizeOptional = xyDataSet.stream().mapToInt(series -> series.getData().size()).max();
                maxSeriesSize = seriesMaximumSizeOptional.isPresent() ? seriesMaximumSizeOptional.getAsInt() : 0;

                if (heavyDataConfirmationEnable && isHeavyChartData(maxSeriesSize, ChartDataGenerator.ChartType.LINE)) {
                    if (!requestHeavyChartDataDialogResponse()) {
                        return false;
                    }
                }

                xyChart.setData(xyDataSet);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The limits are inclusive: exactly 500 pie slices, or 1500 points for any non-pie type,
     * already count as heavy.
     */
    protected boolean isHeavyChartData(int dataNodesSize, ChartDataGenerator.ChartType chartType) {
        if (chartType == ChartDataGenerator.ChartType.PIE) {
            if (dataNodesSize >= MAX_DATA_PIECHART) {
                return true;
            }
        } else {
            if (dataNodesSize >= MAX_DATA_XYCHART) {
                return true;
            }
        }
        return false;
    }

    protected boolean requestHeavyChartDataDialogResponse() {
        final Optional<ButtonType> response = createHeavyDataDialogConfirm().showAndWait();
        // A dialog closed without a button gives an empty response, which counts as declining,
        // like NO.
        return (response.isPresent() && response.get().equals(ButtonType.YES)) ? true : false;
    }

    protected void showCharts(boolean show, String message) {
        if (show) {
            // remove no data centered label
            getChildren().remove(noChartDisplayedMsg);

            // More than one chart goes into the grid; otherwise the single chart is centered.
            // get(0) needs a non-empty list, which generateCharts ensures on the updateChart path.
            if (getCharts() != null && getCharts().size() > 1) {
                // multi chart
                configurePieChartsPane(chartsPane);
                setCenter(chartsPane);
            } else {
                setCenter(getCharts().get(0));
            }
        } else {
            // remove main dialog charts pane
            getChildren().remove(chartsPane);
            // The label takes the center, replacing any chart or grid shown there.
            noChartDisplayedMsg.setText(message);
            setCenter(noChartDisplayedMsg);
        }
    }

    protected void configurePieChartsPane(Pane pane) {
        // Clearing removes the old rows, and the children listener unbinds them.
        pane.getChildren().clear();

        HBox row = null;

        for (int i = 0; i < getCharts().size(); i++) {

            // Even indexes start a new row, so five charts give rows [0,1], [2,3] and [4].
            if (i % 2 == 0) {
                row = createPieChartRow();
                pane.getChildren().add(row);
            }

            if (row != null) {
                row.getChildren().add(getCharts().get(i));
            }
        }
    }

    protected HBox createPieChartRow() {
        final HBox row = new HBox();
        row.setAlignment(Pos.CENTER);
        // Spacing follows 5% of the pane width, so an 800 px wide pane gives 40 px between charts;
        // each row also prefers the full pane width and height.
        row.spacingProperty().bind(widthProperty().multiply(0.05));
        row.prefWidthProperty().bind(widthProperty());
        row.prefHeightProperty().bind(heightProperty());
        row.setMinHeight(MIN_PIECHART_HEIGHT);
        return row;
    }

}
