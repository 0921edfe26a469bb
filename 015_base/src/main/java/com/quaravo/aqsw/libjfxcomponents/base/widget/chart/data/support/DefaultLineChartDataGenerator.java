/*
 * Line-chart generator that inherits all data building and only sets the LINE chart type on
 * construction.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.AbstractXYChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;

public class DefaultLineChartDataGenerator extends AbstractXYChartDataGenerator {

	public DefaultLineChartDataGenerator() {
		setType(ChartDataGenerator.ChartType.LINE);
	}
	
}
