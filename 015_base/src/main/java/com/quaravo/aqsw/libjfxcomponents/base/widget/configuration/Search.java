package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import java.time.LocalDateTime;

/**
 * Interface that defines the capabilities of a Search
 * 
 * @param <T> The type of object used as the identifier of the object/s that will use the Search
 * 
 */
public interface Search<T> {

    T getId();

    void setId(T id);

    <C> Configuration<C> getConfiguration();

    <C> void setConfiguration(Configuration<C> configuration);

    LocalDateTime getDateTime();

    void setDateTime(LocalDateTime dateTime);
}
