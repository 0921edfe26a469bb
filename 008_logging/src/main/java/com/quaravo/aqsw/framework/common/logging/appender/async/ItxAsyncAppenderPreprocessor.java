package com.quaravo.aqsw.framework.common.logging.appender.async;

import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * Permitir a otros fwl hooks para el logging
 */
public interface ItxAsyncAppenderPreprocessor {

  /**
   * Called once per event on the logging thread, before ItxAsyncAppender queues the event.
   */
  void preProcess(ILoggingEvent eventObject);
}
