// Stand-in for the application manager client's listener (com.quaravo.appmanager desktop client API).
package com.quaravo.appmanager.desktopclient.api;

import com.quaravo.appmanager.link.exceptions.ApplicationManagerException;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;

public interface ApplicationManagerEventListener {

	void handleEvent(ApplicationManagerEvent event) throws ApplicationManagerException;
}
