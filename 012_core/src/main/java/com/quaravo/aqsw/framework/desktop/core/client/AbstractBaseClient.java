package com.quaravo.aqsw.framework.desktop.core.client;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerClient;
import com.quaravo.appmanager.desktopclient.api.ApplicationManagerClientFactory;
import com.quaravo.aqsw.framework.common.core.processor.BeanInitModeFactoryPostProcessor;
import com.quaravo.aqsw.framework.desktop.core.application.ApplicationInfo;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationCloseEvent;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationEventPublisherHolder;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationInitializedEvent;
import com.quaravo.aqsw.framework.desktop.core.beans.enums.BeanLoadTypeEnum;
import com.quaravo.aqsw.framework.desktop.core.beans.utils.BeanLoadTypeUtils;
import com.quaravo.aqsw.framework.desktop.core.exception.AppThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.util.StopWatch;

/**
 * Clase base del cliente.
 *
 * @param <T> Pantalla principal.
 */
public abstract class AbstractBaseClient<T> implements UIClient {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBaseClient.class);

	protected ApplicationManagerClient appManagerClient;

	protected static UIClient uiClient;
	/**
	 * Pantalla inicial del cliente.
	 */
	protected T initialScreen;
	/**
	 * Delegado para la creacion de la pantalla inicial del cliente.
	 */
	private InitialScreenDelegate initialScreenDelegate;

	/**
	 * Splash Window.
	 */
	private SplashWindow splashWindow;

	/**
	 * Número de inicializaciones del applicacion que van a gestionarse.
	 */
	private final double numberOfLogInitialization = 5D;
	/**
	 * Parte del total.
	 */
	private final double progressStep = 1D / (numberOfLogInitialization + 1D);
	/**
	 * Parte del progreso actual.
	 */
	private double currentProgress = 0D;

	@Override
	public void start(final String[] args) {
		launch(args);
	}

	/**
	 * Cierre de la aplicación: logout, fin del gestor y cierre de la máquina virtual.
	 */
	@Override
	public void shutdown() {
		// Order matters: logout, then finish the manager, then publish the close event, then exit.
		// Only the last two steps are guarded, so their failures are logged and exit is still
		// reached.
		final SessionManager sessionManager = BeansFactory.getBean(SessionManager.class);
		sessionManager.logout();

		try {
			appManagerClient.finish();
		} catch (final Throwable t) {
			LOGGER.error(t.getMessage(), t);
		}

		try {
			final ApplicationEventPublisher applicationEventPublisher = ApplicationEventPublisherHolder
					.getApplicationEventPublisher();
			applicationEventPublisher.publishEvent(new ApplicationCloseEvent(sessionManager));
		} catch (final Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

		// System.exit does not return; nothing should be placed after this call.
		closeVM();
	}

	/**
	 * Cerramos la máquina virtual.
	 */
	protected void closeVM() {
		System.exit(0);
	}

	/**
	 * Definir delegado para la creacion de la pantalla inicial del
	 * cliente.
	 *
	 * @param delegate Delegado
	 */
	public void setInitialScreenDelegate(final InitialScreenDelegate delegate) {
		initialScreenDelegate = delegate;
	}

	/**
	 * Arranque del cliente.
	 *
	 * @param args Argumentos.
	 */
	protected void launch(final String[] args) {
		doMain(args);
	}

	/**
	 * Proceso de inicialización cliente.
	 *
	 * @param args Argumentos.
	 */
	protected void doMain(final String[] args) {

		splashWindow = createSplashWindow();
		// The splash is optional. When it is null, notifyProcess only logs the message.
		if (splashWindow != null) {
			splashWindow.show();
		}

		// Any exception from initialization propagates out of doMain, and the client window is not
		// created.
		initializeApp(args); // Proceso de inicialización

		if (splashWindow != null) {
			splashWindow.close();
		}

		createClientWindow();
	}

	/**
	 * @return Progreso actual.
	 */
	protected double getCurrentProgress() {
		// Each call adds one sixth (progressStep = 1 / (5 + 1) ≈ 0.167) and returns the running
		// total. initializeApp calls it five times, giving 1/6, 2/6, … 5/6 ≈ 0.83. The bar never
		// reaches 1 here, and a seventh call would pass 1.
		currentProgress += progressStep;
		return currentProgress;
	}

	/**
	 * Inicialización de cliente.
	 * <p>
	 * Pasos a realizar:
	 * <ul>
	 * <li>Crear spring-boot context</li>
	 * <li>Registro en el gestor de aplicaciones</li>
	 * <li>Login del usuario</li>
	 * <li>Inicialización</li>
	 * </ul>
	 *
	 * @param args Argumentos del método <code>main</code>.
	 */
	protected void initializeApp(final String[] args) {
		String msg = "Arranque aplicacion";
		notifyProcess(msg, getCurrentProgress());

		final StopWatch stopWatchStartUp = new StopWatch(msg);

		try {
			msg = "Arrancando spring-boot context";
			notifyProcess(msg, getCurrentProgress());

			stopWatchStartUp.start(msg);

			LOGGER.warn("Perfil activo: {}", System.getProperty("spring.profiles.active"));

			initSpringBootConfiguration();

			// The context is built from the class of the client registered in UIClientContext.
			// setUiClient must be called before start, or getClass fails on null.
			final SpringApplicationBuilder builder = new SpringApplicationBuilder(
					UIClientContext.getInstance().getUiClient().getClass());
			// NONE starts the context without an embedded web server.
			final ConfigurableApplicationContext applicationContext = builder.web(WebApplicationType.NONE).run(args);

			// Requesting the bean forces it to be created even though beans default to lazy init
			// (see initSpringBootConfiguration). The static BeansFactory.getBean calls below all
			// run after this point.
			applicationContext.getBean(BeansFactory.class);

			stopWatchStartUp.stop();
		} catch (final Exception e) {
			LOGGER.error("Exception executing 'initializeApp'", e);
			// Only unchecked exceptions can reach here, so rethrowing the same exception needs no
			// throws clause.
			throw e;
		}

		final AppThrowableHandler handler = getAppThrowableHandler();
		if (handler != null) {
			// Installed only after the context exists. Each uncaught throwable is passed with the
			// screen window current when it occurs.
			Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
				final ScreenWindow sWindow = ScreenWindowContext.getInstance().getCurrentScreenWindow();
				handler.handle(sWindow, throwable);
			});
		}

		msg = "Configuracion de datos referidos a URL's";
		notifyProcess(msg, getCurrentProgress());

		stopWatchStartUp.start(msg);

		stopWatchStartUp.stop();

		msg = "Configuracion inicial y registro de eventos comunes del gestor";
		notifyProcess(msg, getCurrentProgress());

		stopWatchStartUp.start(msg);

		// APPLICATION MANAGER
		appManagerClient = ApplicationManagerClientFactory.getInstance();
		final ApplicationInfo applicationInfo = BeansFactory.getBean(ApplicationInfo.class);
		// appManagerClient stays null until this point. shutdown and createClientWindow both use
		// it, so they need initializeApp to have run.
		appManagerClient.init(applicationInfo.getApplicationId());
		registerApplicationListeners();

		stopWatchStartUp.stop();

		msg = "Realizando login del usuario";
		notifyProcess(msg, getCurrentProgress());
		stopWatchStartUp.start(msg);

		final SessionManager sessionManager = BeansFactory.getBean(SessionManager.class);

		sessionManager.login();

		stopWatchStartUp.stop();

		// Impersonation is applied only after a normal login has completed.
		if (appManagerClient.isLoggedAsMode()) {
			final String userLoggerAs = appManagerClient.getUserFromLoggedAsMode();
			sessionManager.impersonateAs(userLoggerAs);
		}

		LOGGER.info(stopWatchStartUp.prettyPrint());

		// Subclass initialization runs after login. ApplicationInitializedEvent is published only
		// once it returns.
		initialize();

		final ApplicationEventPublisher applicationEventPublisher = ApplicationEventPublisherHolder
				.getApplicationEventPublisher();
		applicationEventPublisher.publishEvent(new ApplicationInitializedEvent(sessionManager));
	}

	/**
	 * Carga la configuracion por defecto de los beans.
	 */
	private void initSpringBootConfiguration() {
		final Map<BeanLoadTypeEnum, String> typeLoadBeansPatternMap = BeanLoadTypeUtils.loadBeanLoadProperties(
				"amiga-desktop-init-mode-fwk.properties", "amiga-desktop-init-mode-dev.properties");

		// Dejamos la configuracion por defecto de los beans
		if (BeanInitModeFactoryPostProcessor.getDefaultLazyInit() == null) {

			BeanInitModeFactoryPostProcessor.setDefaultLazyInit(true);

			// Asignamos los patrones que se utiliazan para indicar el nombre de los beans
			// por tipo de inicializacion
			for (final Map.Entry<BeanLoadTypeEnum, String> entry : typeLoadBeansPatternMap.entrySet()) {
				// Empty values leave that load type's existing pattern untouched.
				if (!StringUtils.isEmpty(entry.getValue())) {
					entry.getKey().setPattern(entry.getValue());
				}
			}
		}
	}

	/**
	 * Notificación de progreso.
	 *
	 * @param msg Mensaje.
	 * @param prg Progreso 1 = 100%.
	 */
	protected void notifyProcess(final String msg, final double prg) {
		LOGGER.info(msg);

		if (splashWindow != null) {
			// Map parameters
			final Map<String, Object> parameters = new HashMap<>();
			parameters.put(SplashWindow.MESSAGE_KEY, msg);
			parameters.put(SplashWindow.PROGRESS_KEY, prg);
			splashWindow.setProgress(parameters);
		}
	}

	/**
	 * Genera el splash.
	 *
	 * @return SplashWindow
	 */
	protected abstract SplashWindow createSplashWindow();

	/**
	 * Inicialización.
	 */
	protected abstract void initialize();

	/**
	 * Registro de manager listeners.
	 */
	protected abstract void registerApplicationListeners();

	/**
	 * Crear la pantalla principal.
	 */
	public void createClientWindow() {
		// When the manager is not managed and no delegate is set, no window is created.
		if (!appManagerClient.isManaged()) {
			if (initialScreenDelegate != null) {
				initialScreenDelegate.createInitialScreen();
			}
		} else {
			appManagerClient.enableEventProcessing();
			createAppManagerManageLoop();
		}
	}

	/**
	 * Crea el bucle de gestión cuando la aplicación está gestionada por el gestor.
	 */
	protected abstract void createAppManagerManageLoop();

	/**
	 * @return Devuelve el cliente.
	 */
	public static UIClient getUIClient() {
		return uiClient;
	}

	@Override
	public ScreenWindow getInitialScreen() {
		// Returns null when no delegate has been set.
		return initialScreenDelegate != null ? initialScreenDelegate.getInitialScreen() : null;
	}
}
