package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;

/**
 * {@link ChartDataGenerator} abstract implementation which implements the common logic
 * for all X-Y 2D {@link ChartType}, requires a subclass to implement its business logic
 * depending on the type of chart.
 * 
 * Populates the {@link Map} of data grouped by {@link AxisItem} and populates {@link Series} 
 * to represent the values for X/Y axis values. In addition this adds a {@link Node} to {@link XYChart.Data} 
 * to the {@link Series} in order to allow populating the CSS classes of the nodes.
 * 
 */
public abstract class AbstractXYChartDataGenerator extends AbstractChartDataGenerator implements XYChartDataGenerator {

	/**
	 * The main data map to store {@link XYChart#getData()}.
	 * {@link Map} which stores groups of {@link AxisItem} by the selected X {@link AxisItem}:
	 * X-Axis value => { Y-Axis-1(Series), Y-Axis-2(Series), ..., Y-Axis-N(Series) }.
	 */
	protected Map<Object, Map<AxisItem, List<Object>>> xDataSetMap;
	
	/**
	 * The data map parsed to {@link List} of {@link Series} 
	 * to return {@link XYChart#getData()}.
	 */
	protected ObservableList<XYChart.Series<String, Double>> currentSeriesList;

	/**
	 * The steps run in a fixed order. Series are created before population because getSeries finds
	 * them by their Y column. Operation names are appended last, once every series is populated.
	 */
	@Override
	public ObservableList<XYChart.Series<String, Double>> getDataSet(Map<AxisItem, List<Object>> table) {
		// Obtain X-Axis data...
		List<Object> selectedAxisXValues = getSelectedXAxisData(table);
		// Create each Y-Series...
		createSeries();
		// Create the DataSet Map
		createGroupedDataSetMap(selectedAxisXValues, table);
		
		// Populate the DataSet Map to the Y-Series...
		xDataSetMap.entrySet().forEach(externalEntry -> {
			// The inner map is a HashMap, so Y columns are visited in no set order. Each one
			// writes only to its own series.
			Iterator<Entry<AxisItem, List<Object>>> itr = externalEntry.getValue().entrySet().iterator();
			while (itr.hasNext()) {
				Entry<AxisItem, List<Object>> internalEntry = itr.next();
				// Obtain value...
				AxisItem axisY = internalEntry.getKey();
				List<Object> yValueList = internalEntry.getValue();
				// Obtain series for current Y-Axis value...
				Series<String, Double> series = getSeries(axisY);
				
				// getSeries returns null for an unknown Y column, which then fails in
				// populateSeries. Each Y column feeds its own series, even when display names match.
				populateSeries(series, externalEntry.getKey(), axisY, yValueList);
			}
		});
		
		addOperationToSeriesName();
		return currentSeriesList;
	}
	
