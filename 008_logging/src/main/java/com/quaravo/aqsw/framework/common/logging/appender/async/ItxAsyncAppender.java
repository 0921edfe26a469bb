/*
 * Async appender that, after logback's own preprocessing of an event, runs each hook from the
 * shared registry on it in list order.
 */
package com.quaravo.aqsw.framework.common.logging.appender.async;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.spi.ILoggingEvent;

public class ItxAsyncAppender extends AsyncAppender {


  private static final ItxAsyncAppenderPreprocessorRegistry PREPROCESSOR_REGISTRY =

      ItxAsyncAppenderPreprocessorRegistry.getInstance();

  @Override
  protected void preprocess(final ILoggingEvent eventObject) {
    super.preprocess(eventObject);
    PREPROCESSOR_REGISTRY.get().stream().forEach(t -> t.preProcess(eventObject));

  }
}
