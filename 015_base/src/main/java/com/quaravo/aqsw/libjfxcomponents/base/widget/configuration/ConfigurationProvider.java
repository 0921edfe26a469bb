package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import java.util.List;

/**
 * Interface that defines the capabilities of a class that manages the data storage and recovery of
 * configurations
 *
 * @param <T> The type of ID class of the configurations
 */
public interface ConfigurationProvider<T> {

    /**
     * Allows delete a list of {@link Configuration}
     * 
     * @param configurationsToRemove The list of objects to remove
     */
    void delete(List<Configuration<T>> configurationsToRemove) throws RuntimeException;

    /**
     * Method to load/recover a list of {@link Configuration} in a specific data storage mechanism
     * 
     * The way that the data persist then is not matter the important is to return the list of the
     * configurations
     * 
     * @return A valid list of {@link Configuration}
     */
    List<Configuration<T>> load() throws RuntimeException;

    /**
     * Method to store a list of {@link Configuration}. It is supposed to assign a specific ID to
     * each of the Configuration objects, but it is also supposed, that they can only return the
     * identifiers.
     * 
     * The way that the data persist then is not matter the important is to return the list of the
     * configurations
     * 
     * @param configurationsToSave The list of objects to save
     * @return A list of IDs parallel to the Configuration with the ID assigned.
     */
    List<T> save(List<Configuration<T>> configurationsToSave) throws RuntimeException;

    /**
     * 
     * A method to update a list of {@link Configuration}
     * 
     * @param configurations The List of {@link Configuration} to be updated
     */
    void update(List<Configuration<T>> configurations) throws RuntimeException;
}
