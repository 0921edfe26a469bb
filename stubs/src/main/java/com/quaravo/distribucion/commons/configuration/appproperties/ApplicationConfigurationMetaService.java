// Stand-in for the distribution's application configuration meta service (com.quaravo.distribucion): the
// remote service that holds each application's configuration.
package com.quaravo.distribucion.commons.configuration.appproperties;

public interface ApplicationConfigurationMetaService {
}
