package com.quaravo.aqsw.framework.common.graylog.client.api;

import java.util.Map;

import org.graylog2.gelfclient.GelfMessage;

/**
 * Common interface to define graylog clients.
 */
public interface ItxGraylogClient {

  /**
   * Sends a message to the client.
   *
   * @param message the message to send
   * @return true if the message has been sent or false otherwise
   */
  boolean send(Map<String, Object> message);

  /**
   * Send a message to the client.
   *
   * @param message the message to send
   * @return true if the message has been sent or false otherwise
   */
  boolean send(GelfMessage message);
}
