/*
 * An action event that records whether a sidebar is opened or closed; the flag is set once at
 * construction.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar;

import javafx.event.ActionEvent;

public class SidebarActionEvent extends ActionEvent {
	
	
	SidebarActionEvent(Object source, boolean opened){
		// The event target is left null.
		super(source, null);
		isOpened = opened;
	}

	/**
	 * Returns the value of the opened status.
	 */
	public boolean isOpened(){
		return isOpened;
	}

	/*
	 * Properties
	 */
	private boolean isOpened = false;
	
	private static final long serialVersionUID = 20121107L;
}
