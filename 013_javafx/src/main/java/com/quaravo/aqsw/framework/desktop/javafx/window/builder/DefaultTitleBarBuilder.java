/*
 * Default title-bar builder used by AbstractFXScreenWindowBuilder; each build call returns a new
 * DefaultFXTitleBar made from the given screen context.
 */
package com.quaravo.aqsw.framework.desktop.javafx.window.builder;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.framework.desktop.core.window.builder.TitleBarBuilder;
import com.quaravo.aqsw.framework.desktop.javafx.window.titlebar.DefaultFXTitleBar;

public class DefaultTitleBarBuilder implements TitleBarBuilder {
	
	@Override
	public TitleBar build(final ScreenContext screenContext) {
		return new DefaultFXTitleBar(screenContext);
	}

}
