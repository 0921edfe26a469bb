/*
 * Runs a LoggingThrowableHandler chain while the desktop core context is open and captures its log
 * output with a Logback ListAppender attached to its logger. The chain logs the error once, with
 * the screen key and name and the application id and version in the MDC. It then passes the same
 * Throwable to each appended handler in order, and a handler that throws does not stop the next
 * one. The MDC must be empty afterwards, so the handler's entries are removed once it has logged.
 */
package com.quaravo.aqsw.framework.desktop.core.exception;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.DesktopCoreContext;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

class LoggingThrowableHandlerTest {

	@Test
	void theChainLogsTheErrorWithTheScreenAndApplicationInTheMdcAndHandsItOnEvenAfterAFailingHandler() {
		// Deep stubs make window.getScreen() return a mock whose key and name are stubbed on the
		// next lines.
		final ScreenWindow window = mock(ScreenWindow.class, RETURNS_DEEP_STUBS);
		when(window.getScreen().getScreenKey()).thenReturn(new ScreenKey("DEMO01"));
		when(window.getScreen().getScreenName()).thenReturn("Demo screen");
		final List<Throwable> handedOn = new ArrayList<>();
		final ListAppender<ILoggingEvent> appender = new ListAppender<>();
		appender.start();
		final Logger logger = (Logger) LoggerFactory.getLogger(LoggingThrowableHandler.class);
		logger.addAppender(appender);
		final IllegalStateException error = new IllegalStateException("boom");

		try {
			// The expected MDC holds DEMO and 1.0.0, the app.id and app.version values
			// DesktopCoreContext sets, so the chain is run while that context is open.
			DesktopCoreContext.runner().run(context -> new LoggingThrowableHandler()
					.append(handler((screenWindow, e) -> {
						throw new IllegalArgumentException("failing handler");
					})).append(handler((screenWindow, e) -> handedOn.add(e))).handle(window, error));
		} finally {
			// Detaching in finally keeps the appender off the shared logger even when the run
			// fails.
			logger.detachAppender(appender);
		}

		assertThat(appender.list).hasSize(1);
		assertThat(appender.list.get(0).getThrowableProxy().getMessage()).isEqualTo("boom");
		assertThat(appender.list.get(0).getMDCPropertyMap()).isEqualTo(Map.of("_screen_id", "DEMO01",
				"_screen_name", "Demo screen", "_app_id", "DEMO", "_app_version", "1.0.0"));
		assertThat(MDC.getCopyOfContextMap()).isNullOrEmpty();
		assertThat(handedOn).containsExactly(error);
	}

	/**
	 * Adapts a lambda to AbstractThrowableHandler so each handler in the chain only has to supply
	 * doHandle.
	 */
	private static AbstractThrowableHandler handler(final AppThrowableHandler body) {
		return new AbstractThrowableHandler() {
			@Override
			protected void doHandle(final ScreenWindow screenWindow, final Throwable e) {
				body.handle(screenWindow, e);
			}
		};
	}
}
