/*
 * Puts an ItxAsyncAppender in front of a list appender in a fresh logback context and checks two
 * things. A preprocessor registered in the shared registry sees the event on the thread that
 * logged it. The event still reaches the target appender.
 */
package com.quaravo.aqsw.framework.common.logging.appender.async;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ItxAsyncAppenderTest {

    @Test
    void registeredPreprocessorsSeeEachEventOnTheLoggingThreadBeforeItIsHandedOn() {
        LoggerContext context = new LoggerContext();
        ListAppender<ILoggingEvent> target = new ListAppender<>();
        target.setContext(context);
        target.start();
        ItxAsyncAppender appender = new ItxAsyncAppender();
        appender.setContext(context);
        appender.addAppender(target);
        appender.start();
        List<String> seen = new CopyOnWriteArrayList<>();
        ItxAsyncAppenderPreprocessor preprocessor =
                event -> seen.add(Thread.currentThread().getName() + ":" + event.getMessage());
        // The registry is a process-wide singleton, so the preprocessor is removed in finally to
        // keep it from seeing events logged by other tests.
        ItxAsyncAppenderPreprocessorRegistry.getInstance().register(preprocessor);
        try {
            Logger logger = context.getLogger("jobs.async");
            logger.addAppender(appender);
            logger.info("queued");
            // The asserts run after stop, so the event has reached the target by the time
            // target.list is read.
            appender.stop();
            // The recorded thread name must be the test's own, which shows that the preprocessor
            // ran on the logging thread and not on a worker of the appender.
            assertEquals(List.of(Thread.currentThread().getName() + ":queued"), seen);
            assertEquals("queued", target.list.get(0).getMessage());
        } finally {
            ItxAsyncAppenderPreprocessorRegistry.getInstance().desRegister(preprocessor);
        }
    }
}
