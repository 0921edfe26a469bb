/*
 * Extends the JavaFX PieChart so that slice labels show either the slice name or its value with
 * its share of the total. buildLabelInfo works out each slice's percentage and attaches it as user
 * data to the slice's private label Text, which it reaches by reflection. showLabelValuesAction
 * then rewrites every node with the chart-pie-label style class from that data. Both run in that
 * order after each layout pass, and listeners rerun one of them when showValues changes or the
 * data list is replaced.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.text.Text;

public class LabeledPieChart extends PieChart {

	/**
	 * Off by default, so labels show the slice name until it is set.
	 */
	private BooleanProperty showValues = new SimpleBooleanProperty(this, "showValues", false);

	public LabeledPieChart() {
		super();

		showValuesProperty().addListener((InvalidationListener) ob -> 
		
			showLabelValuesAction()
		
		);
		dataProperty().addListener((InvalidationListener) ob -> 
			buildLabelInfo()
		);

	}

	public BooleanProperty showValuesProperty() {
		return showValues;
	}

	public Boolean isShowValues() {
		return showValuesProperty().get();
	}

	public void setShowValues(Boolean show) {
		showValuesProperty().set(show);
	}

	/**
	 * Returns null when the field cannot be read; such slices get no user data, and their labels
	 * are skipped later.
	 */
	private static Text getText(PieChart.Data data) {
		try {
			Field f = PieChart.Data.class.getDeclaredField("textNode");
			f.setAccessible(true);
			return (Text) f.get(data);
		} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
			//If the extra data for the labels can't be created, we won't showed values or percentages
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
    protected void layoutChartChildren(double top, double left, double contentWidth, double contentHeight) {
        // Runs after the superclass layout so the text is rewritten on every pass; the info is
        // rebuilt first because showLabelValuesAction reads it.
        super.layoutChartChildren(top, left, contentWidth, contentHeight);
        buildLabelInfo();
        showLabelValuesAction();
    }

	
	public void showLabelValuesAction() {
		if (getLabelsVisible()) {

			getData().forEach(d -> {

				Text labelText = null;
				Set<Node> pieLabels = lookupAll(".chart-pie-label");

				for (Node label : pieLabels) {
					labelText = (Text)label;
					if(labelText!=null) {
						PieChartLabelInfo userData = (PieChartLabelInfo)labelText.getUserData();
						// labels without built info (e.g. all values zero) are left untouched
						if(userData==null) {
							continue;
						}
						// With showValues set, the label becomes the value and percentage without
						// the name, for example "3 (30.00%)"; otherwise it shows the stored name.
						if(isShowValues()) {
							labelText.setText(userData.showLabelWithValuesAndPercentages());
						}
						else {
							labelText.setText(userData.showLabelValue());
						}
					}
				}
			});
		}

	}

	public void buildLabelInfo() {
		ObservableList<PieChart.Data> data = getData();
		double total = 0;
		for (final PieChart.Data d : data) {
			// Absolute values let negative slices count toward the total; values 30, -10 and 60
			// give a total of 100 and percentages of 30, 10 and 60.
			total += Math.abs(d.getPieValue());
		}
		// An empty list or all-zero values leave the total at 0, so no info is built and the
		// division below never divides by zero.
		if (total > 0) {
			for (final PieChart.Data d : data) {
				Text text = getText(d);
				if (text != null) {
					text.setUserData(
							new PieChartLabelInfo(d.getName(), d.getPieValue(), Math.abs(d.getPieValue() / total) * 100));
				}
			}
		}
	}

	
	protected class PieChartLabelInfo{

		private String labelPieChart;
		private Double valuePieChart;
		private Double percentPieChart;
		private DecimalFormat df = new DecimalFormat("0.00");
		
		public PieChartLabelInfo(String labelPieChart, Double valuePieChart) {
			this(labelPieChart, valuePieChart, null);
		}

		public PieChartLabelInfo(String labelPieChart, Double valuePieChart, Double percentPieChart) {
			this.labelPieChart = labelPieChart;
			this.valuePieChart = valuePieChart;
			this.percentPieChart = percentPieChart;
		}

		/**
		 * @return the labelPieChart
		 */
		public String getLabelPieChart() {
			return labelPieChart;
		}

		/**
		 * @param labelPieChart the labelPieChart to set
		 */
		public void setLabelPieChart(String labelPieChart) {
			this.labelPieChart = labelPieChart;
		}

		/**
		 * @return the valuePieChart
		 */
		public Double getValuePieChart() {
			return valuePieChart;
		}

		/**
		 * @param valuePieChart the valuePieChart to set
		 */
		public void setValuePieChart(Double valuePieChart) {
			this.valuePieChart = valuePieChart;
		}

		/**
		 * @return the percentPieChart
		 */
		public Double getPercentPieChart() {
			return percentPieChart;
		}

		/**
		 * @param percentPieChart the percentPieChart to set
		 */
		public void setPercentPieChart(Double percentPieChart) {
			this.percentPieChart = percentPieChart;
		}
		
		public String showLabelValue() {
			return getLabelPieChart();
		}
		
		public String showLabelWithValuesAndPercentages() {
			StringBuilder builder = new StringBuilder();
			
			//In case this is a double, we set a bigger precision 
			String value;
			// The fractional part sets the precision: for 2.5, 2.5 minus 2 is above zero, so it
			// prints as 2.50, while 3.0 prints as 3; -2.5 works the same way through the absolute
			// values.
			if((Math.abs(getValuePieChart().doubleValue())-Math.abs(getValuePieChart().intValue()))>0d) {
				value = df.format(getValuePieChart());
			}
			else {
				value = String.valueOf(getValuePieChart().intValue());
			}
			
			builder.append(value);
			builder.append(" (");
			// The percentage always uses the 0.00 pattern, so 30 becomes 30.00; DecimalFormat
			// takes its decimal separator from the default locale.
			builder.append(df.format(getPercentPieChart()));
			builder.append("%)");
			return builder.toString();
		}
		
	}
	
	
}
