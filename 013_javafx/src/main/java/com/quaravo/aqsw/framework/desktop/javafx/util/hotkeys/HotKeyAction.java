package com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys;

import javafx.scene.input.KeyEvent;

/**
 * Action defined to be executed as the result of a hot key event.
 */
public interface HotKeyAction {
  
  /**
   * Method to execute when the action is dispatched.
   * 
   * @param event
   *          Key event which dispatches the action.
   */
  void doAction(KeyEvent event);
  
}
