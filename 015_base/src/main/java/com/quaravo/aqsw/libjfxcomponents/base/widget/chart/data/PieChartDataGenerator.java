/*
 * Contract for generators that turn a table of column values keyed by axis into the slice list a
 * JavaFX PieChart displays.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;

import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.chart.PieChart;

public interface PieChartDataGenerator extends ChartDataGenerator {

	ObservableList<PieChart.Data> getDataSet(Map<AxisItem, List<Object>> table);
}
