package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;

import java.time.LocalDateTime;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Increases the mapping of the configuration type to javafx properties.
 * 
 * @param <ID>
 */
public class ConfigurationUI<ID> implements Configuration<ID> {

    /**
     * Each field is a JavaFX property so views can bind to it. The interface getters and setters
     * read and write these same properties, so bound views and plain callers always see one value.
     */
    private final ObjectProperty<ID> id = new SimpleObjectProperty<>();
    /**
     * Backed by an int property: getOrder never returns null and is 0 until set, while
     * setOrder(null) throws NullPointerException on unboxing.
     */
    private final IntegerProperty order = new SimpleIntegerProperty();
    private final StringProperty name = new SimpleStringProperty();
    private final StringProperty description = new SimpleStringProperty();
    /**
     * Null until setDateTime is called.
     */
    private final ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>();

    /**
     * Id property getter.
     * 
     * @return {@link ObjectProperty}
     */
    public ObjectProperty<ID> idProperty() {
        return id;
    }

    /**
     * Id getter.
     * 
     * @return id the configuration id
     */
    @Override
    public ID getId() {
        return idProperty().get();
    }

    /**
     * Id setter.
     * 
     * @param id
     *            the new configuration id
     */
    @Override
    public void setId(ID id) {
        idProperty().set(id);
    }

    /**
     * Property order getter.
     * 
     * @return {@link IntegerProperty}
     */
    public IntegerProperty orderProperty() {
        return order;
    }

    /**
     * Order getter.
     * 
     * @return order
     */
    @Override
    public Integer getOrder() {
        return orderProperty().get();
    }

    /**
     * Order setter.
     * 
     * @param order
     *            the new configuration order
     */
    @Override
    public void setOrder(Integer order) {
        orderProperty().set(order);
    }

    /**
     * Name property getter.
     * 
     * @return {@link StringProperty}
     */
    public StringProperty nameProperty() {
        return name;
    }

    /**
     * Name getter.
     * 
     * @return name
     */
    @Override
    public String getName() {
        return nameProperty().get();
    }

    /**
     * Name setter
     * 
     * @param name
     *            the new configuration name
     */
    @Override
    public void setName(String name) {
        nameProperty().set(name);
    }

    /**
     * Description property getter.
     * 
     * @return {@link StringProperty}
     */
    public StringProperty descriptionProperty() {
        return description;
    }

    /**
     * Description getter.
     * 
     * @return description
     */
    @Override
    public String getDescription() {
        return descriptionProperty().get();
    }

    /**
     * Description setter.
     * 
     * @param description
     *            the new configuration description
     */
    @Override
    public void setDescription(String description) {
        descriptionProperty().set(description);
    }

    /**
     * {@link LocalDateTime} {@link ObjectProperty}. Relevant when saving. The date and the time
     * where it's created and saved on the application.
     * 
     * @return dateTime
     */
    public ObjectProperty<LocalDateTime> dateTimeProperty() {
        return dateTime;
    }

    /**
     * Date Time getter to the configuration DateTime.
     * 
     * @return dateTime
     */
    @Override
    public LocalDateTime getDateTime() {
        return dateTimeProperty().get();
    }

    /**
     * Date Time setter to the configuration DateTime.
     * 
     * @param dateTime
     */
    @Override
    public void setDateTime(LocalDateTime dateTime) {
        dateTimeProperty().set(dateTime);
    }

    @Override
    public void addConfigurationField(String key, Object value) {
        // Not implemented
    }

    @Override
    public Map<String, Object> getConfigurationValues() {
        // This bean keeps no extra fields: values given to addConfigurationField are dropped and
        // this returns null rather than an empty map, so callers must check for null.
        return null;
    }
}
