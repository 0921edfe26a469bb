package com.quaravo.aqsw.framework.desktop.core.session.exception;

import com.quaravo.aqsw.framework.desktop.core.exception.DesktopException;

/**
 * The user could not be signed in. Title and message are i18n keys, shown by the error dialog.
 */
public class LoginException extends DesktopException {

	private static final long serialVersionUID = 1L;

	public LoginException(final String message) {
		super(message);
	}

	public LoginException(final String title, final String message) {
		super(title, message);
	}

	public LoginException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
