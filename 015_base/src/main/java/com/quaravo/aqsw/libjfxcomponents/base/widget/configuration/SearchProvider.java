package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import java.util.List;

/**
 * Interface that defines the capabilities of a class that manages the data storage and recovery of
 * searches
 *
 * @param <T> The class of the ID of the search objects
 */
public interface SearchProvider<T> {

    /**
     * Method to load/recover a list of {@link Search} in a specific data storage mechanism
     * 
     * The way that the data persist then is not matter the important is to return the list of the
     * searches
     * 
     * @return A valid list of {@link Search}
     */
    List<Search<T>> load();

    /**
     * Method to store a list of {@link Search}. It is supposed to assign a specific ID to each of
     * the Search objects, but it is also supposed, that they can only return the identifiers.
     * 
     * The way that the data persist then is not matter the important is to return the list of the
     * searches
     * 
     * @param searchsToSave The list of objects to save
     * @return A list of IDs parallel to the Search objects with the ID assigned.
     */
    List<T> save(List<Search<T>> searchsToSave);

    /**
     * Allows delete a list of {@link Search}
     * 
     * @param searchsToRemove The list of objects to remove
     */
    void delete(List<Search<T>> searchsToRemove);

}
