package com.quaravo.aqsw.framework.common.kafka.client.beans;

import com.quaravo.aqsw.framework.common.core.beans.ConfigurationPropertiesAnnotationValidator;
import com.quaravo.aqsw.framework.common.core.util.Regex;
import com.quaravo.aqsw.framework.common.kafka.client.api.ItxKafkaProducerClient;

import org.springframework.boot.context.properties.ConfigurationBeanFactoryMetadata;

/**
 * BeanPostProcessor in charge of validating configurations for the ItxKafkaProducerClient.
 */
public class ItxKafkaProducerClientValidator extends ConfigurationPropertiesAnnotationValidator {

    /**
     * Matches names such as "amiga.common.kafka.client.orders-1": the last segment holds only
     * letters, digits or hyphens, so "amiga.common.kafka.client.a.b" does not match.
     */
    public static final String VALIDATION_REGEX = "amiga[.]common[.]kafka[.]client[.][a-zA-Z0-9-]+$";

    /**
     * Creates an instance validating ItxKafkaProducerClient beans with prefix property
     * 'amiga.common.kafka.client'.
     */
    public ItxKafkaProducerClientValidator() {
        // Applies the name pattern to ItxKafkaProducerClient beans.
        super(new Regex(VALIDATION_REGEX), new Class[] { ItxKafkaProducerClient.class });
    }

    /**
     * Performs no validation after init and returns the bean unchanged.
     *
     * @param bean the new bean instance
     * @param beanName the name of the bean
     * @param configurationBeanFactoryMetaData the metadata for the property factory for the bean.
     * @return the original bean
     */
    @Override
    public <T> T validateBeanAfterInit(T bean, String beanName,
            ConfigurationBeanFactoryMetadata configurationBeanFactoryMetaData) {

        // No check runs after initialization; the bean is returned as given.
        return bean;
    }
}
