/*
 * Unchecked wrapper for checked exceptions thrown by an intercepted method, keeping the original
 * as its cause.
 */
package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask.exception;

public class LongRunningTaskException extends RuntimeException {

	private static final long serialVersionUID = 8699088995466627887L;

	public LongRunningTaskException(final Throwable cause) {
		super(cause);
	}

}
