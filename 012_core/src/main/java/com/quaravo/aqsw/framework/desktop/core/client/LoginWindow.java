package com.quaravo.aqsw.framework.desktop.core.client;

/**
 * Ventana de login.
 */
public interface LoginWindow {

	/**
	 * Abre la ventana de Login.
	 */
	void open();

	/**
	 * @return <b>true</b>
	 *         si el usuario se ha autentificado.
	 */
	boolean isAuthenticationOk();

	/**
	 * Cierra la ventana de Login.
	 */
	void close();
}
