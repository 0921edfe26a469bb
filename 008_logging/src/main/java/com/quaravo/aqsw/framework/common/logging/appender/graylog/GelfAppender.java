/*
 * Sends each logging event to Graylog as a GELF message built by GelfUtil from the base class
 * layouts and the shared JSONLayout settings. The Graylog client is set through a static setter,
 * so all instances share one. Until both the client and the layout are set, events are dropped.
 */
package com.quaravo.aqsw.framework.common.logging.appender.graylog;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.quaravo.aqsw.framework.common.graylog.client.api.ItxGraylogClient;
import com.quaravo.aqsw.framework.common.logging.appender.ItxAppenderBase;
import com.quaravo.aqsw.framework.common.logging.layout.JSONLayout;

/**
 * <p>
 * Implementación de un apender Graylog Extended logging format (GELF).
 */
public class GelfAppender extends ItxAppenderBase {


  private static ItxGraylogClient itxGraylogClient;


  private final GelfUtil util = new GelfUtil();


  public static void setItxGraylogClient(final ItxGraylogClient itxGraylogClient) {
    GelfAppender.itxGraylogClient = itxGraylogClient;
  }


  @Override
  protected void append(final ILoggingEvent event) {
    if (event == null) {
      return;
    }

    // Events arriving before setup are discarded, not queued; the notice goes to stdout only when
    // this class's own logger has debug enabled.
    if (itxGraylogClient == null) {
      if (this.logger.isDebugEnabled()) {
        System.out
            .println("DEBUG: itxGraylogClient not yet initialized. This log event will not be sent.");
      }
      return;
    }

    final JSONLayout layout = getLayout();

    if (layout == null) {
      if (this.logger.isDebugEnabled()) {
        System.out.println(
            "DEBUG: At GelfAppender: JSONLayout not yet initialized. This log event will not be sent.");
      }
      return;
    }

    itxGraylogClient.send(this.util.buildMessageFromLoggingEvent(this.shortMessageLayout,
        this.fullMessageLayout, event, layout.isIncludeFullMDC(), layout.isIncludeSourceInfo(),
        layout));

  }




}
