package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.AbstractXYChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;

/**
 * Default bar chart generator. Use the chart data for render a bar chart
 */
public class DefaultBarChartDataGenerator extends AbstractXYChartDataGenerator {

	/**
	 * Constructor for DefaultBarChartDataGenerator
	 */
	public DefaultBarChartDataGenerator() {
		// Only the chart type differs from the default area and line generators; data building is
		// inherited.
		setType(ChartDataGenerator.ChartType.BAR);
	}

}
