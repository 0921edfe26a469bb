/*
 * A saved configuration held as JavaFX properties (id, order, name, description, date time), plus
 * a map of field values keyed by field id. Each getter and setter reads or writes the matching
 * property, so controls bound through the property methods see every change made through the
 * Configuration interface. toString builds the text that default cell rendering shows for this
 * object.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Default data model for ConfigurationField
 * 
 * @param <ID> key product by ConfigurationField
 */
public class DefaultConfiguration<ID> implements Configuration<ID> {

    private final ObjectProperty<ID> id = new SimpleObjectProperty<>();
    /**
     * An IntegerProperty starts at 0, so getOrder returns 0, not null, before any order is set.
     */
    private final IntegerProperty order = new SimpleIntegerProperty();
    private final StringProperty name = new SimpleStringProperty();
    private final StringProperty description = new SimpleStringProperty();
    private final ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>();

    // key: field id, value: field value
    private final Map<String, Object> configurationValues = new ConcurrentHashMap<>();

    public ObjectProperty<ID> idProperty() {
        return id;
    }

    @Override
    public ID getId() {
        return idProperty().get();
    }

    @Override
    public void setId(ID id) {
        idProperty().set(id);
    }

    public IntegerProperty orderProperty() {
        return order;
    }

    @Override
    public Integer getOrder() {
        return orderProperty().get();
    }

    @Override
    public void setOrder(Integer order) {
        orderProperty().set(order);
    }

    public StringProperty nameProperty() {
        return name;
    }

    @Override
    public String getName() {
        return nameProperty().get();
    }

    @Override
    public void setName(String name) {
        nameProperty().set(name);
    }

    public StringProperty descriptionProperty() {
        return description;
    }

    @Override
    public String getDescription() {
        return descriptionProperty().get();
    }

    @Override
    public void setDescription(String description) {
        descriptionProperty().set(description);
    }

    public ObjectProperty<LocalDateTime> dateTimeProperty() {
        return dateTime;
    }

    @Override
    public LocalDateTime getDateTime() {
        return dateTimeProperty().get();
    }

    @Override
    public void setDateTime(LocalDateTime dateTime) {
        dateTimeProperty().set(dateTime);
    }

    /**
     * Returns the live map, not a copy, so callers that put or remove entries change this
     * configuration directly.
     */
    @Override
    public Map<String, Object> getConfigurationValues() {
        return configurationValues;
    }

    @Override
    public void addConfigurationField(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so either one being null throws
        // NullPointerException; a repeated key replaces the old value.
        configurationValues.put(key, value);
    }

    @Override
    public String toString() {
        // Id and configuration values are left out. For example, order 2 and name "Daily" give
        // lines "Order: 2" and "Name: Daily", with "null" shown for an unset date or description.
        StringBuilder sb = new StringBuilder();

        sb.append("Order: ").append(getOrder()).append("\n");
        sb.append("Name: ").append(getName()).append("\n");
        sb.append("Date: ").append(getDateTime()).append("\n");
        sb.append("Description: ").append(getDescription()).append("\n");

        return sb.toString();
    }
}
