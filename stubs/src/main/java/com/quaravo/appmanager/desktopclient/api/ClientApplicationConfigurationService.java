// Stand-in for the application manager's configuration service (com.quaravo.appmanager desktop client API).
// The meta service it would ask is not here, so a user's default configuration holds no settings.
package com.quaravo.appmanager.desktopclient.api;

import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfiguration;
import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfigurationMetaService;
import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfigurationService;

public class ClientApplicationConfigurationService implements ApplicationConfigurationService {

	public ClientApplicationConfigurationService(final ApplicationConfigurationMetaService metaService,
			final ApplicationConfigurationMetaService specificMetaService, final String user, final String locale) {
		// nothing to connect to
	}

	@Override
	public ApplicationConfiguration findDefaultConfiguration() {
		return new ApplicationConfiguration();
	}
}
