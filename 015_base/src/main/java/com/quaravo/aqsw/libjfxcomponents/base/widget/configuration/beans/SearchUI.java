package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.beans;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;

import java.time.LocalDateTime;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Increases the mapping the search type to javafx properties.
 * 
 * @param <ID>
 */
public class SearchUI<ID> implements Search<ID> {

    private final ObjectProperty<ID> id = new SimpleObjectProperty<>();
    /**
     * Raw Configuration type, so a configuration of any id type can be stored here regardless of
     * this search's ID.
     */
    @SuppressWarnings("rawtypes")
    private final ObjectProperty<Configuration> configurations = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>();

    /**
     * Leaves id, configuration and date null; toString then throws until a configuration is set.
     */
    public SearchUI() {
    }

    /**
     * Constructor.
     * 
     * @param id
     *            ID
     * @param configuration
     *            {@link Configuration}
     * @param dateTime
     *            {@link LocalDateTime}
     */
    public SearchUI(ID id, @SuppressWarnings("rawtypes") Configuration configuration, LocalDateTime dateTime) {
        // Goes through the setters so the values land in the same properties that views bind to.
        setId(id);
        setConfiguration(configuration);
        setDateTime(dateTime);
    }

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
     * An {@link ObjectProperty} configurations property getter.
     * 
     * @return Configurations a Configuration.
     */
    @SuppressWarnings("rawtypes")
    public ObjectProperty<Configuration> configurationProperty() {
        return configurations;
    }

    /**
     * Configuration getter.
     * 
     * @return configuration
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Configuration getConfiguration() {
        return configurationProperty().get();
    }

    /**
     * Configuration value setter
     * 
     * @param configuration
     *            to set
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void setConfiguration(Configuration configuration) {
        configurationProperty().set(configuration);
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
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Throws NullPointerException when no configuration is set; a null date prints as "null".
        sb.append("Applied configurations: ").append(getConfiguration().toString()).append("\n");
        sb.append("Date: ").append(getDateTime()).append("\n");
        return sb.toString();
    }
}
