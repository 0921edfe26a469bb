/*
 * Supplies the JavaFX parts of screen-window assembly. createScreenWindow makes a
 * DefaultFXAppWindow keyed by the context's screen id. createTitleBar hands the context to
 * DefaultTitleBarBuilder. createScreen passes only the context on to doCreateScreen, which each
 * concrete builder implements. Every call builds new objects, so windows and title bars are never
 * reused between screens.
 */
package com.quaravo.aqsw.framework.desktop.javafx.window.builder;

import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.screen.Container;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.framework.desktop.core.window.builder.AbstractScreenWindowBuilder;
import com.quaravo.aqsw.framework.desktop.javafx.window.DefaultFXAppWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract JavaFX screen window builder; subclasses supply the screen itself.
 *
 */
public abstract class AbstractFXScreenWindowBuilder extends AbstractScreenWindowBuilder {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFXScreenWindowBuilder.class);

	@Override
	public ScreenWindow createScreenWindow(final ScreenContext screenContext) {

		final String screenId = screenContext.getScreenId();
		// The key wraps the context's screen id, so the window is identified by the same id as its
		// context.
		final ScreenKey screenKey = new ScreenKey(screenId);
		return new DefaultFXAppWindow(screenContext,screenKey);
	}

	@Override
	public TitleBar createTitleBar(final ScreenContext screenContext) {
		// A new builder is made on each call; it holds no state, so nothing carries over between
		// title bars.
		return new DefaultTitleBarBuilder().build(screenContext);
	}

	@Override
	public Screen createScreen(final Container container, final ScreenContext screenContext) {
		// The container argument is dropped here; subclasses receive only the screen context.
		return doCreateScreen(screenContext);
	}

	public abstract Screen doCreateScreen(ScreenContext screenContext);

}
