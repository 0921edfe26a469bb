/*
 * Gives the base JavaFX window builder the screen to show: each call returns a new
 * SystemPropertiesScreen bound to the context passed in. The base class does the rest of the
 * window's setup.
 */
package com.quaravo.aqsw.framework.amiga.desktop.screen;

import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.javafx.window.builder.AbstractFXScreenWindowBuilder;

/**
 * Builds the window of the system properties screen (named in screens-window-conf.xml).
 */
public class SystemPropertiesScreenWindowBuilder extends AbstractFXScreenWindowBuilder {

	@Override
	public Screen doCreateScreen(final ScreenContext screenContext) {
		return new SystemPropertiesScreen(screenContext);
	}
}
