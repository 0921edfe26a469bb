package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.builder;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultTemporalChartDataGenerator;

import java.time.format.DateTimeFormatter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.chart.Axis;
import javafx.scene.chart.LineChart;

/**
 * A line chart whose selected period type follows the given temporal data generator for as long as
 * the binding lasts.
 */
public class TemporalChart<R, S> extends LineChart<R, S> implements DatePeriodFormatters {

	/*
	 * Internal properties
	 */
	private ObjectProperty<PeriodType> selectedPeriodType = new SimpleObjectProperty<>(this, "selectedPeriodType");
	/**
	 * Starts as ISO_LOCAL_DATE and is not bound, so it changes only through setCurrentFormatter.
	 */
	private ObjectProperty<DateTimeFormatter> currentFormatter = new SimpleObjectProperty<>(DateTimeFormatter.ISO_LOCAL_DATE);
	
	/**
	 * Default constructor for {@link TemporalChart} that recives the temporal info.
	 * 
	 * @param xAxis The x axis component.
	 * @param yAxis The y axis component.
	 * @param temporalInfo The temporal info.
	 */
	public TemporalChart(Axis<R> xAxis, Axis<S> yAxis, DefaultTemporalChartDataGenerator temporalInfo) {
		super(xAxis, yAxis);
		
		// Bind temporal chart properties..
		this.selectedPeriodTypeProperty().bind(temporalInfo.selectedPeriodTypeProperty());
	}
	
	/**
	 * Unbind all properties binded in this temporal info.
	 */
	public void unBindTemporalChartProperties(){
		// Call this before setting the period type directly, since setting a bound JavaFX property
		// throws. Afterwards the value stays at the last one received.
		this.selectedPeriodTypeProperty().unbind();
	}
	
	public ObjectProperty<PeriodType> selectedPeriodTypeProperty() {
		return selectedPeriodType;
	}
	
	public PeriodType getSelectedPeriodType() {
		return selectedPeriodTypeProperty().get();
	}
	
	public ObjectProperty<DateTimeFormatter> currentFormatterProperty() {
		return currentFormatter;
	}
	
	public DateTimeFormatter getCurrentFormatter() {
		return currentFormatterProperty().get();
	}
	
	// Setter method for format property
	public void setCurrentFormatter(DateTimeFormatter formatter){
		currentFormatterProperty().set(formatter);
	}
	
}
