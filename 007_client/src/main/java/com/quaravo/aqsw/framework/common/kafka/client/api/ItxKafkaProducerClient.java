package com.quaravo.aqsw.framework.common.kafka.client.api;

import java.util.Map;

/**
 * Kafka producer client.
 */
public interface ItxKafkaProducerClient {

    /**
     * Sends a message, given as a map with string keys and object values.
     *
     * @param message a map to be enqueued in Kafka with appropriate headers and body content
     * @return a boolean representing if the enqueue operation succeeded.
     */
    boolean send(Map<String, Object> message);

    /**
     * Sends a string with the content of the message.
     *
     * @param message a string with the content to be enqueued in Kafka
     * @return a boolean representing if the enqueue operation succeeded.
     */
    boolean send(String message);
}
