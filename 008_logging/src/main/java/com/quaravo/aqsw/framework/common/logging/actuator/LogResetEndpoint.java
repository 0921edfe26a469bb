/*
 * Exposes an actuator read operation that puts logback levels back to their configured values. The
 * root logger takes its level from the framework property, then each other logger found by
 * LogResetEndpointUtil is reset from its own logging.level property when one exists, and the call
 * answers "OK".
 */
package com.quaravo.aqsw.framework.common.logging.actuator;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;
import org.springframework.core.env.Environment;

/** Este servicio resetea todos los appender que tiene configurados la aplicación */
@Endpoint(id = "logReset")
public class LogResetEndpoint {

    @Value("${amiga.common.logging.level.fwk}")
    private String loggingLevelFwk;

    @Autowired
    private Environment env;

    @ReadOperation
    public String invoke() {
        final Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // Level.toLevel falls back to DEBUG when the property text is not a known level name.
        rootLogger.setLevel(Level.toLevel(loggingLevelFwk));

        // Root is filtered out so the level just set from the framework property is not replaced
        // by a logging.level.ROOT value.
        LogResetEndpointUtil.findNamesOfConfiguredAppenders().stream()
                .filter(loggerName -> !Logger.ROOT_LOGGER_NAME.equals(loggerName))
                .forEach(loggerName -> resetLogger(loggerName));
        return "OK";
    }

    private void resetLogger(final String loggerName) {
        LogResetEndpointUtil.resetLogger(env, loggerName);
    }
}
