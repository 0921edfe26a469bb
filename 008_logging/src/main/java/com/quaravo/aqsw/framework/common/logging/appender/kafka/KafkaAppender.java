/*
 * Sends each logback event to Kafka as a field map built by GelfUtil from the event and the shared
 * JSON layout's settings. The producer client and the layout both arrive through static setters
 * after the appender exists. Until both are set, events are silently dropped, with a console note
 * only when debug is enabled. A send that returns false is reported through the appender's error
 * status and is not thrown.
 */
package com.quaravo.aqsw.framework.common.logging.appender.kafka;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.quaravo.aqsw.framework.common.kafka.client.api.ItxKafkaProducerClient;
import com.quaravo.aqsw.framework.common.logging.appender.ItxAppenderBase;
import com.quaravo.aqsw.framework.common.logging.appender.graylog.GelfUtil;
import com.quaravo.aqsw.framework.common.logging.layout.JSONLayout;

import java.util.Map;

public class KafkaAppender extends ItxAppenderBase {

    // Variable static for wiring kafka client from auto configuration
    private static ItxKafkaProducerClient kafkaClient;
    /**
     * Turns the event into the map that is sent, using the layout's full-MDC and source-info
     * flags.
     */
    private final GelfUtil util = new GelfUtil();

    /**
     * Static, so every instance of this appender uses the one client; auto configuration calls it
     * once the client bean exists.
     */
    public static void setKafkaClient(final ItxKafkaProducerClient kafkaClient) {
        KafkaAppender.kafkaClient = kafkaClient;
    }

    @Override
    protected void append(final ILoggingEvent event) {
        if (event == null) {
            return;
        }

        if (kafkaClient == null) {
            if (logger.isDebugEnabled()) {
                // Message for debugging
                System.out.println(
                        "DEBUG: itxKafkaProducerClient not yet initialized. " + "This log event will not be sent.");
            }
            return;
        }

        final JSONLayout json = getLayout();
        if (json == null) {
            if (logger.isDebugEnabled()) {
                // Message for debugging
                System.out.println(
                        "DEBUG: At KafkaAppender: JSONLayout not yet initialized. " + "This log event will not be sent.");
            }
            return;
        }

        // Generate log message as Gelf format
        final Map<String, Object> mapToConvert = util.buildMapMessageFromLoggingEvent(getContext(), shortMessageLayout, fullMessageLayout, event,
                json.isIncludeFullMDC(), json.isIncludeSourceInfo(), json);
        // Send to remote appender
        if (!kafkaClient.send(mapToConvert)) {
            // addError records the failure in logback's status manager, so the logging call itself
            // carries on.
            addError("Failed to send logEvent at KafKaAppender");
        }
    }


}
