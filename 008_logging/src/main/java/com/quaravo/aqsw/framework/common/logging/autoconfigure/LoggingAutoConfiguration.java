/*
 * Defines the logging beans: an MDC propagation object, a per-injection-point SLF4J logger, the
 * shared JSON layout, and Graylog and Kafka clients that exist only when their property
 * expressions hold. The clients are lazy and are built inside wireAppenders, which runs after this
 * configuration is injected. wireAppenders looks up the layout and each client bean by name and
 * passes them to the appenders through static setters. An appender stays inactive until that
 * happens, so its bean names must match the names used in the lookups.
 */
package com.quaravo.aqsw.framework.common.logging.autoconfigure;

import ch.qos.logback.core.Context;

import com.quaravo.aqsw.framework.common.core.metadata.ApplicationMetadata;
import com.quaravo.aqsw.framework.common.graylog.client.api.ItxGraylogClient;
import com.quaravo.aqsw.framework.common.graylog.client.builder.ItxGraylogClientBuilder;
import com.quaravo.aqsw.framework.common.graylog.client.builder.ItxGraylogClientType;
import com.quaravo.aqsw.framework.common.kafka.client.api.ItxKafkaProducerClient;
import com.quaravo.aqsw.framework.common.kafka.client.builder.ItxKafkaClientBuilder;
import com.quaravo.aqsw.framework.common.kafka.client.builder.ItxKafkaClientType;
import com.quaravo.aqsw.framework.common.logging.appender.ItxAppenderBase;
import com.quaravo.aqsw.framework.common.logging.appender.graylog.GelfAppender;
import com.quaravo.aqsw.framework.common.logging.appender.kafka.KafkaAppender;
import com.quaravo.aqsw.framework.common.logging.layout.JSONLayout;
import com.quaravo.aqsw.framework.common.logging.propagation.MDCPropagationObject;
import com.quaravo.aqsw.framework.common.propagation.PropagationObject;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InjectionPoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.Scope;

@Configuration
@PropertySource("classpath:amiga-logging.properties")
public class LoggingAutoConfiguration {

    /**
     * Used for by-name lookups, which also create lazy beans on first request.
     */
    @Autowired
    private ApplicationContext applicationContext;

    @Bean
    public PropagationObject<Map<String, String>> mdcPropagationObject() {
        return new MDCPropagationObject();
    }

    @Bean
    @Scope("prototype") // single instance per injection point
    public Logger loggerProducer(final InjectionPoint ip) {
        // The logger takes the name of the class that declares the injected field, constructor or
        // method, so each class gets its own logger.
        return LoggerFactory.getLogger(ip.getMember().getDeclaringClass().getName());
    }

    /**
     * Default layout shared by the appenders.
     *
     * @param metaData application metadata added to every log.
     * @return the JSON layout, started once its properties are bound.
     */
    @Bean(name = "amiga.common.logging.json-layout", initMethod = "start")
    @ConfigurationProperties(prefix = "amiga.common.logging")
    public JSONLayout commonAppenderLayout(final ApplicationMetadata metaData) {
        // Null metadata is passed on as null, and the layout then adds no metadata fields. The
        // layout is started by the container once its properties are bound; its pattern fields
        // need the logback context.
        final JSONLayout jsonLayout =
                new JSONLayout<>(metaData != null ? metaData.getAllMetadata() : null);
        // The cast succeeds only when logback is the SLF4J binding in use.
        jsonLayout.setContext((Context) LoggerFactory.getILoggerFactory());
        return jsonLayout;
    }

    /* GRAYLOG */
    @Bean("amiga.common.logging.graylog.client.appender")
    @ConditionalOnExpression("${amiga.common.logging.graylog.enabled} and !${amiga.common.logging.test}")
    @ConfigurationProperties(prefix = "amiga.common.graylog.client.logging")
    @Lazy
    public ItxGraylogClient loggingItxGraylogClientDirect(
            @Value("${amiga.common.logging.graylog.client-type}") final ItxGraylogClientType type,
            final ItxGraylogClientBuilder itxGraylogClientBuilder) {
        // Exists only when Graylog logging is enabled and test mode is off; properties under
        // amiga.common.graylog.client.logging are bound onto the built client.
        return itxGraylogClientBuilder.build(type);
    }

    /* KAFKA */
    @Bean("amiga.common.logging.kafka.client.appender")
    @ConditionalOnExpression("${amiga.common.logging.kafka.sender.enabled} and !${amiga.common.logging.test}")
    @ConditionalOnClass(name = "com.quaravo.aqsw.framework.data.kafka.client.direct.ItxKafkaClientDirectImpl")
    @ConfigurationProperties(prefix = "amiga.common.kafka.client.logging")
    @Lazy
    public ItxKafkaProducerClient loggingItxKafkaProducerClient(
            final ItxKafkaClientBuilder itxKafkaClientBuilder) {
        // Also needs the direct Kafka client class on the classpath, and always builds the DIRECT
        // client type.
        return itxKafkaClientBuilder.build(ItxKafkaClientType.DIRECT);
    }

    /**
     * Runs once after injection; a client bean whose condition failed is simply skipped, and its
     * appender then keeps dropping events.
     */
    @PostConstruct
    public final void wireAppenders() {
        // Requesting the layout here creates it, binds its properties and starts it before any
        // appender receives it.
        final JSONLayout layout =
                applicationContext.getBean("amiga.common.logging.json-layout", JSONLayout.class);
        // Wire KafkaAppender
        if (applicationContext.containsBean("amiga.common.logging.kafka.client.appender")) {
            final ItxKafkaProducerClient itxKafkaProducerClient =
                    applicationContext.getBean("amiga.common.logging.kafka.client.appender", ItxKafkaProducerClient.class);
            KafkaAppender.setKafkaClient(itxKafkaProducerClient);
            // The same layout instance is set again below if Graylog is also enabled.
            ItxAppenderBase.setLayout(layout);
        }
        // Wire GelfAppender
        if (applicationContext.containsBean("amiga.common.logging.graylog.client.appender")) {
            final ItxGraylogClient itxGraylogClient = applicationContext.getBean("amiga.common.logging.graylog.client.appender",
                    ItxGraylogClient.class);
            // Static handoff, mirroring the Kafka wiring above.
            GelfAppender.setItxGraylogClient(itxGraylogClient);
            ItxAppenderBase.setLayout(layout);
        }
    }
}
