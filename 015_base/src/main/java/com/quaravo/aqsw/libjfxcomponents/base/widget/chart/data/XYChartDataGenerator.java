/*
 * Contract for generators that turn a table of column values keyed by axis into string-keyed,
 * double-valued series for a JavaFX XYChart.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;

import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;

public interface XYChartDataGenerator extends ChartDataGenerator {

	ObservableList<XYChart.Series<String, Double>> getDataSet(Map<AxisItem, List<Object>> table);

}