	/**
	 * Creates the data map {@link #xDataSetMap} to populate in {@link #populateSeries(Series, Object, AxisItem, List)}.
	 * 
	 * @param selectedAxisXValues {@link List} of X Axis values to iterate only in this values.
	 */
	@Override
	protected void createGroupedDataSetMap(List<?> selectedAxisXValues, Map<AxisItem, List<Object>> table) {
		/*
		 * Compute number of occurrences map of the source table data when
		 * the occurrences axis is selected. 
		 */
		if(isOccurrencesAxisSelected()){
			// Must run before the loop below, which reads occurrencesMap for the occurrences
			// column.
			buildOcurrencesMap(table);
		}
		
		// Initialize the data map...
		xDataSetMap = new TreeMap<>();
		// Iterate over X Axis values, so we can obtain all Y Axis values in a different loop in order to create groups of individual nodes...
		for (int i = 0; i < selectedAxisXValues.size(); i++) {
			// Value for column X for this iteration, which indicate the first level key of the map...
			Object xColValue = selectedAxisXValues.get(i);
			// X values go into a TreeMap, so they must be mutually comparable. Equal values merge
			// into one group, and points follow sorted order, not table order. Null X rows are
			// skipped.
			if (xColValue != null) {
				if (!xDataSetMap.containsKey(xColValue)) {
					// First level creation for Map<Object, Map<AxisItem, List<Object>>>
					xDataSetMap.put(xColValue, new HashMap<>());
				}
				// Second level Map is the value for the first level Map...
				Map<AxisItem, List<Object>> yColMap = xDataSetMap.get(xColValue);
				
				// Iterate over Y Axis values and populate {@link #xDataSetMap}...
				for (int j = 0; j < colsY.size(); j++) {
					AxisItem currentYAxis = colsY.get(j);
					Object yColValue = null;
					// Second level creation 
					if (!yColMap.containsKey(currentYAxis)) {
						yColMap.put(currentYAxis, FXCollections.observableArrayList());
					}
					
					/*
					 * Check for occurrences axis selected...
					 */
					if(currentYAxis.getId().equals(N_OCURRENCES_ID)){
						// The count replaces the list each time, so repeated X values still leave
						// one entry. A missing count stores null, which the operation stream turns
						// into 0.0.
						yColValue = occurrencesMap.get(xColValue.toString());
						List<Object> occurrencesValueList = yColMap.get(currentYAxis);
						occurrencesValueList.clear();
						occurrencesValueList.add(yColValue);
					} else{
						// The Y Axis value for the current X Axis value...
						List<Object> yValueDataSource = table.get(currentYAxis);
						// Y lists are read at the X row index, so each must be at least as long as
						// the X list. X [A, B, A] with Y [1, 2, 3] and SUM gives A 4.0 and B 2.0.
						yColValue = yValueDataSource.get(i);
						// Add the value to the {@link Map}...
						if (yColValue != null) {
							// Null Y values are left out, so COUNT counts only non-null cells.
							yColMap.get(currentYAxis).add(yColValue);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Populates the series with values to {@link Data} setting the
	 * node to {@link Data} and adding to {@link Series#getData()}.
	 * 
	 * @param series The series which must be populated {@link Data}.
	 * @param xValue The X Axis object.
	 * @param axisY The Y Axis value.
	 * @param yValueList The Y Axis value {@link List}.
	 */
	protected void populateSeries(Series<String, Double> series, Object xValue, AxisItem axisY,
			List<Object> yValueList) {
		Double yValue = doOperation(axisY, yValueList);

		String xData = null;
		// Boolean X values become localized labels; anything else uses toString. xValue is never
		// null here, because null X rows are skipped when grouping.
		if(xValue instanceof Boolean){
			BooleanStringConverter converter = new BooleanStringConverter();
			xData = converter.toString((Boolean)xValue);
		}
		
		Data<String, Double> data = new XYChart.Data<>(xData == null ? xValue.toString() : xData, yValue);
		
		// Set the value for the node
		XYChartDataNode valueNode = null;
		// Each node gets the previous point's Y value and this one's, with 0.0 before the first
		// point. "Previous" means the preceding X in sorted order.
		if(!series.getData().isEmpty()) {
			int lastDataIndex = series.getData().size() - 1;
			Data<String, Double> lastData = series.getData().get(lastDataIndex);
			if(lastData != null) {
				valueNode = new XYChartDataNode(lastData.getYValue(), yValue);
			}
		} else {
			valueNode = new XYChartDataNode(0D, yValue);
		}
		data.setNode(valueNode);
		series.getData().add(data);
	}
	
	/**
	 * Initializes the series {@link List} {@link #currentSeriesList} with
	 * each {@link Series} for each Y Axis column of the chart.
	 */
	protected void createSeries() {
        // Initialize the series list
		currentSeriesList = FXCollections.observableArrayList();

		// Create a series line for each Y axis column...
        for (int i = 0; i < colsY.size(); i++) {
        	// One series per Y column, in colsY order, named by display name until
        	// addOperationToSeriesName runs.
        	Series<String, Double> serie = new XYChart.Series<>();
            serie.setName(colsY.get(i).getDisplayName());
            currentSeriesList.add(serie);
        }
	}
	
	/**
	 * Returns the {@link Series} in current chart {@link #currentSeriesList} by the selected Y {@link AxisItem}.
	 * 
	 * @param yAxis The selected Y {@link AxisItem} of the {@link Series}.
	 * @return The {@link Series} in current chart.
	 */
	protected Series<String, Double> getSeries(AxisItem yAxis){
		if(currentSeriesList != null && !currentSeriesList.isEmpty()){
			for (int i = 0; i < colsY.size() && i < currentSeriesList.size(); i++) {
				if(colsY.get(i) == yAxis){
					return currentSeriesList.get(i);
				}
			}
			for (Series<String, Double> series : currentSeriesList) {
				if(series.getName().equals(yAxis.getDisplayName())){
					return series;
				}
			}
		}
		return null;
	}
	
	/**
	 * Edit each series added to {@link List} setting its name to
	 * {@link AxisItem#getDisplayName()} + " - " + {@link AxisItem#getOp()}.
	 */
	protected void addOperationToSeriesName(){
		for(AxisItem axisY : getColsY()){
			Series<String, Double> series = getSeries(axisY);
			if(series != null){
				String op = ResourceBundleUtils.getI18nText(axisY.getOp().toString());
				// A series named "Sales" becomes "Sales - " followed by the localized text of the
				// operation key.
				series.setName(series.getName() + " - " + op);
			}
		}
	}

	
}
