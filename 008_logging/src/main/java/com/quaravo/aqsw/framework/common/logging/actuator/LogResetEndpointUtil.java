/*
 * Helpers that list the logback loggers carrying their own level or appenders, and that reset one
 * logger's level from the Spring environment.
 */
package com.quaravo.aqsw.framework.common.logging.actuator;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class LogResetEndpointUtil {
    public static void resetLogger(final Environment env, final String loggerName) {
        Logger logger = null;

        logger = (Logger) LoggerFactory.getLogger(loggerName);

        // For example, logger com.foo is read from logging.level.com.foo; when that property is
        // absent the logger keeps whatever level it has now.
        final String initialLevel = env.getProperty("logging.level." + loggerName);

        if (initialLevel != null && logger != null) {
            logger.setLevel(Level.toLevel(initialLevel));
        }
    }

    public static List<String> findNamesOfConfiguredAppenders() {
        final LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        final List<String> loggerNames = new ArrayList<>();

        for (final Logger log : lc.getLoggerList()) {
            // A null level means the logger only inherits one, so loggers with neither an explicit
            // level nor an appender are skipped and only explicitly configured ones are listed.
            if (log.getLevel() != null || hasAppenders(log)) {
                loggerNames.add(log.getName());
            }
        }

        return loggerNames;
    }

    private static boolean hasAppenders(final Logger logger) {
        final Iterator<Appender<ILoggingEvent>> it = logger.iteratorForAppenders();

        return it.hasNext();
    }
}
