package com.quaravo.aqsw.framework.desktop.core.client;

import java.util.Map;

/**
 * Ventana Splash.
 */
public interface SplashWindow {

	/**
	 * Clave para el mensaje.
	 */
	String MESSAGE_KEY = "splash.message";
	/**
	 * Clave para el progreso de carga.
	 */
	String PROGRESS_KEY = "splash.progress";

	/**
	 * Muestra la pantalla SplashScreen de carga de aplicación.
	 */
	void show();

	/**
	 * Asigna los parametros al mensaje.
	 *
	 * @param parameters Parámetros con los datos del mensaje y progreso
	 */
	void setProgress(Map<?, ?> parameters);

	/**
	 * Cierra la ventana del Splash.
	 */
	void close();

}
