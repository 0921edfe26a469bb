/*
 * Adapts the static StyleSheetManager to the StyleManager interface: each call is forwarded to it,
 * and a per-instance flag records whether any setup or styling call has run.
 */
package com.quaravo.aqsw.libjfxcomponents.base.stylesheet.support;

import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManager;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleSheetManager;

import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Default implementation of {@link StyleManager} interface.
 * 
 *
 */
public class DefaultStyleManger implements StyleManager {
 
  private boolean initialized = false; 
  
  @Override
  public void initialize() {
    StyleSheetManager.initialize();
    this.initialized = true;
  }

  @Override
  public boolean isInitialized() {
    return this.initialized;
  }

  @Override
  public void applyITXStyle(Scene scene) {
    StyleSheetManager.initializeITXStyle(scene);
    // Applying a style also marks this instance initialized, because StyleSheetManager loads its
    // default sheets into its cache the first time the cache is built.
    this.initialized = true;

  }

  @Override
  public void applyITXStyle(Parent parent) {
    StyleSheetManager.initializeITXStyle(parent);
    this.initialized = true;

  }

}
