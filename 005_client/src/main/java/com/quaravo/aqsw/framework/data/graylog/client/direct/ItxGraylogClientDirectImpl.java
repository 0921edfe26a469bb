package com.quaravo.aqsw.framework.data.graylog.client.direct;

import com.quaravo.aqsw.framework.common.graylog.client.GelfMessageConverter;
import com.quaravo.aqsw.framework.common.graylog.client.api.ItxGraylogClient;

import java.util.Map;

import org.graylog2.gelfclient.GelfConfiguration;
import org.graylog2.gelfclient.GelfMessage;
import org.graylog2.gelfclient.GelfTransports;
import org.graylog2.gelfclient.transport.GelfTransport;

/**
 * Graylog client that sends GELF messages straight to a Graylog input. Host, port and transport
 * are bound from properties after construction, so the transport is opened on the first send.
 */
public class ItxGraylogClientDirectImpl implements ItxGraylogClient {

  private String host = "localhost";
  private int port = 12201;
  private GelfTransports transport = GelfTransports.UDP;

  private GelfTransport gelfTransport;

  @Override
  public boolean send(final Map<String, Object> message) {
    return send(GelfMessageConverter.convertToGelfMessage(message));
  }

  @Override
  public boolean send(final GelfMessage message) {
    return getGelfTransport().trySend(message);
  }

  private synchronized GelfTransport getGelfTransport() {
    if (gelfTransport == null) {
      gelfTransport = GelfTransports.create(new GelfConfiguration(host, port).transport(transport));
    }
    return gelfTransport;
  }

  /**
   * Stops the transport, if it was opened.
   */
  public synchronized void close() {
    if (gelfTransport != null) {
      gelfTransport.stop();
      gelfTransport = null;
    }
  }

  public String getHost() {
    return host;
  }

  public void setHost(final String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(final int port) {
    this.port = port;
  }

  public GelfTransports getTransport() {
    return transport;
  }

  public void setTransport(final GelfTransports transport) {
    this.transport = transport;
  }
}
