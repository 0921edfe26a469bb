/*
 * Area-chart generator: all data building is inherited from AbstractXYChartDataGenerator, and the
 * constructor only tags the instance with the AREA chart type.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.AbstractXYChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;

public class DefaultAreaChartDataGenerator extends AbstractXYChartDataGenerator {
	/**
	 * Constructor for DefaultAreaChartDataGenerator
	 */
	public DefaultAreaChartDataGenerator() {
		setType(ChartDataGenerator.ChartType.AREA);
	}

}
