package com.quaravo.aqsw.framework.common.kafka.client.builder;

/**
 * Kafka client type
 */
public enum ItxKafkaClientType {

    /**
     * Only DIRECT has a built-in implementation; others must be registered.
     */
    DIRECT,
    HUB,
    CUSTOM
}
