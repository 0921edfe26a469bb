/*
 * A past search stored as three JavaFX properties: an id, the configuration that was applied, and
 * the time it ran. The getters and setters delegate to these properties, and the property methods
 * expose them for binding. The full constructor fills all three through the same setters.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;

import java.time.LocalDateTime;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Default data model for SearchField
 * 
 * @param <ID> key product by SearchField
 */
public class DefaultSearch<ID> implements Search<ID> {

    private final ObjectProperty<ID> id = new SimpleObjectProperty<>();
    /**
     * Holds one configuration; the wildcard lets it hold a configuration of any id type.
     */
    private final ObjectProperty<Configuration<?>> configurations = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>();

    /**
     * Leaves all three values null until the setters are called.
     */
    public DefaultSearch() {
    }

    public DefaultSearch(ID id, Configuration<?> configuration, LocalDateTime dateTime) {
        setId(id);
        setConfiguration(configuration);
        setDateTime(dateTime);
    }

    public ObjectProperty<ID> idProperty() {
        return id;
    }

    @Override
    public ID getId() {
        return idProperty().get();
    }

    @Override
    public void setId(ID id) {
        this.idProperty().set(id);
    }

    public ObjectProperty<Configuration<?>> configurationProperty() {
        return configurations;
    }

    @Override
    public Configuration<?> getConfiguration() {
        return configurationProperty().get();
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configurationProperty().set(configuration);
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
        this.dateTimeProperty().set(dateTime);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // The configuration's own toString is embedded, so with a DefaultConfiguration the result
        // spans several lines.
        sb.append("Applied configurations: ").append(getConfiguration()).append("\n");
        sb.append("Date: ").append(getDateTime()).append("\n");

        return sb.toString();
    }
}
