/*
 * Builds the launcher screen's content: a border pane whose center is a scroll pane around a
 * centered row holding a flow pane of buttons, one per screen id in the registry's window
 * configuration. A screen whose config asks for permission validation gets a button only if the
 * membership service returns at least one role for the session user's login; otherwise, or when
 * the check throws ExcepcionErrorInterno, it is skipped and logged. Each button is labelled
 * through the i18n resolver, loads its icon asynchronously through the service executor, and on
 * click passes an OPEN_SCREEN event straight to a new OpenFXScreenListener. doCreateContent must
 * create buttonsContainer before createScreenButtons runs, because the buttons are added to it.
 */
package com.quaravo.aqsw.framework.desktop.javafx.client.dev;

import com.quaravo.appmanager.link.types.ApplicationKey;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ApplicationManagerEventRecord;
import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.image.CatalogoAplicacionImagesTypesEnum;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilderRegistry;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreenWindowConfig;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreensWindowConfig;
import com.quaravo.aqsw.framework.desktop.javafx.appmanager.listeners.OpenFXScreenListener;
import com.quaravo.aqsw.framework.desktop.javafx.screen.DefaultFXScreen;
import com.quaravo.aqsw.framework.desktop.javafx.window.util.ApplicationIconCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.MemberShipAutorizacion;
import com.quaravo.seguridad.sso.UsersInformationResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.concurrent.WorkerStateEvent;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultInitialScreen extends DefaultFXScreen {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultInitialScreen.class);
	/**
	 * Looked up once, when the class is initialized, so BeansFactory must already be able to
	 * supply the resolver at that moment.
	 */
	private static final I18nResolver I18N_RESOLVER = BeansFactory.getBean(I18nResolver.class);

	private BorderPane borderPane;
	/**
	 * Set in doCreateContent and filled by createScreenButtons; it is null until doCreateContent
	 * has run.
	 */
	private Pane buttonsContainer;

	public DefaultInitialScreen(final ScreenContext screenContext) {
		super(screenContext);
	}

	@Override
	public Node doCreateContent(final ScreenContext screenContext) {
		this.borderPane = new BorderPane();
		// A preferred size of Double.MAX_VALUE lets the pane take all the space its parent offers.
		this.borderPane.setPrefSize(Double.MAX_VALUE, Double.MAX_VALUE);

		// Goes through the overridable hook, so a subclass can swap the FlowPane for another
		// container.
		this.buttonsContainer = createScreenButtonsContainer();

		final HBox hbox = new HBox(this.buttonsContainer);
		hbox.setAlignment(Pos.CENTER);

		final ScrollPane scrollPane = new ScrollPane(hbox);
		// The centered row takes the viewport's width, so its CENTER alignment centers the buttons
		// horizontally.
		scrollPane.setFitToWidth(true);

		final StackPane stack = new StackPane(scrollPane);
		stack.getStyleClass().add("stack-container");

		this.borderPane.setCenter(stack);



		final ScreenWindowBuilderRegistry registry = BeansFactory.getBean(ScreenWindowBuilderRegistry.class);

		// The set drops duplicate screen ids, but HashSet does not keep configuration order, so
		// the button order is not the configured order.
		final Set<String> screenIds = new HashSet<>();
		final ScreensWindowConfig screensWindowConfig = registry.getScreenWindowConfig();
		for (final ScreenWindowConfig screenWindowConfig : screensWindowConfig.getScreenWindowConfigs()) {
			// Boolean.TRUE.equals treats a null flag as false, so a config without the flag gets
			// its button with no check.
			if (Boolean.TRUE.equals(screenWindowConfig.getValidatePermissions())) {
				final MemberShipAutorizacion memberShipAutorizacion = BeansFactory.getBean(MemberShipAutorizacion.class);
				final SessionManager sessionManager = BeansFactory.getBean(SessionManager.class);
				try {
					// The boolean arguments are fixed values. Only the roles result of the
					// response is read below.
					final UsersInformationResponse usersInformation = memberShipAutorizacion.getUsersInformation(screenWindowConfig.getScreenId(), sessionManager.getSession().getUserDetails().getLogin(), false, false, true, false, false, false);
					// A null or empty roles array counts as no permission.
					if (usersInformation.getRolesForUserResult()!=null && usersInformation.getRolesForUserResult().length>0) {
						screenIds.add(screenWindowConfig.getScreenId());
					} else {
						LOGGER.info("El usuario no posee permisos para acceder a '{}'", screenWindowConfig.getScreenId());
					}
				} catch (ExcepcionErrorInterno e) {
					LOGGER.info("No se han podido validar los permisos para '{}'", screenWindowConfig.getScreenId());
				}
			} else {
				screenIds.add(screenWindowConfig.getScreenId());
			}
		}



		// An empty set leaves the button container empty.
		createScreenButtons(new ArrayList<>(screenIds));

		return this.borderPane;
	}

	/**
	 * Hook que permite crear el panel separado donde meter los botones de
	 * aplicaciones
	 *
	 * @return Panel donde meter los botones de aplicaciones.
	 */
	protected Pane createScreenButtonsContainer() {
		final FlowPane btnContainer = new FlowPane();
		btnContainer.getStyleClass().add("button-container");

		return btnContainer;
	}

	/**
	 * Crea los botones de las pantallas configuradas
	 */
	protected void createScreenButtons(final List<String> screenIds) {

		for (final String screenId : screenIds) {
			final Button button = new Button();

			// The screen id is used as the message key for the label.
			button.setText(I18N_RESOLVER.getMessage(screenId));
			button.setId(screenId);
			button.setAlignment(Pos.CENTER);
			button.getStyleClass().add("initial-screen-btn");

			// The icon arrives later, so the button shows text only until the load succeeds.
			loadScreenIcon(button, screenId);

			// Each click builds a fresh listener and event whose application key is
			// "AppManagerWindow" and whose record carries the screen id. The event goes to the
			// listener directly, not through the application manager client.
			button.setOnMouseClicked(event -> {
				final OpenFXScreenListener openListener = new OpenFXScreenListener();

				final ScreenKey screenKey = new ScreenKey(screenId);

				final ApplicationKey appKey = new ApplicationKey("AppManagerWindow");

				final ApplicationManagerEvent appEvent = new ApplicationManagerEvent(ApplicationManagerEvent.INTERNAL_EVENTS.OPEN_SCREEN.toString(), appKey, screenKey);

				final ApplicationManagerEventRecord record = new ApplicationManagerEventRecord();
				record.addField("screenId", screenId);
				appEvent.addRecord(record);

				openListener.handleEvent(appEvent);
			});
			this.buttonsContainer.getChildren().add(button);
		}
	}

	/**
	 * Carga el icono de la aplicación para la pantalla
	 *
	 * @param appLauncherButton
	 * @param screenId
	 */
	private void loadScreenIcon(final Button appLauncherButton,final String screenId) {
		ServiceExecutor serviceExecutor;
		serviceExecutor = BeansFactory.getBean(ServiceExecutor.class);

		// No worker configurer is given; execute receives null for it.
		final WorkerConfigurer<Image> workerConfigurer = null;
		final CallableTask<Image> callable = new ApplicationIconCallableTask(screenId, CatalogoAplicacionImagesTypesEnum.IMAGE59);

		// Only success is handled here; a null image leaves the button without a graphic.
		final ExecutionStateControl<Image> executionStateControl = new ExecutionStateControl<Image>() {
			@Override
			public void onSucceeded(final WorkerStateEvent workerStateEvent, final Image value) {
				if (value != null) {
					final ImageView result = new ImageView(value);
					result.setPreserveRatio(true);
					result.setSmooth(true);
					// Scaling both sides by the same factor keeps the ratio: a 100x80 image is
					// shown at 70x56.
					result.setFitHeight(result.getImage().getHeight() * 0.7);
					result.setFitWidth(result.getImage().getWidth() * 0.7);

					appLauncherButton.setGraphic(result);
				}
			}
		};

		// Returns at once; onSucceeded runs when the task finishes.
		serviceExecutor.execute(callable, workerConfigurer, executionStateControl);
	}
}
