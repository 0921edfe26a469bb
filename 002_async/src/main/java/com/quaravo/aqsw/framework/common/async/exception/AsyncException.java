/*
 * Exception used to rethrow uncaught async failures, passing message, cause and invocation
 * arguments to FrameworkException.
 */
package com.quaravo.aqsw.framework.common.async.exception;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;

public class AsyncException extends FrameworkException {
  public AsyncException(final String additionalMessage, final Throwable cause, final Object[] params) {
    super(additionalMessage, cause, params);
  }
}
