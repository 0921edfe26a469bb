package com.quaravo.aqsw.framework.desktop.core.login;

import java.io.Serializable;

/**
 * Credenciales de acceso del usuario de escritorio: usuario y clave.
 */
public class Login implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String user;

	private final String pass;

	public Login(final String user, final String pass) {
		this.user = user;
		this.pass = pass;
	}

	public String getUser() {
		return user;
	}

	public String getPass() {
		return pass;
	}
}
