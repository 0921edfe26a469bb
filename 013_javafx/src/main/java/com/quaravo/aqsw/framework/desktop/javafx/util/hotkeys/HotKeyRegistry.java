package com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys;

import javafx.scene.input.KeyCombination;

/**
 * Element that identifies a key combination and an action which must be executed when that combination is used.
 * 
 * @see HotKeysManager#registerKeyCombinationEventHandler(Object, HotKeyRegistry...)
 * @see HotKeysManager#registerKeyCombinationEventHandler(Object, EventType, HotKeyRegistry...)
 */
public class HotKeyRegistry {
  
  /** Combination to detect. */
  private final KeyCombination keyCombination;
  
  /** Action to execute. */
  private final HotKeyAction action;
  
  /**
   * Constructor including detected combination and action to execute.
   * 
   * @param combination
   *          Key combination.
   * @param action
   *          Action to execute.
   */
  public HotKeyRegistry(final KeyCombination combination, final HotKeyAction action) {
    // Both values must be non-null: the handler calls match on the combination for every key event
    // and passes the action through a stream, where a null causes a NullPointerException.
    this.keyCombination = combination;
    this.action = action;
  }
  
  /**
   * Obtains the combination which must be detected.
   * 
   * @return Key combination to detect.
   */
  public KeyCombination getKeyCombination() {
    return this.keyCombination;
  }
  
  /**
   * Obtains action related with the key combination.
   * 
   * @return Action to perform.
   */
  public HotKeyAction getAction() {
    return this.action;
  }
  
}
