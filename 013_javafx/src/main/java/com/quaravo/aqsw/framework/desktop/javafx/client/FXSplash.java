package com.quaravo.aqsw.framework.desktop.javafx.client;

import com.quaravo.aqsw.framework.desktop.core.client.SplashWindow;
import com.quaravo.aqsw.framework.desktop.core.client.UIClientContext;
import com.quaravo.aqsw.libjfxcomponents.preloader.FXProgressNotificationLauncher;

import java.util.Map;

import javafx.application.Application;

/**
 * Clase que define todos los métodos para mostrar, actualizar y
 * cerrar la ventana Splash de JavaFX
 */
public class FXSplash implements SplashWindow {

	/**
	 * Método vacío que se utiliza para mostrar la ventana splash de JavaFX
	 */
	@Override
	public void show() {
	};

	/**
	 * Método encargado de actualizar la ventana splash, se recibe el porcentaje
	 * de carga y el mensaje a mostrar
	 *
	 * @param parameters
	 */
	@Override
	public void setProgress(final Map<?, ?> parameters) {
		// "splash.message" must map to a String and "splash.progress" to a Double, otherwise the
		// cast throws. A missing key gives null.
		final String message = (String) parameters.get("splash.message");
		final Double progress = (Double) parameters.get("splash.progress");

		// This only works when the registered UI client is a JavaFX Application, as FXClient is
		// once its init has run.
		final Application application = (Application) UIClientContext.getInstance().getUiClient();
		application.notifyPreloader(new FXProgressNotificationLauncher(progress, message));
	}

	/**
	 * Método vacío que se utiliza para cerrar la ventana splash de JavaFX
	 */
	@Override
	public void close() {
	}
}
