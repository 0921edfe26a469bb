/*
 * A runtime exception that carries an error code, the class it was raised for, a root cause,
 * message parameters, a translated flag and an optional user message. Constructors without an
 * explicit code assign a random UUID string. Those given a class prefix the message with the
 * class's fully qualified name. getMessage prefers the user message when it is set.
 * ExceptionHandlerAspect returns an exception whose translated flag is true without further
 * handling.
 */
package com.quaravo.aqsw.framework.common.core.exception;

import java.util.UUID;

@Deprecated
public class FrameworkException extends RuntimeException {

    private static final long serialVersionUID = -5483436101127483188L;

    /**
     * Every constructor overwrites this, either with a fresh UUID or with the code passed in,
     * which may be null.
     */
    private String errorCode = "Unknown_Error_Code";
    /**
     * Only the class-taking constructors and the setter fill this. Other constructors given a
     * cause leave it null, although getCause still returns that cause.
     */
    private Throwable rootException;
    private Class<?> classException;
    /**
     * False until setTranslated(true) is called.
     */
    private boolean translated = false;
    private Object[] params = null;
    private String userMessage;

    public FrameworkException() {
        super();
        errorCode = createErrorCode();
    }

    public FrameworkException(final Class<?> classWithException, final String msg) {
        // A null cause is passed on. classWithException must be non-null, because the target
        // constructor calls getName on it.
        this(classWithException, null, msg);
    }

    public FrameworkException(final Class<?> classWithException, final String msg, final Object[] params) {
        this(classWithException, null, msg, params);
    }

    public FrameworkException(final Class<?> classWithException, final Throwable cause, final String message) {
        // For class com.x.Foo and message "boom", the message becomes "[com.x.Foo]: boom".
        super("[" + classWithException.getName() + "]: " + message, cause);
        this.classException = classWithException;
        this.rootException = cause;
        errorCode = createErrorCode();
    }

    public FrameworkException(final Class<?> classWithException, final Throwable cause, final String message,
            final Object[] params) {
        super("[" + classWithException.getName() + "]: " + message, cause);
        this.classException = classWithException;
        this.rootException = cause;
        errorCode = createErrorCode();
        this.params = params;
    }

    public FrameworkException(final String message) {
        super(message);
        errorCode = createErrorCode();
    }

    public FrameworkException(final String message, final Object[] params) {
        super(message);
        errorCode = createErrorCode();
        this.params = params;
    }

    public FrameworkException(final String message, final Throwable cause) {
        super(message, cause);
        errorCode = createErrorCode();
    }

    public FrameworkException(final String message, final Throwable cause, final Object[] params) {
        super(message, cause);
        errorCode = createErrorCode();
        this.params = params;
    }

    public FrameworkException(final Throwable cause) {
        super(cause);
        errorCode = createErrorCode();
    }

    /**
     *
     * @param classWithException
     *            classWithException
     * @param message
     *            message
     * @param cause
     *            cause
     * @param errorCode
     *            errorCode
     * @param params
     *            params
     */
    public FrameworkException(final Class<?> classWithException, final String message, final Throwable cause,
            final String errorCode, final Object[] params) {
        // This is the only constructor that accepts a null class, in which case the message is
        // kept unprefixed. The error code is taken as given with no UUID generated, and
        // rootException is not set.
        super(classWithException != null ? "[" + classWithException.getName() + "]: " + message : message, cause);
        this.classException = classWithException;
        this.errorCode = errorCode;
        this.params = params;
    }

    public FrameworkException(final Throwable cause, final String errorCode) {
        // The message is null here, so getMessage returns null unless a user message is set. This
        // differs from the Throwable-only constructor, which takes the cause's text.
        this(null, null, cause, errorCode, null);
    }

    public FrameworkException(final String message, final Throwable cause, final String errorCode) {
        this(null, message, cause, errorCode, null);
    }

    /**
     *
     * @return Error Code
     */
    private String createErrorCode() {
        // A random UUID gives each instance a distinct 36-character code.
        return String.valueOf(UUID.randomUUID());
    }

    /**
     * Accede al atributo translated.
     *
     * @return the translated
     */
    public boolean isTranslated() {
        return translated;
    }

    /**
     * Establece el atributo translated.
     *
     * @param translated
     *            boolean translated
     */
    public void setTranslated(final boolean translated) {
        this.translated = translated;
    }

    /**
     * Accede al atributo error code.
     *
     * @return the error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Establece el atributo error code.
     *
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * rootException.
     * 
     * @return the rootException
     */
    public Throwable getRootException() {
        return rootException;
    }

    /**
     * rootException.
     * 
     * @param rootException
     *            the rootException to set
     */
    public void setRootException(final Throwable rootException) {
        this.rootException = rootException;
    }

    /**
     * classException.
     * 
     * @return the classException
     */
    public Class<?> getClassException() {
        return classException;
    }

    /**
     * classException.
     * 
     * @param classException
     *            the classException to set
     */
    public void setClassException(final Class<?> classException) {
        this.classException = classException;
    }

    /**
     * @return the params
     */
    public Object[] getParams() {
        return params;
    }

    /**
     * @param params
     *            the params to set
     */
    public void setParams(final Object[] params) {
        this.params = params;
    }

    /**
     * @return the userMessage
     */
    public String getUserMessage() {
        return userMessage;
    }

    /**
     * @param userMessage
     *            the userMessage to set
     */
    public void setUserMessage(final String userMessage) {
        this.userMessage = userMessage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // A non-empty user message replaces the constructed message, class prefix included. Null
        // or "" falls back to the original message.
        if (getUserMessage() != null && !getUserMessage().isEmpty()) {
            return getUserMessage();
        }
        return super.getMessage();
    }

}
