// Stand-in for the distribution's application configuration service (com.quaravo.distribucion).
package com.quaravo.distribucion.commons.configuration.appproperties;

public interface ApplicationConfigurationService {

	ApplicationConfiguration findDefaultConfiguration();
}
