package com.quaravo.aqsw.libjfxcomponents.base.stylesheet;

import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.support.DefaultStyleManger;

/**
 * Class that provides a instance of {@link StyleManager}.
 * 
 */
public final class StyleManagerContext {
  
  /**
   * Starts as a DefaultStyleManger, so getStyleManager returns an instance before any setter is
   * called. setStyleManager(null) stores null.
   */
  private static StyleManager styleManager=new DefaultStyleManger();
  
  private StyleManagerContext() {
    
  }
  
  /**
   * returns the instance of {@link StyleManager}.
   * @return {@link StyleManager}
   */
  public static StyleManager getStyleManager(){
    return styleManager;
  }
  
  /**
   * Sets the new instance of {@link StyleManager}.
   * @param styleManager
   */
  public static void setStyleManager(StyleManager styleManager){
    StyleManagerContext.styleManager=styleManager;
  }
}
