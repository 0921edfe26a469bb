// Stand-in for the application manager client's integration types (com.quaravo.appmanager desktop client API).
package com.quaravo.appmanager.desktopclient.api;

public enum ApplicationManagerIntegrationType {
	JAVAFX
}
