// Stand-in for the application manager client factory (com.quaravo.appmanager desktop client API): hands out
// the one client of this program.
package com.quaravo.appmanager.desktopclient.api;

public final class ApplicationManagerClientFactory {

	private static ApplicationManagerClient instance;

	private ApplicationManagerClientFactory() {
	}

	public static synchronized ApplicationManagerClient getInstance() {
		if (instance == null) {
			instance = new LocalApplicationManagerClient();
		}
		return instance;
	}
}
