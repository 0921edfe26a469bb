package com.quaravo.aqsw.libjfxcomponents.base.window;

/**
 * Callback interface for {@link RestorableWindowDecorator}, notified whenever the decorated window is maximized or restored.
 */
public interface RestorableWindowDecoratorCallback {

	/**
	 * Method called whenever a window is resized
	 * 
	 * @param maximized
	 *            If {@code true} this method is being called when a window maximizes, otherwise it is being called when a window restores
	 */
	public void onResize(boolean maximized);
}
