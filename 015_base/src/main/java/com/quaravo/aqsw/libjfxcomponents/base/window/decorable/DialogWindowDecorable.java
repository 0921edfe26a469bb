package com.quaravo.aqsw.libjfxcomponents.base.window.decorable;

/**
 * A dialog window, which may refuse to be maximized.
 */
public interface DialogWindowDecorable extends WindowDecorable {

	boolean isMaximizable();
}
