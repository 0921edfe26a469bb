package com.quaravo.aqsw.framework.desktop.core.window;

import com.quaravo.appmanager.link.types.ApplicationManagerEvent;

import java.util.ArrayList;
import java.util.List;

public class ScreenWindowManager {

  /**
   * Iterates a copy, so windows leaving the context while they close do not disturb the loop.
   */
  public static void closeScreens() {

    List<ScreenWindow> openedWindows = getScreensOpened();
    
    for (ScreenWindow window : openedWindows) {
      if (window != null) {
        window.doClose();
      }
    }
  }

  /**
   * Close all screens except the one sent by {@code screenWindow} parameter.
   * 
   * @param screenWindow the current screen.
   */
  public static void closeOtherScreens(final ScreenWindow screenWindow) {
    closeOtherScreens(screenWindow, true);
  }

  /**
   * Close other opened screens.
   * 
   * @param screenWindow the screen window to not close.
   * @param noPrompt {@code true} whenever the screen must be closed without show a confirmation
   *          message. Otherwise the
   *          confirmation message about prevent closing in onCloseRequest event will be shown.
   */
  public static void closeOtherScreens(final ScreenWindow screenWindow, final boolean noPrompt) {
    
    List<ScreenWindow> openedWindows = getScreensOpened();
    
    for (ScreenWindow window : openedWindows) {

      // screenWindow must not be null, and any window equal to it stays open.
      if (window != null && !screenWindow.equals(window)) {

        // Marks the window's context as shutting down before doClose, so no close confirmation is
        // shown.
        if (noPrompt) {
          window.getScreenContext().addProperty(
              ApplicationManagerEvent.INTERNAL_EVENTS.APPLICATION_SHUTDOWN.name(), true);
        }

        window.doClose();
      }
    }
  }

  /**
   * Reset the screen window list.
   */
  public static void resetScreensContext() {
    
    ScreenWindowContext.getInstance().clearAll();
  }

  /**
   * Get a list with all screen opened.
   * 
   * @return the list of {@code ScreenWindow} opened.
   */
  public static List<ScreenWindow> getScreensOpened() {

    // Returns a copy, so callers can close windows while iterating it.
    return new ArrayList<>(ScreenWindowContext.getInstance().getScreenWindows());
  }
  
  /**
   * Check whether there are screens opened other than the given one.
   * 
   * @param screenId my screen id
   * @return {@code true} if a screen with a different screen id is opened.
   */
  public static boolean areOtherScreensOpened(final String screenId) {

    // Iterates the live list and compares ids ignoring case. A window with a null screen id throws
    // NullPointerException here.
    List<ScreenWindow> openedWindows = ScreenWindowContext.getInstance().getScreenWindows(); 

    for (ScreenWindow screenWindow : openedWindows) {

      if (!screenWindow.getScreenKey().getScreenId().equalsIgnoreCase(screenId)) {
        return true;
      }
    }

    return false;
  }
 
  /**
   * Get the icon url for {@code screenId}
   * 
   * @param screenId the screen id
   * @return the url, currently always {@code null}
   */
  public static final String getApplicationImageUrl(String screenId) {

    String url = null;

    return url;
  }
}
