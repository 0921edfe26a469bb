package com.quaravo.aqsw.framework.common.kafka.client.autoconfigure;

import com.quaravo.aqsw.framework.common.kafka.client.ItxKafkaDefaultConfiguration;
import com.quaravo.aqsw.framework.common.kafka.client.beans.ItxKafkaProducerClientValidator;
import com.quaravo.aqsw.framework.common.kafka.client.builder.ItxKafkaClientBuilder;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Common auto configuration for the Apache Kafka client.
 */
@Configuration
@EnableConfigurationProperties(ItxKafkaDefaultConfiguration.class)
@PropertySource(value = { "classpath:amiga-kafka-client.properties" })
public class CommonKafkaClientAutoConfiguration {


    // Property that, together with the core configuration-validation flag, switches on the
    // producer client validator.
    public static final String KAFKA_VALIDATION_ENABLED = "amiga.common.kafka.validation.enabled";

    /**
     * A named bean for the abstract factory of ItxKafkaProducerClient.
     *
     * @param itxKafkaDefaultConfiguration The default configuration of clients
     *
     * @return {@link ItxKafkaClientBuilder} ItxKafkaProducerClient - abstract client for kafka
     */
    @Bean("com.quaravo.aqsw.framework.common.kafka.builder")
    public ItxKafkaClientBuilder itxKafkaClientBuilder(final
            ItxKafkaDefaultConfiguration itxKafkaDefaultConfiguration) {

        // Every client built from this bean starts from the properties held in the default
        // configuration.
        return new ItxKafkaClientBuilder(itxKafkaDefaultConfiguration);
    }

    /**
     * ItxKafkaProducerClient validator bean avoided by default.
     *
     * @return instance of {@link ItxKafkaProducerClientValidator}
     */
    @ConditionalOnProperty(name = {
            KAFKA_VALIDATION_ENABLED,
            "amiga.common.core.beans.configuration-validation.enabled" },
            havingValue = "true")
    @Bean
    public static ItxKafkaProducerClientValidator itxKafkaProducerClientValidator() {
        // Created only when both listed properties equal "true"; a missing property does not
        // match, so validation is off by default. Static so the container can create this
        // post-processor without first creating the configuration class.
        return new ItxKafkaProducerClientValidator();
    }
}
