package com.quaravo.aqsw.framework.desktop.core.client;

import com.quaravo.aqsw.framework.desktop.core.exception.AppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

/**
 * Interface Cliente.
 *
 */
public interface UIClient {

	/**
	 * Inicializar el cliente.
	 *
	 * @param args Argumentos.
	 */
	void start(String[] args);

	/**
	 * Cerrar cliente.
	 */
	void shutdown();

	/**
	 * Handler de errores.
	 *
	 * @return AppThrowableHandler
	 */
	AppThrowableHandler getAppThrowableHandler();

	/**
	 * @return Pantalla inicial del cliente.
	 */
	ScreenWindow getInitialScreen();
}
