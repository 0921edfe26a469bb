/*
 * Builds pie slices from the first Y column grouped by X value, or from row counts per X value
 * when the occurrences axis is selected. getDataSet picks the Y column and fetches the selected X
 * values. It then has createGroupedDataSetMap fill xDataSetMap or occurrencesMap, and
 * populateChartData turns the filled map into slices. xDataSetMap is replaced on every call, so
 * grouping must run before populating.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.AbstractChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.PieChartDataGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.chart.PieChart;

public class DefaultPieChartDataGenerator extends AbstractChartDataGenerator implements PieChartDataGenerator {

	/**
	 * X value to the Y values of its rows; keys compare with equals, so each distinct X value
	 * becomes at most one slice.
	 */
	private Map<Object, List<Object>> xDataSetMap;

	private AxisItem axisY;

	/**
	 * Constructor for DefaultPieChartDataGenerator
	 */
	public DefaultPieChartDataGenerator() {
		setType(ChartDataGenerator.ChartType.PIE);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator
	 * #getDataSet(java.util.Map)
	 */
	@Override
	public ObservableList<PieChart.Data> getDataSet(Map<AxisItem, List<Object>> table) {
		ObservableList<PieChart.Data> chartData = FXCollections.observableArrayList();

		// At least one Y column is required; only the first one is used.
		axisY = getColsY().get(0);
		List<Object> selectedAxisXValues = getSelectedXAxisData(table);

		createGroupedDataSetMap(selectedAxisXValues, table);

		populateChartData(chartData);

		return chartData;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void createGroupedDataSetMap(List<?> selectedAxisXValues, Map<AxisItem, List<Object>> table) {
		xDataSetMap = new HashMap<>();

		if (isOccurrencesAxisSelected()) {
			// Rows are counted by the string form of the x value, so values with equal text share
			// one slice. Empty x cells are skipped, as in the other branch.
			occurrencesMap = table.get(getColX()).stream().filter(value -> value != null)
					.collect(Collectors.groupingBy(Object::toString, Collectors.counting()));
		} else {
			List<Object> colYData = table.get(axisY);

			if (colYData == null || colYData.isEmpty()) {
				return;
			}

			// Row i of the selected X values is paired with row i of the Y column, so both lists
			// must be aligned and the Y list at least as long.
			for (int i = 0; i < selectedAxisXValues.size(); i++) {
				Object colXValue = selectedAxisXValues.get(i);
				if (colXValue == null) {
					continue;
				}

				if (!xDataSetMap.containsKey(colXValue)) {
					xDataSetMap.put(colXValue, FXCollections.observableArrayList());
				}

				List<Object> yValuesList = xDataSetMap.get(colXValue);

				Object colYValue = colYData.get(i);
				// A null Y still leaves the X key with an empty list, which later goes through
				// doOperation.
				if (colYValue == null) {
					continue;
				}

				// Negative values cannot be drawn as pie slices
				if (((Number) colYValue).doubleValue() < 0) {
					// Removing drops values already collected for this X, but a later non-negative
					// row recreates the key, so X rows with Y values 2, -1, 3 end with the list
					// [3].
					xDataSetMap.remove(colXValue);
					continue;
				}

				yValuesList.add(colYValue);
			}
		}
	}

	protected void populateChartData(ObservableList<PieChart.Data> chartData) {


		BooleanStringConverter converter = null;
		// Boolean X values get their labels from BooleanStringConverter; other keys use toString.
		if (getColX().getDataType() == AxisItem.DataType.BOOLEAN) {
			converter = new BooleanStringConverter();
		}

		// A non-null occurrencesMap takes priority; each entry becomes a slice labelled by the X
		// text, with its row count as the value.
		if (occurrencesMap != null) {

			for (Iterator<Map.Entry<String, Long>> iterator = occurrencesMap.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry<String, Long> entry = iterator.next();
				String xValue = entry.getKey();
				chartData.add(new PieChart.Data(xValue, entry.getValue()));
			}
		} else {
			for (Iterator<Object> iter = xDataSetMap.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				double value = doOperation(axisY, xDataSetMap.get(key));
				// Slices whose aggregate is exactly zero are left out; slice order follows HashMap
				// iteration, not row order.
				if (Double.compare(value, 0d) != 0) {
					chartData.add(new PieChart.Data(converter!=null?converter.toString((Boolean)key):key.toString(), value));
				}
			}
		}
	}

}
