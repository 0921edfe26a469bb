package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.ChartAppearanceProperty;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.ChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultConfiguration;

import java.time.LocalDateTime;

import javafx.beans.property.MapProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableMap;

/**
 * Model which stores all this configuration data for a chart (data and appearance)
 */
public class ChartConfiguration extends DefaultConfiguration<Number> {
	
	/*
	 * Internal properties
	 */
	private final ObjectProperty<ChartDataGenerator> data = new SimpleObjectProperty<>();
	/**
	 * Created without a backing map, so getChartsAppearance returns null until setChartsAppearance
	 * is called.
	 */
	private final MapProperty<String, ChartAppearanceProperty> appearance = new SimpleMapProperty<>();

	/**
	 * Create new chart configuration setting values for each property.
	 * 
	 * @param id Internal id for configuration.
	 * @param order The order in the list.
	 * @param name The configuration name.
	 * @param description The configuration description.
	 * @param localDateTime The last date modified.
	 * @param data The configuration data.
	 * @param appearance The configuration appearance.
	 */
	public ChartConfiguration(Number id, int order, String name, String description, LocalDateTime localDateTime,
			ChartDataGenerator data, ObservableMap<String, ChartAppearanceProperty> appearance) {		
		// The id may be null, as the new-configuration dialog passes it.
		this.setId(id);
		this.setName(name);
		this.setDescription(description);
		this.setOrder(order);
		this.setDateTime(localDateTime);			
		this.setData(data);			
		this.setChartsAppearance(appearance);
		
	}

	public ObjectProperty<ChartDataGenerator> DataProperty() {
		return data;
	}
	
	public void setData(ChartDataGenerator data) {
		DataProperty().set(data);
	}
	
	public ChartDataGenerator getData() {
		return DataProperty().get();
	}

	public MapProperty<String, ChartAppearanceProperty> chartsAppearanceProperty() {
		return appearance;
	}
	
	public void setChartsAppearance(ObservableMap<String, ChartAppearanceProperty> appearance) {
		// Stores the given map itself, not a copy, so later changes to that map show up in this
		// configuration.
		chartsAppearanceProperty().set(appearance);
	}
	
	public ObservableMap<String, ChartAppearanceProperty> getChartsAppearance() {
		return chartsAppearanceProperty().get();
	}	
	
	@Override
	public String toString() {
		// Fields are joined with no separator: name "Sales" and description "Q1" give "SalesQ1"
		// followed by the date-time. A null field appears as "null".
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(getName());
		strBuilder.append(getDescription());
		strBuilder.append(getDateTime());
		return strBuilder.toString();
		
	}
}
