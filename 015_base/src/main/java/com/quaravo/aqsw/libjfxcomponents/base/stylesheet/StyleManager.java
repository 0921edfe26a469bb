package com.quaravo.aqsw.libjfxcomponents.base.stylesheet;

import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Lets StyleManagerContext swap the stylesheet implementation. The default one delegates to
 * StyleSheetManager.
 */
public interface StyleManager {
  
  /**
   * Initialize the cache of styles of the application.
   * 
   */
  void initialize();
  
  /**
   * Indicates whether the {@link StyleSheetManager} is initialized or not.
   * 
   * @return <code>true</code> or <code>false</code>
   * 
   */
  boolean isInitialized();

  /**
   * Applies a ITX style the given {@link Scene}.
   * 
   * 
   * @param scene
   */
  void applyITXStyle(Scene scene);

  /**
   * Applies a ITX style the given {@link Parent}.
   * 
   * 
   * @param parent
   */
  void applyITXStyle(Parent parent);
  
}
