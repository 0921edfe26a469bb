package com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar;

/**
 * This receives control panel clicks. handleEvent is called once for each handled click.
 */
public interface SidebarDelegate {
	/**
	 * The implementation of this method should manage the behavior for the component that handles an specific event.
	 */
	public void handleEvent();
}
