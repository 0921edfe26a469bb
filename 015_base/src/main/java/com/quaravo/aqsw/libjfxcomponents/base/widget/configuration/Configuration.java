package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * Interface that defines the capabilities of a Configuration
 * 
 * @param <T> The type of object used as the identifier of the object/s that will use the
 *        configuration
 * 
 */
public interface Configuration<T> {

    T getId();

    void setId(T id);

    /**
     * Boxed Integer, so an order may be null.
     */
    Integer getOrder();

    void setOrder(Integer order);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    LocalDateTime getDateTime();

    void setDateTime(LocalDateTime creationDate);

    /**
     * Values are typed Object, so readers cast them to the stored type.
     */
    Map<String, Object> getConfigurationValues();

    void addConfigurationField(String key, Object value);

}
