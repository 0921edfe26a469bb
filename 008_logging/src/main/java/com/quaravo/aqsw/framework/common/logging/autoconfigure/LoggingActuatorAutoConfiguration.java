/*
 * Registers the log reset actuator endpoint only when that endpoint is enabled, ordered after the
 * main logging configuration.
 */
package com.quaravo.aqsw.framework.common.logging.autoconfigure;

import com.quaravo.aqsw.framework.common.logging.actuator.LogResetEndpoint;

import org.springframework.boot.actuate.autoconfigure.endpoint.condition.ConditionalOnEnabledEndpoint;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@AutoConfigureAfter(LoggingAutoConfiguration.class)
public class LoggingActuatorAutoConfiguration {

    @Bean
    @ConditionalOnEnabledEndpoint
    public LogResetEndpoint logReset() {
        return new LogResetEndpoint();
    }
}
