/*
 * A subtype of FrameworkException that adds no state. Each constructor forwards to a matching
 * FrameworkException constructor, so error codes, the class-name message prefix and params behave
 * exactly as in the parent.
 */
package com.quaravo.aqsw.framework.common.core.exception;

@Deprecated
public class ApplicationException extends FrameworkException {
    private static final long serialVersionUID = -924933161755593844L;

    public ApplicationException() {
        super();
    }

    public ApplicationException(final Class<?> classWithException, final String msg) {
        super(classWithException, msg);
    }

    public ApplicationException(final Class<?> classWithException, final String msg, final Object[] params) {
        super(classWithException, msg, params);
    }

    /**
     * This takes the message before the cause but calls the parent's (class, cause, message) form.
     * The message therefore gets the "[class name]: " prefix, and the cause is also kept as
     * rootException.
     */
    public ApplicationException(final Class<?> classWithException, final String message, final Throwable cause) {
        super(classWithException, cause, message);
    }

    /**
     * Same argument reordering as above, with params also stored.
     */
    public ApplicationException(final Class<?> classWithException, final String message, final Throwable cause,
            final Object[] params) {
        super(classWithException, cause, message, params);
    }

    public ApplicationException(final String message) {
        super(message);
    }

    public ApplicationException(final String message, final Object[] params) {
        super(message, params);
    }

    public ApplicationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ApplicationException(final String message, final Throwable cause, final Object[] params) {
        super(message, cause, params);
    }

    public ApplicationException(final Throwable cause) {
        super(cause);
    }

}
