// Stand-in for the application manager client (com.quaravo.appmanager desktop client API): the link between a
// desktop program and the application manager server that commands it.
package com.quaravo.appmanager.desktopclient.api;

import com.quaravo.appmanager.link.types.ScreenKey;

public interface ApplicationManagerClient {

	void init(String applicationId);

	void registerApplicationManagerEventListener(String eventName, ScreenKey filter,
			ApplicationManagerEventListener listener);

	boolean isManaged();

	boolean isLoggedAsMode();

	String getUserFromLoggedAsMode();

	void enableEventProcessing();

	void openScreen(ScreenKey screenKey);

	void closeScreen(ScreenKey screenKey);

	void failScreen(ScreenKey screenKey);

	void finish();
}
