package com.quaravo.aqsw.framework.desktop.core.exception;

import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

/**
 * Interface para registrar el handler por defecto para las excepciones no capturadas.
 */
public interface AppThrowableHandler {

	/**
	 * Procesamiento de la excepción no capturada.
	 *
	 * @param screenWindow Ventana donde se ha producido la excepción.
	 * @param e            Excpeción a procesar.
	 */
	void handle(ScreenWindow screenWindow, Throwable e);
}
