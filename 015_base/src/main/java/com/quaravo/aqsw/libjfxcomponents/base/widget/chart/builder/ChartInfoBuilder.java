/*
 * Creates chart data generators, one default implementation per chart type, and copies existing
 * generators. The type-based build is the single factory. The copying build calls it first, then
 * carries over the temporal period and the X and Y axis columns, so the copy gets new AxisItem
 * objects and a Y list of its own. getInstance creates one shared instance on first use and
 * returns it after that.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultAreaChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultBarChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultLineChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultPieChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultTemporalChartDataGenerator;

import java.util.ArrayList;

/**
 * 
 * <p>Helper to build the chart data generators</p>
 *
 */
public class ChartInfoBuilder {

	public static final String CHART_TYPE_PROPERTIE_KEY = "chart.type";

	/**
	 * Fallback used by the type-based build here and by ChartBuilder.build when a type matches
	 * none of their cases.
	 */
	public static final ChartDataGenerator.ChartType DEFAULT_TYPE_CHART_SELECTED = ChartDataGenerator.ChartType.PIE;
	
	public static final String PERIOD_TYPE_PROPERTIE_KEY = "period.type";

	public static final DatePeriodFormatters.PeriodType DEFAULT_PERIOD_TYPE_SELECTED = DatePeriodFormatters.PeriodType.DAY;
	
	private static ChartInfoBuilder instance = null;

	private ChartInfoBuilder() {

	}
	
	/**
	 * Get the singleton instance of chart info builder
	 * @return {@link ChartInfoBuilder}
	 */
	public static ChartInfoBuilder getInstance() {
		if (instance == null) {
			instance = new ChartInfoBuilder();
		}
		return instance;
	}

	public ChartDataGenerator build(ChartDataGenerator.ChartType ct) {
		ChartDataGenerator chartInfo = null;
		switch (ct) {
		case PIE:
			chartInfo = new DefaultPieChartDataGenerator();
			break;
		case LINE:
			chartInfo = new DefaultLineChartDataGenerator();
			break;
		case BAR:
			chartInfo = new DefaultBarChartDataGenerator();
			break;
		case AREA:
			chartInfo = new DefaultAreaChartDataGenerator();
			break;
		case TEMPORAL:
			// New temporal generators start at DAY; the copying build then replaces this with the
			// source's period.
			chartInfo = new DefaultTemporalChartDataGenerator(DEFAULT_PERIOD_TYPE_SELECTED);
			break;
		default:
			//If chart type does not exist or match any, set the default value
			ct = DEFAULT_TYPE_CHART_SELECTED;
			chartInfo = build(ct);
			break;
		}
		return chartInfo;
	}
	
	public ChartDataGenerator build(ChartDataGenerator ref) {
		ChartDataGenerator chartInfoCopy = build(ref.getType());
		
		// The type-based build gives a temporal copy the DAY period, so the source's selection
		// must be set again here; the cast of the copy holds because TEMPORAL yields a
		// DefaultTemporalChartDataGenerator above.
		if(ref.getType().equals(ChartDataGenerator.ChartType.TEMPORAL)) {
			((DefaultTemporalChartDataGenerator)chartInfoCopy).setSelectedPeriodType(((DefaultTemporalChartDataGenerator)ref).getSelectedPeriodType());
		}
		
		//Obtain a copy of columns selected as axis x and y
		if(ref.isColX()) {
			chartInfoCopy.setColX(new AxisItem(ref.getColX()));
		}
		
		if(ref.isColsY()) {
			// A fresh list keeps later additions to the copy out of the source's list.
			chartInfoCopy.setColsY(new ArrayList<>());
			for(AxisItem axis : ref.getColsY()) {
				chartInfoCopy.getColsY().add(new AxisItem(axis));
			}
		}
		
		return chartInfoCopy;
	}
	
	
}
