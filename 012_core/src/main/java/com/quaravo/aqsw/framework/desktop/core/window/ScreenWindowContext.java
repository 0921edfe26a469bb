package com.quaravo.aqsw.framework.desktop.core.window;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manage the screen windows opened.
 * 
 */
public final class ScreenWindowContext {

  /**
   * remove() clears this whichever window is removed, not only when the removed window is the
   * current one.
   */
  private ScreenWindow currentScreenWindow;

  /**
   * Synchronized list. Callers that iterate it must copy it or hold its lock, as getScreensOpened
   * does by copying.
   */
  private final List<ScreenWindow> screenWindows = Collections.synchronizedList(new ArrayList<ScreenWindow>());

  /**
   * Maps a screen id to every open window with that id; several windows may share one id.
   */
  private final Map<String, List<ScreenWindow>> screenWindowsByScreenId = new ConcurrentHashMap<>();
  
  private static final ScreenWindowContext CONTEXT = new ScreenWindowContext();

  /**
   * Private constructor to avoid instantiate.
   */
  private ScreenWindowContext() {
  }

  /**
   * @return the unique instance of {@code ScreenWindowContext}
   */
  public static ScreenWindowContext getInstance() {
    return CONTEXT;
  }

  /**
   * Add the screen window into the context.
   * 
   * @param screenWindow the screen window to add
   */
  public void add(final ScreenWindow screenWindow) {

    screenWindows.add(screenWindow);

    // A null screen id makes ConcurrentHashMap.get throw NullPointerException here, while remove()
    // skips null ids.
    List<ScreenWindow> windowsForId = screenWindowsByScreenId.get(screenWindow.getScreenKey().getScreenId());

    if (windowsForId == null) {
      windowsForId = new ArrayList<>();
      screenWindowsByScreenId.put(screenWindow.getScreenKey().getScreenId(), windowsForId);
    }

    windowsForId.add(screenWindow);
  }

  /**
   * Remove the screen window and reset the current screen window.
   * 
   * @param screenWindow the screen window to remove
   */
  public void remove(final ScreenWindow screenWindow) {

    // Removes only the first equal entry, so a window added twice stays in the list once.
    screenWindows.remove(screenWindow);

    String screenId = screenWindow.getScreenKey().getScreenId();

    if (screenId != null) {

      List<ScreenWindow> windowsForId = screenWindowsByScreenId.get(screenId);

      if (windowsForId != null) {

        boolean isRemoved = windowsForId.remove(screenWindow);
        
        if (isRemoved && windowsForId.isEmpty()) {
          screenWindowsByScreenId.remove(screenId);
        }
      }
    }
    
    // Removing any window clears the current window and ScreenContextHolder, so callers must set
    // the current window again afterwards.
    this.currentScreenWindow = null;   
    ScreenContextHolder.remove();
  }

  /**
   * Clear all context elements.
   */
  public void clearAll() {
    // Leaves currentScreenWindow and ScreenContextHolder untouched.
    this.screenWindows.clear();
    this.screenWindowsByScreenId.clear();
  }

  /**
   * Get the list of screen windows for a given screen id.
   * 
   * @param screenId the screen id
   * @return the list of screen windows with the same screen id, or {@code null} if none was registered.
   */
  public List<ScreenWindow> get(String screenId) {
    // Returns the live list. remove() drops the map entry once its last window is removed.
    return this.screenWindowsByScreenId.get(screenId);
  }

  /**
   * @return the screenWindows
   */
  public List<ScreenWindow> getScreenWindows() {
    // This is the live list, not a copy, so changes show through to callers.
    return screenWindows;
  }

  /**
   * @return the currentScreenWindow
   */
  public ScreenWindow getCurrentScreenWindow() {
    return currentScreenWindow;
  }
  
  /**
   * Keeps ScreenContextHolder in step with the current window; null clears it.
   */
  public void setCurrentScreenWindow(final ScreenWindow screenWindow) {
    
    currentScreenWindow = screenWindow;
      
    if (currentScreenWindow != null) {
      ScreenContextHolder.set(currentScreenWindow.getScreenContext());
    } else {
      ScreenContextHolder.remove();
    }  
  }

  /**
   * @return the context
   */
  public static ScreenWindowContext getContext() {
    // Returns the same singleton as getInstance().
    return CONTEXT;
  }
}
