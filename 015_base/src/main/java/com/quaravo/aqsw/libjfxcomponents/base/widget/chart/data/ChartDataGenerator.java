/*
 * Declares the contract for chart data generators: an X column, a list of Y columns and a chart
 * type, with checks for whether each one is set and whether all three are. It also covers the
 * numeric aggregation over Y values. The shared constants and the Operation and ChartType enums
 * hold resource-bundle text keys. AbstractChartDataGenerator implements the contract and reduces
 * each Y value list to one Double per chart point, using that Y column's operation.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;

import java.util.List;
import java.util.stream.DoubleStream;

/**
 * Interface for generic {@link ChartType} data generator.
 * 
 */
public interface ChartDataGenerator {

	/**
	 * The default projection operation for data series.
	 */
	public static final Operation DEFAULT_OPERATION_SELECTED = Operation.SUM;
	
	/**
	 * The id of the AxisItem for occurrences axis.
	 */
	public static final String N_OCURRENCES_ID = "table.extension.charts.axisy.occurrences";
	
	/**
	 * All the available operations.
	 */
	public enum Operation {
        /**
         * Operation.toString returns the text key, so addOperationToSeriesName can pass an
         * operation straight to the i18n lookup.
         */
        SUM("table.extension.charts.operation.sum"),
        AVG("table.extension.charts.operation.average"),
        MIN("table.extension.charts.operation.min"),
        MAX("table.extension.charts.operation.max"),
        COUNT("table.extension.charts.operation.count");

        private final String key;

        Operation(String key) {
            this.key = key;
        }
        
        @Override
        public String toString() {
            return this.key;
        }
    }
	
	/**
	 * All the available chart types.
	 */
	public enum ChartType {
    	PIE("table.extension.charts.type.pie"),
    	BAR("table.extension.charts.type.bars"),
    	LINE("table.extension.charts.type.lines"),
    	AREA("table.extension.charts.type.area"),
    	TEMPORAL("table.extension.charts.type.temporal");

        private final String key;

        ChartType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
	
	public AxisItem getColX();

	public void setColX(AxisItem colX);

	public List<AxisItem> getColsY();

	public ChartType getType();

	public void setColsY(List<AxisItem> colsY);

	public void setType(ChartType type);

	public boolean isColX();

	public boolean isColsY();

	public boolean isType();
	
	/**
	 * In AbstractChartDataGenerator this is true only when the X column, a non-empty Y list and a
	 * type are all set.
	 */
	public boolean isMinimumConfig();
	
	/**
	 * In AbstractChartDataGenerator a null item list yields 0.0. AVG, MIN or MAX over no values
	 * also yield 0.0 rather than an empty result.
	 */
	public <T> Double doOperation(AxisItem axisY, List<T> items);
	
	public <T> DoubleStream initializeOperationStream(String propertyName, List<T> items);

}
