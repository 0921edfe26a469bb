package com.quaravo.aqsw.framework.common.kafka.client;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Reads the configuration shared by all ITX Kafka clients.
 */
@ConfigurationProperties(prefix = "amiga.common.kafka.configuration")
public class ItxKafkaDefaultConfiguration {

    /**
     * Filled from keys under "amiga.common.kafka.configuration.prop". A non-empty map makes the
     * builder bind clients instead of constructing them directly.
     */
    private Map<String, Object> prop = new HashMap<>();

    public Map<String, Object> getProp() {
        return prop;
    }

    public void setProp(final Map<String, Object> prop) {
        this.prop = prop;
    }

}
