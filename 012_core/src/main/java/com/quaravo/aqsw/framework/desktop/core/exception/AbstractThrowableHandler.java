/*
 * Chains error handlers as a singly linked list: append adds to the tail, and handle runs each
 * link's doHandle in order, passing along the same window and throwable.
 */
package com.quaravo.aqsw.framework.desktop.core.exception;

import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use the Chain of Responsibility pattern.
 */
public abstract class AbstractThrowableHandler implements AppThrowableHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractThrowableHandler.class);

	private AbstractThrowableHandler next;

	/**
	 * Recurses to the tail and returns this, so calls can be chained from the head.
	 */
	public final AbstractThrowableHandler append(final AbstractThrowableHandler handler) {
		if (next == null) {
			next = handler;
		} else {
			next.append(handler);
		}
		return this;
	}

	@Override
	public final void handle(final ScreenWindow screenWindow, final Throwable e) {
		try {
			doHandle(screenWindow, e);
		} catch (final Throwable t) {
			LOGGER.error("{}", t.getMessage(), t);
		}
		if (next != null) {
			next.handle(screenWindow, e);
		}
	}

	protected abstract void doHandle(final ScreenWindow screenWindow, final Throwable e);
}
