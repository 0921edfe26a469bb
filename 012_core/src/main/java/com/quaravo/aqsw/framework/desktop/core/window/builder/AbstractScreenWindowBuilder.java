/*
 * Builds a screen window from a screen context in a fixed order. Subclasses supply the window, the
 * title bar and the screen. The title bar is set on the window before the screen is built inside
 * the window's container, and the screen fills its content before the window receives it.
 */
package com.quaravo.aqsw.framework.desktop.core.window.builder;

import com.quaravo.aqsw.framework.desktop.core.screen.Container;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContextHolder;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractScreenWindowBuilder implements ScreenWindowBuilder {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractScreenWindowBuilder.class);

  public abstract ScreenWindow createScreenWindow(ScreenContext screenContext);

  public abstract TitleBar createTitleBar(final ScreenContext screenContext);

  /**
   * {@inheritDoc}
   */
  @Override
  public ScreenWindow build(final ScreenContext screenContext) {

    // The context is published to ScreenContextHolder before any factory method runs, so code they
    // call that reads the holder sees this context. build never removes it afterwards.
    ScreenContextHolder.set(screenContext);

    String screenId = screenContext.getScreenId();

    // Create ScreenWindow
    ScreenWindow screenWindow = createScreenWindow(screenContext);
    
    // Create TitleBar
    TitleBar titleBar = createTitleBar(screenContext);
    
    // Set titleBar
    screenWindow.setTitleBar(titleBar);

    // Create screen
    Container container = (Container) screenWindow.getContainer();   
    Screen screen = createScreen(container, screenContext);

    // A null screen aborts the build with a RuntimeException that carries no message, so the
    // logged id is the only trace. The partly built window and title bar are dropped.
    if (screen == null) {

      LOGGER.error("ScreenWindowBuilder fail! Impossible to build Screen with id: " + screenId);
      throw new RuntimeException();
    }

    // Create content
    screen.createContent(screenContext);
    
    // Set screen
    screenWindow.setScreen(screen);
    
    return screenWindow;
  }
}
