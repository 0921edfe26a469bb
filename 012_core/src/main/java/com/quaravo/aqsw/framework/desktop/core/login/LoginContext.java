package com.quaravo.aqsw.framework.desktop.core.login;

/**
 * Holds the credentials the user signed in with, or null when access goes through SPNEGO. Read from the
 * start-up, JavaFX and HTTP threads.
 */
public class LoginContext {

	private volatile Login login;

	public Login getLogin() {
		return login;
	}

	public void setLogin(final Login login) {
		this.login = login;
	}
}
