/*
 * Unchecked exception that wraps a failure raised while loading an FXML document, so callers of
 * the loader manager need not catch IOException.
 */
package com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.exception;

public class FxmlLoaderException extends RuntimeException {

    private static final long serialVersionUID = -5378730254527013673L;

    public FxmlLoaderException(Throwable cause) {
        super(cause);
    }

    public FxmlLoaderException(String message, Throwable cause) {
        super(message, cause);
    }

}
