/*
 * Holds the launcher window: a StackPane main container styled with "layout" and the
 * initial-screen class, and a close path that always goes through a confirmation alert. Both the
 * window's close request and doClose end in doCloseWithConfirmation, and the close-request event
 * is consumed, so the stage stays open unless the user confirms. On OK the window removes itself
 * from ScreenWindowContext, closes, has ScreenWindowManager close the other screens, and then
 * hands an APPLICATION_SHUTDOWN event straight to the shutdown listener singleton.
 */
package com.quaravo.aqsw.framework.desktop.javafx.client.dev;

import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.appmanager.listeners.ApplicationShutdownListener;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowManager;
import com.quaravo.aqsw.framework.desktop.javafx.window.AbstractAppWindow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;

import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.WindowEvent;

/**
 * La ventana inicial por defecto
 */
public class DefaultInitialScreenWindow extends AbstractAppWindow {

	public static final String INTIAL_SCREEN_CSS_CLASS = "initial-screen";

	/**
	 * Constructor por defecto.
	 * @param screenContext
	 * @param screenKey
	 */
	public DefaultInitialScreenWindow(final ScreenContext screenContext, final ScreenKey screenKey) {
		super(screenContext, screenKey);
		this.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent event) {
				doCloseWithConfirmation();
				// Consuming the event blocks JavaFX's default close, so the window only closes in
				// the confirmed branch below.
				event.consume();
			}
		});

	}

	private void closeOtherScreens() {
		// Other screens are closed before the shutdown event is handled. The event carries no
		// application or screen key.
		ScreenWindowManager.closeOtherScreens(this);
		final ApplicationShutdownListener shutdownListener = ApplicationShutdownListener.getInstance();
		final ApplicationManagerEvent appEvent = new ApplicationManagerEvent(ApplicationManagerEvent.INTERNAL_EVENTS.APPLICATION_SHUTDOWN.toString(), null, null);
		shutdownListener.handleEvent(appEvent);
	}

	/**
	 * Método de cierre de la pantalla, llamamos al doCloseWithConfirmation.
	 */
	@Override
	public void doClose() {
		doCloseWithConfirmation();
	}

	/**
	 * Crea el contenedor principal de la ventana
	 *
	 * @return
	 */
	@Override
	public Pane buildMainContainer() {
		final Pane containerPane = new StackPane();
		// A scale of 1 and computed minimum sizes are the JavaFX defaults; they are set here
		// explicitly.
		containerPane.setScaleY(1);
		containerPane.setScaleX(1);
		containerPane.setMinWidth(Region.USE_COMPUTED_SIZE);
		containerPane.setMinHeight(Region.USE_COMPUTED_SIZE);
		containerPane.getStyleClass().addAll("layout", INTIAL_SCREEN_CSS_CLASS);

		return containerPane;
	}

	/**
	 * Muestra una confirmación antes de cerrar la ventana
	 */
	public void doCloseWithConfirmation() {
		final I18nResolver i18nResolver = BeansFactory.getBean(I18nResolver.class);
		// The owner is the window of this stage's scene, so the method needs the scene to be set;
		// getScene() returns null before that.
		final Alert alertWindow = AlertBuilder.create()
				.appendHeaderText(i18nResolver.getMessage("DESKFRAMEW.Launcher.QuitLauncher"))
				.appendModality(Modality.APPLICATION_MODAL)
				.appendOwner(this.getScene().getWindow())
				.appendAlertType(Alert.AlertType.CONFIRMATION)
				.appendContentText(i18nResolver.getMessage("DESKFRAMEW.Launcher.AlertQuitLauncher"))
				.build();

		// showAndWait blocks until the alert is dismissed, so this runs on the JavaFX thread. Any
		// result other than OK leaves every window open.
		final Optional<ButtonType> result = alertWindow.showAndWait();
		if (result.get() == ButtonType.OK) {
			// The window leaves the context first, then closes, then the remaining screens and the
			// application are shut down.
			ScreenWindowContext.getContext().remove(this);
			close();
			closeOtherScreens();
		}
	}
}
