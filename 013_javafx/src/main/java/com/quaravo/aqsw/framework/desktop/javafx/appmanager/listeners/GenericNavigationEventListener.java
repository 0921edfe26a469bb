/*
 * Forwards each application manager event to a new OpenFXScreenListener built for the fixed screen
 * id, and passes null as the id when no screen key was given.
 */
package com.quaravo.aqsw.framework.desktop.javafx.appmanager.listeners;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerEventListener;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ScreenKey;

public class GenericNavigationEventListener implements ApplicationManagerEventListener {

	private final ScreenKey screenKey;

	public GenericNavigationEventListener(final ScreenKey screenKey) {
		this.screenKey = screenKey;
	}

	@Override
	public void handleEvent(final ApplicationManagerEvent event) {
		new OpenFXScreenListener(screenKey != null ? screenKey.getScreenId() : null, event).handleEvent(event);
	}
}
