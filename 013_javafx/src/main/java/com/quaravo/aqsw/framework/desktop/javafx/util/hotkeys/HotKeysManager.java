package com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities to manage the combination of keys.
 */
public class HotKeysManager {
  
  /** Logger of the class. */
  private static final Logger LOGGER = LoggerFactory.getLogger(HotKeysManager.class);
  
  /** Different combinations of keys to maximize the screen. */
  public static final KeyCombination CONTROL_DOWN_PLUS =
      new KeyCodeCombination(KeyCode.PLUS, KeyCombination.CONTROL_DOWN);
  /**
   * Numeric keypad variant, so maximizing works with either plus key.
   */
  public static final KeyCombination CONTROL_DOWN_ADD =
      new KeyCodeCombination(KeyCode.ADD, KeyCombination.CONTROL_DOWN);
  
  /** Different combinations of keys to minimize or restore the screen. */
  public static final KeyCombination CONTROL_DOWN_MINUS =
      new KeyCodeCombination(KeyCode.MINUS, KeyCombination.CONTROL_DOWN);
  /**
   * Numeric keypad variant, so restoring works with either minus key.
   */
  public static final KeyCombination CONTROL_DOWN_SUBTRACT =
      new KeyCodeCombination(KeyCode.SUBTRACT, KeyCombination.CONTROL_DOWN);
  
  /** Combination of keys used to maximize the screen. */
  public static final KeyCombination MAXIMIZE_WINDOW_KEY_COMBINATION = HotKeysManager.CONTROL_DOWN_PLUS;
  public static final KeyCombination MAXIMIZE_WINDOW_NUMPAD_KEY_COMBINATION = HotKeysManager.CONTROL_DOWN_ADD;
  
  /** Combination of keys used to restore the window. */
  public static final KeyCombination RESTORE_WINDOW_KEY_COMBINATION = HotKeysManager.CONTROL_DOWN_MINUS;
  public static final KeyCombination RESTORE_WINDOW_NUMPAD_KEY_COMBINATION = HotKeysManager.CONTROL_DOWN_SUBTRACT;
  
  /** Combination of keys to be used to open the window of context help. */
  public static final KeyCodeCombination CONTEXT_HELP_WINDOW_COMBINATION =
      new KeyCodeCombination(KeyCode.F1);
  
  /**
   * Registers a group of hot keys with the given object.
   * 
   * @param target
   *          Object that will associate the combinations of keys provided.
   * @param registriesIn
   *          Combinations of keys to register to the given object. The actions of each key combination will be
   *          executed once the target object manages the <code>KEY_RELEASED</code> event.
   */
  public void registerKeyCombinationEventHandler(final Object target, final HotKeyRegistry... registriesIn) {
    
    // Combinations fire on key release unless the other overload is used.
    this.registerKeyCombinationEventHandler(target, KeyEvent.KEY_RELEASED, registriesIn);
  }
  
  /**
   * Registers a group of hot keys with the given object. The actions of each key combination will be executed
   * when the target object manages the event specified by the parameter <code>keyEvent</code>.
   * 
   * @param target
   *          Object that will associate the combinations of keys provided, through its method
   *          <code>addEventHandler</code> invoked by reflection.
   * @param keyEvent
   *          Key event type to manage by the given object. Usually there will be only <code>KEY_PRESSED</code>,
   *          <code>KEY_RELEASED</code> or <code>KEY_TYPED</code>.
   * @param registriesIn
   *          Combinations of keys to register to the given object. The actions of each key combination will be
   *          executed once the target object manages the indicated event.
   */
  public void registerKeyCombinationEventHandler(final Object target, final EventType<KeyEvent> keyEvent,
      final HotKeyRegistry... registriesIn) {
    
    // A null target registers nothing and reports nothing.
    if (target != null) {
      
      try {
        // Reflection lets any object with a public addEventHandler(EventType, EventHandler) method
        // act as a target, such as a Node, Scene or Window. Only public methods are found this
        // way.
        Method meth = target.getClass().getMethod("addEventHandler", EventType.class, EventHandler.class);
        // Each call adds a new handler. Handlers added by earlier calls stay registered.
        meth.invoke(target, keyEvent, new HotKeyEventHandler(registriesIn));
      } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
          | InvocationTargetException e) {
        // Failures are only logged, and the caller is not told that registration failed.
        HotKeysManager.LOGGER.error("Hot keys could not be registered on " + target.getClass().getName(), e);
      }
      
    }
    
  }
  
  /**
   * Handler of key events that admits a group of managed combinations to detect and the action to
   * perform once a combination is detected.
   */
  class HotKeyEventHandler implements EventHandler<KeyEvent> {
    
    /** List of managed combinations and actions to execute. */
    private final List<HotKeyRegistry> registries;
    
    /**
     * Constructor including a group of combinations to manage.
     * 
     * @param registriesIn
     *          List of combinations to detect and the actions to execute when any of those combinations are
     *          used.
     */
    public HotKeyEventHandler(final HotKeyRegistry... registriesIn) {
      
      // Copies the varargs array, so later changes to the caller's array have no effect. An empty
      // list never matches, so no event is consumed.
      this.registries = new ArrayList<HotKeyRegistry>(Arrays.asList(registriesIn));
    }
    
    @Override
    public void handle(final KeyEvent evt) {
      
      // Only the first matching registry runs, in the order the registries were passed.
      HotKeyAction action = this.registries.stream().filter(reg -> reg.getKeyCombination().match(evt))
          .map(reg -> reg.getAction()).findFirst().orElse(null);
      
      if (action != null) {
        
        try {
          
          // An event already consumed elsewhere does not run the action, but it is still consumed
          // below.
          if (!evt.isConsumed()) {
            action.doAction(evt);
          }
          
        } finally {
          // Consumed in finally, so a matched combination stops propagating even if the action
          // throws. Keys that match no combination are left untouched.
          evt.consume();
        }
        
      }
      
    }
  }
}
