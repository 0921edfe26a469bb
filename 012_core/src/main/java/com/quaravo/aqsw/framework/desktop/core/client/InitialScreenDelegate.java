package com.quaravo.aqsw.framework.desktop.core.client;

import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

/**
 * Interface para la creacion de delegado para la creacion de la pantalla inicial
 * del cliente.
 */
public interface InitialScreenDelegate {

	/**
	 * Carga la pantalla inicial.
	 */
	void createInitialScreen();

	/**
	 * @return ScreenWindow de la pantalla inicial.
	 */
	ScreenWindow getInitialScreen();
}
