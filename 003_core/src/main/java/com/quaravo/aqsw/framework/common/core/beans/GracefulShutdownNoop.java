package com.quaravo.aqsw.framework.common.core.beans;

import org.springframework.context.event.ContextClosedEvent;

/**
 * No-op implementation of the {@link GracefulShutdown} interface. If graceful
 * shutdown feature is disabled it will not wait before close the Spring
 * Context.
 */
public class GracefulShutdownNoop implements GracefulShutdown {

  @Override
  public void run(ContextClosedEvent event) {
    
  }

  @Override
  public boolean isShutdownStarted() {
    // Always false, because this implementation never records a shutdown.
    return false;
  }

}
