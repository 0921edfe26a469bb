package com.quaravo.aqsw.framework.desktop.core.window.builder;

import com.quaravo.aqsw.framework.desktop.core.screen.Container;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;

/**
 * Builds one kind of screen window. XmlScreenWindowBuilderRegistry creates implementations by
 * reflection, so they need a public no-argument constructor.
 */
public interface ScreenWindowBuilder {

  ScreenWindow build(ScreenContext screenContext);

  /**
   * Create new {@code Screen} instance.
   *
   * @param container the container of the screen window
   * @param screenContext the context configuration of a screen
   *
   * @return The new screen instance
   */
  Screen createScreen(Container container, final ScreenContext screenContext);
}
