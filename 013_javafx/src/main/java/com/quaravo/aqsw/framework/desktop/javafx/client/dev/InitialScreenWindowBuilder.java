/*
 * Serves as the initial-screen delegate. On the JavaFX thread it either builds the default
 * launcher window or opens the configured standalone screen. For the launcher it overrides
 * AbstractFXScreenWindowBuilder's window, screen and title-bar factory methods with a
 * DefaultInitialScreenWindow carrying favicons, a DefaultInitialScreen as content, and a title bar
 * showing user and role. Only the launcher branch stores its window in initialScreen. The
 * standalone branch opens its window itself and leaves the field null. Because creation is posted
 * with Platform.runLater, getInitialScreen returns null until that task has run.
 */
package com.quaravo.aqsw.framework.desktop.javafx.client.dev;

import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.client.InitialScreenDelegate;
import com.quaravo.aqsw.framework.desktop.core.naming.ImageNaming;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.DefaultScreenContext;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilder;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilderRegistry;
import com.quaravo.aqsw.framework.desktop.javafx.window.builder.AbstractFXScreenWindowBuilder;
import com.quaravo.aqsw.framework.desktop.javafx.window.titlebar.DefaultFXTitleBar;
import com.quaravo.aqsw.framework.desktop.javafx.window.titlebar.UserAndRole;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;

import javafx.application.Platform;
import javafx.scene.image.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder de la ventana inicial.
 */
public class InitialScreenWindowBuilder extends AbstractFXScreenWindowBuilder implements InitialScreenDelegate {

	private static final Logger LOGGER = LoggerFactory.getLogger(InitialScreenWindowBuilder.class);
	/**
	 * Written only on the JavaFX thread, by the launcher branch. FXClient.start(Stage) reads it
	 * through getInitialScreen and calls doOpen when it is not null.
	 */
	private ScreenWindow initialScreen;

	/**
	 * Si hay configurada una pantalla standalone, se abre directamente; en caso
	 * contrario se construye la ventana inicial por defecto del Launcher
	 */
	@Override
	public void createInitialScreen() {
		// The caller returns before any window exists, and exceptions raised inside the task
		// surface on the JavaFX thread, not in the caller.
		Platform.runLater(() -> {
			try {
				ScreenWindow screenWindow = null;
				final ScreenWindowBuilderRegistry registry = BeansFactory.getBean(ScreenWindowBuilderRegistry.class);
				// A missing registry or a missing standalone id both lead to the default launcher.
				// Otherwise the config object is expected to be non-null.
				if (registry == null || registry.getScreenWindowConfig().getStandaloneScreenId()== null) {

					// This i18n key serves as the launcher's screen id and, through
					// createScreenWindow, as its ScreenKey.
					final String screenId = "DESKFRAMEW.Launcher.name";

					final DefaultScreenContext screenContext = new DefaultScreenContext(screenId);
					screenContext.setScreenId(screenId);
					screenContext.setInitialScreen(true);
					// The launcher is only built here, not opened; opening is left to whoever
					// reads getInitialScreen.
					this.initialScreen = build(screenContext);

				} else {
					final String screenId = registry.getScreenWindowConfig().getStandaloneScreenId();
					// The builder registered for the standalone id is used as returned, with no
					// null check.
					final ScreenWindowBuilder screenWindowBuilder = registry.getScreenWindowBuilder(screenId);
					final DefaultScreenContext screenContext = new DefaultScreenContext(screenId);
					screenContext.setInitialScreen(true);
					screenWindow = screenWindowBuilder.build(screenContext);
					// The standalone window is opened at once and not kept in initialScreen.
					screenWindow.doOpen();
				}
			} catch (final Exception ex) {
				LOGGER.error("Impossible to create Initial screen", ex);
				// After logging, the failure is rethrown wrapped in FrameworkException on the
				// JavaFX thread.
				throw new FrameworkException(ex);
			}
		});
	}

	/**
	 * Devuelve la pantalla principal
	 */
	public ScreenWindow getInitialScreen() {
		return this.initialScreen;
	}


	/**
	 * Crea la ventana inicial y establece sus iconos.
	 */
	@Override
	public ScreenWindow createScreenWindow(final ScreenContext screenContext) {

		final ScreenKey screenKey = new ScreenKey(screenContext.getScreenId());

		final DefaultInitialScreenWindow screenWindow = new DefaultInitialScreenWindow(screenContext, screenKey);
		Image favicon = null;
		Image favicon2x = null;

		try {
			// If the primary favicon cannot be loaded, the alternative image is used; a failure of
			// that second lookup propagates.
			favicon = ImageManager.getResourceImage(ImageNaming.ITX_FAVICON);
		} catch (final Exception ex) {
			favicon = ImageManager.getResourceImage(ImageNaming.ITX_AMIGA_FAVICON);
		}

		try {
			favicon2x = ImageManager.getResourceImage(ImageNaming.ITX_FAVICON_2X);
		} catch (final Exception ex) {
			favicon2x = ImageManager.getResourceImage(ImageNaming.ITX_AMIGA_2X_FAVICON);
		}

		// Both sizes are added, normal size first and 2x second.
		screenWindow.getIcons().addAll(favicon, favicon2x);

		return screenWindow;
	}

	/**
	 * Crea la pantalla por defecto del Launcher
	 */
	@Override
	public Screen doCreateScreen(final ScreenContext screenContext) {
		return new DefaultInitialScreen(screenContext);
	}

	/**
	 * Crea la barra del título
	 */
	@Override
	public TitleBar createTitleBar(final ScreenContext screenContext) {
		// An anonymous subclass that always shows the user and role area, with both user and role
		// turned on.
		final DefaultFXTitleBar titleBar = new DefaultFXTitleBar(screenContext) {

			@Override
			protected boolean showUserOrRole() {
				return true;
			}

			@Override
			protected UserAndRole createUserAndRole() {
				final UserAndRole userAndRole = new UserAndRole(getScreenContext()) {

					@Override
					public boolean isShowRole() {
						return true;
					}

					@Override
					public boolean isShowUser() {
						return true;
					}

				};

				return userAndRole;
			}
		};
		return titleBar;
	}

}
