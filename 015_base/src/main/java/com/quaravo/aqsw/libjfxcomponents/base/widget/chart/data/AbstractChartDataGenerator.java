package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem.DataType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultTemporalChartDataGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import javafx.util.StringConverter;

/**
 * {@link ChartDataGenerator} abstract class which implements the common logic for all {@link ChartType},
 * requires a subclass to implement its business logic depending on the type of chart.
 * 
 */
public abstract class AbstractChartDataGenerator implements ChartDataGenerator {

	/*
	 * Internal properties
	 */
	protected AxisItem colX = null;
	/**
	 * Both null and an empty list count as no Y column selected for isColsY and isMinimumConfig.
	 */
	protected List<AxisItem> colsY = null;
	protected ChartType type = null;
	
	/**
	 * Temporal {@link Map} which stores the occurrences of X axis data.
	 */
	protected Map<String, Long> occurrencesMap;
	
	/*
	 * Getters and setters
	 */
	
	@Override
	public AxisItem getColX() {
		return colX;
	}

	@Override
	public void setColX(AxisItem colX) {
		this.colX = colX;
	}

	@Override
	public List<AxisItem> getColsY() {
		return colsY;
	}

	@Override
	public ChartType getType() {
		return type;
	}

	@Override
	public void setColsY(List<AxisItem> colsY) {
		this.colsY = colsY;
	}

	@Override
	public void setType(ChartType type) {
		this.type = type;
	}

	@Override
	public boolean isColX() {
		return colX != null;
	}
	
	@Override
	public boolean isColsY() {
		return colsY != null && !colsY.isEmpty(); 
	}

	@Override
	public boolean isType() {
		return type != null;
	}
	
	@Override
	public boolean isMinimumConfig() {
		return isColX() && isColsY() && isType();
	}
	
