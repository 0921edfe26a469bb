package com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.appearance.DefaultChartAppearance.DefaultAppearanceProperty;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.chart.Chart;

import org.controlsfx.control.PropertySheet;

/**
 * An appearance property of a chart: its id, its priority (a lower number is applied first) and its
 * value. It is an item of the appearance {@link PropertySheet}, which picks the editor by the type
 * of the value. Two properties are equal when they have the same id and value.
 */
public class ChartAppearanceProperty implements PropertySheet.Item {

	private final DefaultAppearanceProperty propertyId;

	private final int priority;

	private final ObjectProperty<Object> value;

	/**
	 * Constructor
	 * @param propertyId the property id
	 * @param priority the priority
	 * @param value the value, never null
	 */
	public ChartAppearanceProperty(DefaultAppearanceProperty propertyId, int priority, Object value) {
		this.propertyId = propertyId;
		this.priority = priority;
		this.value = new SimpleObjectProperty<>(this, propertyId.name(), value);
	}

	/**
	 * Copy constructor
	 * @param property the property to copy
	 */
	public ChartAppearanceProperty(ChartAppearanceProperty property) {
		this(property.getPropertyId(), property.getPriority(), property.getValue());
	}

	public DefaultAppearanceProperty getPropertyId() {
		return propertyId;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Applies the value of this property to the chart.
	 * @param chart the chart
	 */
	public void triggerAction(Chart chart) {
		ChartAppearanceHelper.buildAppearancePropertyAction(this).accept(chart);
	}

	@Override
	public Class<?> getType() {
		Object current = getValue();
		return current instanceof Enum ? ((Enum<?>) current).getDeclaringClass() : current.getClass();
	}

	@Override
	public String getCategory() {
		return propertyId.getCategory().toString();
	}

	@Override
	public String getName() {
		return ResourceBundleUtils.getI18nText(propertyId.getName());
	}

	@Override
	public String getDescription() {
		return getName();
	}

	@Override
	public Object getValue() {
		return value.get();
	}

	@Override
	public void setValue(Object value) {
		this.value.set(value);
	}

	@Override
	public Optional<ObservableValue<? extends Object>> getObservableValue() {
		return Optional.of(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ChartAppearanceProperty)) {
			return false;
		}
		ChartAppearanceProperty other = (ChartAppearanceProperty) obj;
		return propertyId == other.propertyId && Objects.equals(getValue(), other.getValue());
	}

	@Override
	public int hashCode() {
		return Objects.hash(propertyId, getValue());
	}
}
