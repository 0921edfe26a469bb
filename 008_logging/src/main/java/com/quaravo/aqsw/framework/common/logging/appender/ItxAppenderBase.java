/*
 * Base for logback appenders that prepares a short and a full message pattern layout, records the
 * host name at start and holds a JSON layout shared through a static field. Subclasses format
 * events with the two layouts, so start must run first: it fills any layout left null with a
 * default pattern, then marks the appender started.
 */
package com.quaravo.aqsw.framework.common.logging.appender;

import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Layout;
import ch.qos.logback.core.UnsynchronizedAppenderBase;

import com.quaravo.aqsw.framework.common.logging.appender.graylog.GelfUtil;
import com.quaravo.aqsw.framework.common.logging.layout.JSONLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ItxAppenderBase extends UnsynchronizedAppenderBase<ILoggingEvent> {


  protected final Logger logger = LoggerFactory.getLogger(this.getClass());

  private String hostName;

  private final GelfUtil util = new GelfUtil();

  /**
   * The full pattern is the message plus the exception with root cause first; the short one keeps
   * only a short stack trace.
   */
  private static final String DEFAULT_FULL_MESSAGE_PATTERN = "%m%rEx";
  private static final String DEFAULT_SHORT_MESSAGE_PATTERN = "%m%ex{short}";

  protected Layout fullMessageLayout;
  protected Layout shortMessageLayout;

  /**
   * Static, so one setLayout call applies to every instance of every subclass; it stays null until
   * set.
   */
  private static JSONLayout layout;

  @Override
  public void start() {
    if (this.fullMessageLayout == null) {
      this.fullMessageLayout = initNewPatternLayout(DEFAULT_FULL_MESSAGE_PATTERN);
    }
    if (this.shortMessageLayout == null) {
      this.shortMessageLayout = initNewPatternLayout(DEFAULT_SHORT_MESSAGE_PATTERN);
    }

    // Replaces any host name given through setHostName before start with the one GelfUtil
    // resolved.
    this.hostName = this.util.getHostName();

    super.start();
  }


  private PatternLayout initNewPatternLayout(final String pattern) {
    final PatternLayout layout = new PatternLayout();
    layout.setPattern(pattern);
    layout.setContext(getContext());
    // An unstarted PatternLayout returns empty text, so the layout is started before it is handed
    // back.
    layout.start();
    return layout;
  }


  public static JSONLayout getLayout() {
    return layout;
  }

  public static void setLayout(final JSONLayout layout) {
    ItxAppenderBase.layout = layout;
  }

  public String getHostName() {
    return this.hostName;
  }

  public void setHostName(final String hostName) {
    this.hostName = hostName;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("ItxAppenderBase [");
    builder.append(" includeSourceInfo=");
    builder.append(", hostName=");
    builder.append(this.hostName);
    builder.append(", util=");
    builder.append(this.util);
    builder.append("]");
    return builder.toString();
  }


}
