package com.quaravo.aqsw.framework.common.core.beans;

import org.springframework.context.event.ContextClosedEvent;

/**
 * Interface that provides the graceful shutdown feature of AMIGA Framework.
 * 
 * Main purpose it's to allow the k8s ReadinessProbe to re-route the connections to other pods before
 * the application shuts down. 
 * 
 * Once a {@link ContextClosedEvent} is received the graceful shutdown waits for 
 * a total amount of seconds defined as follows:  
 * {@code sleepinSeconds= (ReadinessPeriodSeconds + ReadinessTimeoutSeconds) * FailureThreshold} 
 * 
 */
public interface GracefulShutdown {
  
  /**
   * Runs the logic in charge of waiting before the shutdown. 
   * 
   * It's done through the use of the application event {@link ContextClosedEvent} to wait before 
   * closing the Spring application context. Only the first received event triggers the wait.
   * 
   * @param event the {@code ContextClosedEvent} to respond to
   * @see ContextClosedEvent
   */
  public void run(final ContextClosedEvent event);
  
  /**
   * Indicates if the shutdown step already started.
   * Due to Spring's ContextClosedEvent can be launched by different sources. 
   * To be sure of avoiding this class to wait twice or more times. 
   * The shutdown event must be received once. 
   * 
   * @return true if the shutdown has been already started.
   */
  public boolean isShutdownStarted();

}
