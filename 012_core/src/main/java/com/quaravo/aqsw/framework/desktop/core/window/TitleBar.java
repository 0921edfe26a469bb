package com.quaravo.aqsw.framework.desktop.core.window;

import com.quaravo.aqsw.framework.desktop.core.screen.Component;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;

/*******************************************************************************************************
 * <h1>TitleBar</h1>
 * Title bar component of a screen window; it receives a delegate in order to handle the
 * close, minimize and restore/maximize actions.
 ******************************************************************************************************/
public interface TitleBar extends Component {

  /**
   * CSS class names for the four window buttons, so styles can target them in any TitleBar
   * implementation.
   */
  String CLOSE_BUTTON_CSS_CLASS = "close-button";

  String MINIMIZE_BUTTON_CSS_CLASS = "minimize-button";

  String MAXIMIZE_BUTTON_CSS_CLASS = "maximize-button";

  /**
   * Maximize and restore get separate classes, yet TitleBarDelegate handles both through one
   * onRestoreMaximizeClicked.
   */
  String RESTORE_BUTTON_CSS_CLASS = "restore-button";

  /**
   * The framework will use the current delegate in order to let the framework able to perform some
   * actions and to delegate the events to the custom gui title bar component.
   *
   */
  void setDelegate(final TitleBarDelegate delegate);

  /**
   * The framework calls this method to update GUI components inside this titleBar.
   *
   */
  void refresh(final ScreenContext screenContext);

  /**
   * Set the title of the titlebar component.
   * 
   * @param title the title of the titlebar component.
   */
  void setTitle(final String title);
}
