package com.quaravo.aqsw.framework.desktop.javafx.client;

import com.quaravo.aqsw.framework.desktop.core.client.UIClient;
import com.quaravo.aqsw.framework.desktop.core.client.UIClientContext;
import com.quaravo.aqsw.framework.desktop.core.exception.AppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.javafx.client.dev.InitialScreenWindowBuilder;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.application.Preloader;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que hereda de Application, y se encarga de realizar la inicialización de
 * la aplicación con JavaFX
 */
public class FXClient extends Application implements UIClient {
	private static final Logger LOGGER = LoggerFactory.getLogger(FXClient.class);
	private UIClient client = null;

	/**
	 * Método de inicialización de la aplicación, reemplaza las variables de
	 * entrada
	 *
	 * @throws Exception
	 */
	@Override
	public void init() throws Exception {
		try {
			super.init();

			// Registered first so that FXSplash and the error handling below can reach this
			// Application through UIClientContext.
			UIClientContext.getInstance().setUiClient(this);

			this.client = new FXBaseClient();

			// Only unnamed parameters are processed; named "--key=value" parameters appear only in
			// the raw list that is logged.
			final List<String> args = getParameters().getUnnamed();
			LOGGER.warn("Raw : {}", getParameters().getRaw());

			// "-D" arguments become system properties before the client starts, so everything
			// started afterwards can read them.
			final String[] savedArgs = configureSystemProperties(args);

			final InitialScreenWindowBuilder builder = new InitialScreenWindowBuilder();

			// Delegamos en el builder la creación de la ventana inicial, puede
			// ser la ventana por defecto del framework o la configurada por el
			// usuario
			((FXBaseClient) this.client).setInitialScreenDelegate(builder);

			// The whole client startup runs inside init, before JavaFX calls start(Stage).
			start(savedArgs);
		} catch (final Exception error) {
			LOGGER.error(error.getMessage(), error);
			final AppThrowableHandler appThrowableHandler = UIClientContext.getInstance().getUiClient()
					.getAppThrowableHandler();
			try {
				if (appThrowableHandler != null) {
					// The handler receives no window, because no screen exists yet at this point.
					appThrowableHandler.handle(null, error);
				}
			} catch (final Exception e) {
				LOGGER.error(e.getMessage(), e);
			} finally {

				final String msg = "Exception in Application init method";
				// Runs in finally, so the preloader is told about the failure even when the
				// handler itself throws.
				final Preloader.ErrorNotification errorNotification = new Preloader.ErrorNotification(null, msg, error);
				notifyPreloader(errorNotification);
			}

			// Rethrown so that JavaFX aborts the launch instead of calling start(Stage).
			throw error;
		}
	}

	/**
	 * Configura las propiedades del sistema, intercepta las propiedades de JVM
	 * de la forma -DvarName=VarValue y las establecemos
	 *
	 * @param args
	 *            Argumentos de entrada
	 * @return Un String[] con el resto de argumentos que no hemos parseado
	 */
	public static String[] configureSystemProperties(final List<String> args) {
		// Example: "-Dfoo = a=b" sets property "foo" to "a=b". "-Dfoo" with no "=" is returned as
		// a plain argument. Null entries are dropped, and a null list gives an empty array.
		final List<String> arguments = new ArrayList<>();
		if (args != null) {
			for (String value : args) {
				if (value != null) {
					value = value.trim();

					if (value.startsWith("-D") && value.contains("=")) {
						// The split limit of 2 keeps any further "=" inside the value.
						final String[] keyAndValue = value.substring(2).split("=", 2);

						final String propertyKey = keyAndValue[0].trim();
						final String propertyValue = keyAndValue[1].trim();

						LOGGER.warn("Establecer {} propiedad : {} con valor : {}", value, propertyKey, propertyValue);

						System.setProperty(propertyKey, propertyValue);

					} else {
						arguments.add(value);
					}
				}
			}
		}

		return arguments.toArray(new String[arguments.size()]);
	}

	public void start(final String[] args) {
		this.client.start(args);
	}

	public void shutdown() {
		this.client.shutdown();
	}

	@Override
	public AppThrowableHandler getAppThrowableHandler() {
		return this.client.getAppThrowableHandler();
	}

	public ScreenWindow getInitialScreen() {
		return this.client.getInitialScreen();
	}

	/**
	 * Inicia la aplicación, abre la pantalla inicial del cliente
	 *
	 * @param primaryStage
	 * @throws Exception
	 */
	@Override
	public void start(final Stage primaryStage) throws Exception {
		// primaryStage is not used; the client's own initial screen window is opened instead.
		if (this.client != null) {
			final ScreenWindow initialScreen = this.client.getInitialScreen();

			if (initialScreen != null) {
				initialScreen.doOpen();
			}
		}
	}

	/**
	 * Método de finalización, llama al shutdown
	 *
	 * @throws Exception
	 */
	@Override
	public void stop() throws Exception {
		this.client.shutdown();
	}
}
