/*
 * Logs an uncaught throwable at error level after putting screen and application identifiers into
 * the SLF4J MDC, so log patterns can show where it happened.
 */
package com.quaravo.aqsw.framework.desktop.core.exception;

import com.quaravo.aqsw.framework.desktop.core.application.ApplicationInfo;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Implementación de {@code AppThrowableHandler} para el registro de las excepciones utilizando el framework de
 * log SLF4J y realiza el rellenodel MDC.
 *
 */
public class LoggingThrowableHandler extends AbstractThrowableHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoggingThrowableHandler.class);

	private static final String SCREEN_ID_KEY = "_screen_id";
	private static final String SCREEN_NAME_KEY = "_screen_name";
	private static final String APP_ID_KEY = "_app_id";
	private static final String APP_VERSION_KEY = "_app_version";

	@Override
	protected void doHandle(final ScreenWindow screenWindow, final Throwable e) {
		// Fetched outside both try blocks, so a lookup failure escapes to
		// AbstractThrowableHandler.handle, which logs it and moves on to the next link.
		final ApplicationInfo applicationInfo = BeansFactory.getBean(ApplicationInfo.class);

		try {
			try {
				// The four keys are set only when a screen is present; any failure while reading
				// them is ignored so the throwable is still logged.
				if (screenWindow != null && screenWindow.getScreen() != null) {
					MDC.put(SCREEN_ID_KEY, screenWindow.getScreen().getScreenKey().getScreenId());
					MDC.put(SCREEN_NAME_KEY, screenWindow.getScreen().getScreenName());
					MDC.put(APP_ID_KEY, applicationInfo.getApplicationId());
					MDC.put(APP_VERSION_KEY, applicationInfo.getApplicationVersion());
				}
			} catch (final Exception e1) { // NOSONAR HomeGrownException
				// No hacer nada
			}

			LOGGER.error(e.getMessage(), e);
		} finally {
			// Removes every MDC entry of the calling thread, not only these four keys.
			MDC.clear();
		}
	}
}
