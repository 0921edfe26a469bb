/*
 * Receives the close, minimize and restore-or-maximize clicks that a title bar forwards.
 */
package com.quaravo.aqsw.framework.desktop.core.window;

public interface TitleBarDelegate {

  void onCloseClicked();

  void onMinimizeClicked();

  void onRestoreMaximizeClicked();
}
