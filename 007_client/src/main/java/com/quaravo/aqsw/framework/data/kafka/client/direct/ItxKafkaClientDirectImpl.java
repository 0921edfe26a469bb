/*
 * Sends messages to one Kafka topic as JSON strings through a producer that is built lazily. A map
 * is serialized with the shared JSON mapper and passed to the string send, which gets the producer
 * from getProducer. The producer is built from bootstrapServers on first use, so the setters must
 * run before the first send to take effect. close drops the producer, so a later send builds a new
 * one from the current settings. Serialization and Kafka errors come back as false instead of as
 * exceptions.
 */
package com.quaravo.aqsw.framework.data.kafka.client.direct;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quaravo.aqsw.framework.common.core.util.JsonMapper;
import com.quaravo.aqsw.framework.common.kafka.client.api.ItxKafkaProducerClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * Kafka client that sends each message as a JSON string to one topic. The servers and the topic
 * are bound from properties after construction, so the producer is created on the first send.
 */
public class ItxKafkaClientDirectImpl implements ItxKafkaProducerClient {

    private String bootstrapServers = "localhost:9092";
    private String topic;

    /**
     * Null until the first send and again after close; read and written only under this object's
     * monitor, in getProducer and close.
     */
    private Producer<String, String> producer;

    @Override
    public boolean send(final Map<String, Object> message) {
        try {
            // A map that the JSON mapper cannot write counts as a failed send and returns false
            // without reaching Kafka.
            return send(JsonMapper.defaultSerializer().writeValueAsString(message));
        } catch (final JsonProcessingException e) {
            return false;
        }
    }

    @Override
    public boolean send(final String message) {
        try {
            // The Kafka producer's send is asynchronous, so true means the record was accepted for
            // sending, not that a broker stored it; errors raised later on the producer's I/O
            // thread are not seen here.
            getProducer().send(new ProducerRecord<>(topic, message));
            return true;
        } catch (final KafkaException e) {
            return false;
        }
    }

    private synchronized Producer<String, String> getProducer() {
        if (producer == null) {
            // Only the servers go into the config, because the key and value serializers are
            // passed as instances to the constructor.
            final Map<String, Object> config = new HashMap<>();
            config.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
            producer = new KafkaProducer<>(config, new StringSerializer(), new StringSerializer());
        }
        return producer;
    }

    /**
     * Sends what is buffered and closes the producer, if it was created.
     */
    public synchronized void close() {
        if (producer != null) {
            producer.close();
            producer = null;
        }
    }

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(final String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(final String topic) {
        this.topic = topic;
    }
}
