package com.quaravo.aqsw.framework.desktop.javafx.client;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerIntegrationType;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.aqsw.framework.desktop.core.appmanager.listeners.ApplicationShutdownListener;
import com.quaravo.aqsw.framework.desktop.core.appmanager.listeners.LockedVersionListener;
import com.quaravo.aqsw.framework.desktop.core.client.AbstractBaseClient;
import com.quaravo.aqsw.framework.desktop.core.client.SplashWindow;
import com.quaravo.aqsw.framework.desktop.core.exception.AppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.javafx.appmanager.listeners.OpenFXScreenListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManagerContext;

import java.util.Locale;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Clase encargada de realizar la inicialización de una aplicación JavaFX
 */
public class FXBaseClient extends AbstractBaseClient<Stage> {

	/**
	 * Constructor por defecto
	 */
	public FXBaseClient() {
		// Set as soon as the client is constructed, so later reads of
		// "appmanager.integration.type" see the JAVAFX integration type.
		System.setProperty("appmanager.integration.type",
				ApplicationManagerIntegrationType.JAVAFX.toString());
	}

	/**
	 * Crea la ventana para el Splash
	 */
	@Override
	protected SplashWindow createSplashWindow() {
		// FXSplash draws no window of its own. Progress updates are forwarded to the JavaFX
		// preloader instead.
		return new FXSplash();
	}

	/**
	 * Lanza la aplicación pasando por parámetro los argumentos de entrada
	 * @param args: Los argumentos de entrada
	 */
	@Override
	protected void launch(final String[] args) {
		// launch itself returns normally on failure. The caught exception is rethrown later on the
		// JavaFX application thread, where the toolkit's error handling sees it.
		try {
			super.launch(args);
		} catch (final Exception e) {
			// Se relanza la excepción en el hilo de JavaFX
			Platform.runLater(() -> sneakyThrow(e));

		}
	}

	/**
	 * Cargamos la internacionalizacion y los estilos por defecto de nuestra aplicación.
	 */
	@Override
	protected void initialize() {
		// Cargamos la internacionalizacion para libJfxComponents
		ResourceBundleContext.setResourceBundle(BeansFactory.getBean(I18nResolver.class)
				.getResourceBundle(Locale.getDefault()));
		// The libjfxcomponents static contexts are filled from Spring beans, so the bean factory
		// must be ready before initialize runs.
		ServiceExecutorContext.setServiceExecutor(BeansFactory.getBean(ServiceExecutor.class));
		StyleManagerContext.getStyleManager().initialize();
	}

	/**
	 * Evita que la aplicación se cierre implícitamente al cerrarse la última ventana.
	 */
	@Override
	protected void createAppManagerManageLoop() {
		// Without this, closing the last JavaFX window would shut down the toolkit while the
		// application manager loop still expects to open screens.
		Platform.setImplicitExit(false);
	}

	@Override
	protected void closeVM() {
		// The JavaFX toolkit is stopped before the superclass runs its own VM shutdown.
		Platform.exit();
		super.closeVM();
	}

	/**
	 * Registra los listeners de apertura de pantalla, cierre de la aplicación y
	 * bloqueo de versión.
	 */
	@Override
	protected void registerApplicationListeners() {

		this.appManagerClient.registerApplicationManagerEventListener(
				ApplicationManagerEvent.INTERNAL_EVENTS.OPEN_SCREEN.toString(), null, new OpenFXScreenListener());
		this.appManagerClient.registerApplicationManagerEventListener(
				ApplicationManagerEvent.INTERNAL_EVENTS.APPLICATION_SHUTDOWN.toString(), null,
				ApplicationShutdownListener.getInstance());
		this.appManagerClient.registerApplicationManagerEventListener(
				ApplicationManagerEvent.INTERNAL_EVENTS.LOCK_VERSION.toString(), null,
				new LockedVersionListener());
	}

	@Override
	public AppThrowableHandler getAppThrowableHandler() {
		return BeansFactory.getBean(AppThrowableHandler.class);
	}

	/**
	 * The generic cast is erased at runtime, so any Throwable, checked or not, is thrown unchanged
	 * without a throws clause at the call site.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
