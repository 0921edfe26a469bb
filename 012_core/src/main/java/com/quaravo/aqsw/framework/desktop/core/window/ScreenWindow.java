/*
 * Declares a window container tied to a screen. It carries the screen key and context, holds the
 * screen and its title bar, and can be opened, focused, locked and closed.
 */
package com.quaravo.aqsw.framework.desktop.core.window;

import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.screen.Container;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;

public interface ScreenWindow extends Container {

  ScreenKey getScreenKey();

  void doLockScreen(final boolean lock);

  void doFocus();

  void doClose();

  void doOpen();

  Screen getScreen();

  void setScreen(Screen screen);

  <T extends TitleBar> T getTitleBar();

  <T extends TitleBar> void setTitleBar(T titleBar);

  ScreenContext getScreenContext();
}
