/*
 * Creates the title bar component for a screen from its screen context.
 */
package com.quaravo.aqsw.framework.desktop.core.window.builder;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;

public interface TitleBarBuilder {

  TitleBar build(ScreenContext screenContext);
}
