package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultTemporalChartDataGenerator;

import javafx.scene.chart.AreaChart;
import javafx.scene.chart.Axis;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.Chart;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;

/**
 * 
 * <p>Helper to build the JavaFX charts</p>
 *
 */
public class ChartBuilder {

	private static ChartBuilder instance = null;

	private ChartBuilder() {

	}
	
	/**
	 * Get the singleton instance of chart builder
	 * @return {@link ChartBuilder}
	 */
	public static ChartBuilder getInstance() {
		if (instance == null) {
			instance = new ChartBuilder();
		}
		return instance;
	}
	
	/**
	 * Build the chart for the chart type provided
	 * @param chartInfo attached {@link ChartDataGenerator} object
	 * @return Chart object for the chart type provided
	 */
	public Chart build(ChartDataGenerator chartInfo) {
		// Every call creates a new chart with its own new axes, so nothing is shared between
		// charts.
		Chart chart;
		switch (chartInfo.getType()) {
		case PIE:
			chart = buildPieChart();
			break;
		case LINE:
			chart = buildLineChart();
			break;
		case BAR:
			chart = buildBarChart();
			break;
		case AREA:
			chart = buildAreaChart();
			break;
		case TEMPORAL:
			// A TEMPORAL type requires chartInfo to be a DefaultTemporalChartDataGenerator; any
			// other class throws ClassCastException.
			DefaultTemporalChartDataGenerator temporalInfo = (DefaultTemporalChartDataGenerator) chartInfo;
			chart = buildTemporalChart(temporalInfo);
			break;
		default:
			//We reajust the value of chart type to a proper value and build properly the chart
			chartInfo.setType(ChartInfoBuilder.DEFAULT_TYPE_CHART_SELECTED);
			chart = build(chartInfo);
			break;
		}
		return chart;
	}

	/**
	 * Build a pie chart for a ChartInfo
	 * 
	 * @return pie chart ready to configure
	 */
	protected Chart buildPieChart() {
		// A pie chart has no axes, unlike the other chart types.
		return new LabeledPieChart();
	}

	/**
	 * Build a area chart for a ChartInfo
	 * 
	 * @return area chart ready to configure
	 */
	protected Chart buildAreaChart() {
		// The category x axis and number y axis mean the series must be String to Number.
		CategoryAxis xAxisArea = new CategoryAxis();
		NumberAxis yAxisArea = new NumberAxis();
		return new AreaChart<String, Number>(xAxisArea, yAxisArea);
	}

	/**
	 * Build a bar chart for a ChartInfo
	 * 
	 * @return bar chart ready to configure
	 */
	protected Chart buildBarChart() {
		CategoryAxis xAxisBar = new CategoryAxis();
		NumberAxis yAxisBar = new NumberAxis();
		return new BarChart<String, Number>(xAxisBar, yAxisBar);
	}

	/**
	 * Build a line chart for a ChartInfo
	 * 
	 * @return line chart ready to configure
	 */
	protected Chart buildLineChart() {
		CategoryAxis xAxisLine = new CategoryAxis();
		NumberAxis yAxisLine = new NumberAxis();
		return new LineChart<String, Number>(xAxisLine, yAxisLine);
	}

	/**
	 * Build a temporal line chart for a ChartInfo
	 * @param temporalInfo 
	 * @return temporal chart ready to configure
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Chart buildTemporalChart(DefaultTemporalChartDataGenerator temporalInfo) {
		CategoryAxis xAxisLine = new CategoryAxis();
		NumberAxis yAxisLine = new NumberAxis();
		// The raw Axis casts bypass the generic type checks on TemporalChart, which is why the
		// warnings are suppressed.
		return new TemporalChart<>((Axis) xAxisLine, (Axis) yAxisLine, temporalInfo);
	}
}
