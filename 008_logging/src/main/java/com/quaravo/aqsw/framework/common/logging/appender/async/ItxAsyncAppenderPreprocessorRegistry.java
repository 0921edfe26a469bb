/*
 * Single process-wide list of hooks that ItxAsyncAppender runs on each event. The copy-on-write
 * list lets hooks be added or removed while events are being processed, without locking the
 * readers that iterate it.
 */
package com.quaravo.aqsw.framework.common.logging.appender.async;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ItxAsyncAppenderPreprocessorRegistry {


  private static final ItxAsyncAppenderPreprocessorRegistry INSTANCE =
      new ItxAsyncAppenderPreprocessorRegistry();

  private ItxAsyncAppenderPreprocessorRegistry() {}



  private final List<ItxAsyncAppenderPreprocessor> itxAsyncAppenderPreprocessors =
      new CopyOnWriteArrayList<ItxAsyncAppenderPreprocessor>();


  public void register(final ItxAsyncAppenderPreprocessor itxAsyncAppenderPreprocessor) {
    // A hook already present by equals is not added again, so a repeated register call does not
    // make it run twice per event.
    if (!itxAsyncAppenderPreprocessors.contains(itxAsyncAppenderPreprocessor)) {
      itxAsyncAppenderPreprocessors.add(itxAsyncAppenderPreprocessor);
    }
  }

  public void desRegister(final ItxAsyncAppenderPreprocessor itxAsyncAppenderPreprocessor) {
    itxAsyncAppenderPreprocessors.remove(itxAsyncAppenderPreprocessor);
  }

  public List<ItxAsyncAppenderPreprocessor> get() {
    // Returns the live list rather than a copy, so callers see later changes.
    return itxAsyncAppenderPreprocessors;
  }

  public static final ItxAsyncAppenderPreprocessorRegistry getInstance() {
    return INSTANCE;
  }

}
