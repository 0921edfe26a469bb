/*
 * Declares a container that can be opened and closed as a dialog.
 */
package com.quaravo.aqsw.framework.desktop.core.window;

import com.quaravo.aqsw.framework.desktop.core.screen.Container;

public interface DialogWindow extends Container {

  void doOpen();

  void doClose();
}
