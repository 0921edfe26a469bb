/*
 * Turns a logback event into a GELF message: short and full text from two pattern layouts, the
 * level mapped to GELF, logger and thread names, an error code for FrameworkException, the Java
 * version, the marker name and any extra fields from the JSONLayout. A map form of the same
 * message is also offered. The host name is resolved once when the class loads and shared by every
 * instance. Two helpers map a transport name and a logback level to their GELF values.
 */
package com.quaravo.aqsw.framework.common.logging.appender.graylog;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.Context;
import ch.qos.logback.core.Layout;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.common.graylog.client.GelfMessageConverter;
import com.quaravo.aqsw.framework.common.logging.layout.JSONLayout;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.graylog2.gelfclient.GelfMessage;
import org.graylog2.gelfclient.GelfMessageBuilder;
import org.graylog2.gelfclient.GelfMessageLevel;
import org.graylog2.gelfclient.GelfTransports;
import org.slf4j.Marker;

public class GelfUtil {

  private static String hostname = null;

  static {
    // Default kept when the local host name cannot be resolved; the exception is only printed.
    hostname = "localhost";
    try {
      hostname = InetAddress.getLocalHost().getHostName();
    } catch (final UnknownHostException e) {
      System.out.println("WARN: Graylog appender failed to resolve hostName " + e);
    }
  }

  /**
   * Compares the text case-insensitively with each transport's toString, so "udp" gives UDP; null
   * or any other text falls back to TCP with a warning.
   */
  GelfTransports toGelfTransport(final String protocol) {
    if (protocol == null) {
      System.out.println("WARN: Not defined GELF transport");
      return GelfTransports.TCP;
    }

    if (GelfTransports.TCP.toString().equalsIgnoreCase(protocol)) {
      return GelfTransports.TCP;
    } else if (GelfTransports.UDP.toString().equalsIgnoreCase(protocol)) {
      return GelfTransports.UDP;
    }
    System.out.println("WARN: Value not expected for GELF transport");
    return GelfTransports.TCP;
  }

  GelfMessageLevel toGelfMessageLevel(final Level level) {
    // Only INFO, WARN and ERROR have their own mapping; DEBUG, TRACE and any other level become
    // GELF DEBUG.
    switch (level.levelInt) {
      case Level.INFO_INT:
        return GelfMessageLevel.INFO;
      case Level.WARN_INT:
        return GelfMessageLevel.WARNING;
      case Level.ERROR_INT:
        return GelfMessageLevel.ERROR;
      case Level.DEBUG_INT:
      default:
        return GelfMessageLevel.DEBUG;
    }
  }

  public String getHostName() {
    return hostname;
  }

  public Map<String, Object> buildMapMessageFromLoggingEvent(final Context context,
      final Layout shortMessageLayout, final Layout fullMessageLayout, final ILoggingEvent event,
      final boolean includeFullMDC, final boolean includeSourceInfo,
      final JSONLayout<ILoggingEvent> layout) {

    // The map is converted from the same GelfMessage the other method builds, so both forms carry
    // the same fields.
    final GelfMessage gelfMessage = this.buildMessageFromLoggingEvent(shortMessageLayout,
        fullMessageLayout, event, includeFullMDC, includeSourceInfo, layout);

    return GelfMessageConverter.convertToMap(gelfMessage);
  }

  public GelfMessage buildMessageFromLoggingEvent(final Layout shortMessageLayout,
      final Layout fullMessageLayout, final ILoggingEvent event, final boolean includeFullMDC,
      final boolean includeSourceInfo, final JSONLayout<ILoggingEvent> layout) {

    // The short layout gives the GELF short message; names starting with an underscore are GELF
    // additional fields.
    final GelfMessageBuilder builder = new GelfMessageBuilder(shortMessageLayout.doLayout(event),
        this.getHostName()).timestamp(event.getTimeStamp())
            .level(this.toGelfMessageLevel(event.getLevel()))
            .additionalField("_loggerName", event.getLoggerName())
            .additionalField("_threadName", event.getThreadName());



    builder.fullMessage(fullMessageLayout.doLayout(event));

    final IThrowableProxy throwableProxy = event.getThrowableProxy();
    if (throwableProxy != null) {
      // Matches the exact recorded class name, so a subclass of FrameworkException adds no
      // _errorCode.
      if (FrameworkException.class.getCanonicalName().equals(throwableProxy.getClassName())) {
        final ThrowableProxy throwableProxyImpl = (ThrowableProxy) throwableProxy;
        final Throwable throwable = throwableProxyImpl.getThrowable();
        builder.additionalField("_errorCode", ((FrameworkException) throwable).getErrorCode());
      }
    }

    builder.additionalField("_java_version", System.getProperty("java.version"));

    final Marker marker = event.getMarker();
    if (marker != null) {
      builder.additionalField("_marker", marker.getName());
    }


    // JSONLayout fields are added after the fixed ones; a null or empty map adds nothing.
    if (layout != null) {
      final Map<String, Object> appenderAdditionalFields = layout.mapFields(event);
      if (appenderAdditionalFields != null && !appenderAdditionalFields.isEmpty()) {
        builder.additionalFields(appenderAdditionalFields);
      }
    }

    return builder.build();
  }
}
