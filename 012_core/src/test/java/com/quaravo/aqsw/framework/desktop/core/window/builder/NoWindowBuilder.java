/*
 * A ScreenWindowBuilder whose two methods both throw UnsupportedOperationException. A
 * configuration can therefore name a builder class that loads and instantiates, while any attempt
 * to build a window or a screen through it fails.
 */
package com.quaravo.aqsw.framework.desktop.core.window.builder;

import com.quaravo.aqsw.framework.desktop.core.screen.Container;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

/**
 * The builder that screens-window-conf.xml names: windows are built by the JavaFX part, not here.
 */
public class NoWindowBuilder implements ScreenWindowBuilder {

	@Override
	public ScreenWindow build(final ScreenContext screenContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Screen createScreen(final Container container, final ScreenContext screenContext) {
		throw new UnsupportedOperationException();
	}
}