	/**
	 * Check if occurrences axis is selected.
	 * 
	 * @return True if occurrences axis is selected, false otherwise.
	 */
	public boolean isOccurrencesAxisSelected() {
		// Matches on the AxisItem id only, so an occurrences column is found whatever its display
		// name or operation.
		if(isColsY()){
			for(AxisItem axis : getColsY()){
				if(axis.getId().equals(N_OCURRENCES_ID)){
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * Other methods
	 */
	
	/**
	 * Creates a Stream of Double values from a {@link List} of elements
	 * and does the desired operation on it (only for Y values).
	 * 
	 * @param axisY The axis item with the operation to perform.
	 * @param items The {@link List} of elements.
	 * 		  Must be all elements (without sort or filtered).
	 * @param <T> The element type of the items.
	 * @return The result of the operation.
	 */
	@Override
	public <T> Double doOperation(AxisItem axisY, List<T> items) {
		Double totalValue;
		// try-with-resources accepts a null resource and skips closing it, so the null check
		// inside still runs for a null item list.
		try (DoubleStream operationStream = initializeOperationStream(axisY.getId(), items)) {
			if (operationStream == null) {
				return 0.0;
			}
			// Non-numeric items count as 0.0: [2, 4, "x"] gives SUM 6.0, AVG 2.0, MIN 0.0, MAX 4.0
			// and COUNT 3. An empty list gives 0.0 for every operation.
			switch (axisY.getOp()) {
				case SUM:
					totalValue = operationStream.sum();
					break;
				case AVG:
					totalValue = operationStream.average().orElse(0.0);
					break;
				case MIN:
					totalValue = operationStream.min().orElse(0.0);
					break;
				case MAX:
					totalValue = operationStream.max().orElse(0.0);
					break;
				case COUNT:
					totalValue = (double) operationStream.count();
					break;
				default:
					totalValue = 0.0;
					break;
			}
		}
		return totalValue;
	}

	/**
	 * Creates a Stream of Double values from a {@link List} of elements using
	 * {@link List#parallelStream()}.
	 *
	 * @param propertyName The property name used to get the value to map to Double.
	 * @param items The {@link List} of elements.
	 * @param <T> The element type of the items.
	 * @return The {@link DoubleStream} object.
	 */
	@Override
	public <T> DoubleStream initializeOperationStream(String propertyName, List<T> items) {
		// propertyName is not read; each item must itself be the numeric value.
		if(items == null) return null;
		return items.parallelStream().mapToDouble(rowItem -> {
			Object value = (Object) rowItem;
			if (value instanceof Number) {
				return ((Number) value).doubleValue();
			}
			return 0.0;
		});
	}
	
	/**
	 * Auxiliary method to build the occurrences map.
	 * 
	 * @param table The source data.
	 */
	protected void buildOcurrencesMap(Map<AxisItem, List<Object>> table){
    	// The table must hold a list for the X column, or this line throws NullPointerException.
    	Stream<Object> stream = table.get(getColX()).stream();
    	if (getColX().getDataType() == DataType.DATE){
    		stream = stream.map(DefaultTemporalChartDataGenerator::convertDateObject);
    	}
		// Keys are the toString of each X value after date conversion. For example, X values A, B,
		// A give {A=2, B=1}.
		occurrencesMap = stream.collect(Collectors.groupingBy(value -> String.valueOf(value), Collectors.counting()));
    }
	
	/**
	 * Creates the DataSet {@link Map} in format {X-AXIS-SELECTED-VALUE}:{Y-AXIS-VALUES}.
	 * 
	 * @param selectedAxisXValues All the values contained in the X-Axis {@link AxisItem} of the chart.
	 * @param table All the values extracted from the table, keyed by {@link AxisItem}.
	 */
	protected abstract void createGroupedDataSetMap(List<?> selectedAxisXValues, Map<AxisItem, List<Object>> table);
	
	/**
	 * Get the selected X-Axis {@link List} of values.
	 * 
	 * @param table All the values extracted from the table, keyed by {@link AxisItem}.
	 * @return The X-Axis {@link List} of values.
	 */
	public List<Object> getSelectedXAxisData(Map<AxisItem, List<Object>> table) {
		Iterator<Entry<AxisItem, List<Object>>> tableIter = table.entrySet().iterator();
		while (tableIter.hasNext()) {
			Entry<AxisItem, List<Object>> entry = tableIter.next();
			// Returns an empty list when no column matches, which leaves the grouped data set
			// empty.
			if (entry.getKey().equals(getColX())) {
				return entry.getValue();
			}
		}
		return new ArrayList<>();
	}
	
	
	/**
	 * Auxiliary class to implement correct conversion of Boolean values to String values.
	 */
	public class BooleanStringConverter extends StringConverter<Boolean>{

		@Override
		public String toString(Boolean object) {
			// A null argument throws NullPointerException when unboxed.
			String text = object ? "table.extension.charts.axisx.boolean.true" : "table.extension.charts.axisx.boolean.false";
			return ResourceBundleUtils.getI18nText(text);
		}

		@Override
		public Boolean fromString(String string) {
			// Conversion is one-way: any text reads back as false.
			return false;
		}
	}
	
	/*
	 * JAVADOC OVERWRITTEN METHODS
	 */
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only colX, colsY and type. equals checks these plus the operations and period type,
		// so equal generators still share a hash code.
		result = prime * result + ((colX == null) ? 0 : colX.hashCode());
		result = prime * result + ((colsY == null) ? 0 : colsY.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractChartDataGenerator other = (AbstractChartDataGenerator) obj;
		// Operations are compared explicitly alongside AxisItem equality, so the same column with
		// a different operation makes the generators differ.
		if (colX == null) {
			if (other.colX != null) {
				return false;
			}
		} else if (!colX.equals(other.colX)
				|| !colX.getOp().equals(other.colX.getOp())) {
			return false;
		}
		/* Specific to x charts */
		if (colsY != null && other.colsY != null) {
			if (colsY.size() != other.colsY.size() || !colsY.equals(other.colsY)) {
				return false;
			}
			// Operations are compared by position, so the order of Y columns matters.
			for (int i = 0; i < getColsY().size(); i++) {
				if (!getColsY().get(i).getOp()
						.equals(other.getColsY().get(i).getOp())) {
					return false;
				}
			}
		} else {
			// If either side has no Y list, the generators are equal only when they are the same
			// instance.
			return false;
		}
		
		// Temporal charts type check
		if(type != other.type){
			return false;
		}
		if(type == ChartType.TEMPORAL){
			// A TEMPORAL generator must be a DefaultTemporalChartDataGenerator or this cast
			// throws. Both sides share a class after the getClass check.
			if(((DefaultTemporalChartDataGenerator)this).getSelectedPeriodType() != 
					((DefaultTemporalChartDataGenerator)other).getSelectedPeriodType()){
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String toString() {
		return "AxisX: " + colX + " | AxisY: " + colsY + " | TipoChart: " + type;
	}

}
