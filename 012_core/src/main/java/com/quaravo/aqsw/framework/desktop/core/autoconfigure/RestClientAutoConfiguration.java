/*
 * Registers the desktop REST client authentication handler when RestClient is on the classpath and
 * creates it eagerly at startup. The handler is also exposed a second time for the monitoring
 * client.
 */
package com.quaravo.aqsw.framework.desktop.core.autoconfigure;

import com.quaravo.aqsw.framework.common.rest.client.RestClient;
import com.quaravo.aqsw.framework.desktop.core.restclient.DesktopRestClientAuthenticationHandler;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
@ConditionalOnClass(RestClient.class)
@Lazy(false)
public class RestClientAutoConfiguration {

	@Bean
	@Lazy(false)
	public DesktopRestClientAuthenticationHandler desktopRestClientAuthenticationHandler() {
		return new DesktopRestClientAuthenticationHandler();
	}

	/**
	 * ItxMonitoringCenter Client creation bean specification for Desktop Application when using MonitoringCenter API.
	 * 
	 * @param desktopRestClientAuthenticationHandler
	 * @return DesktopRestClientAuthenticationHandler
	 */
	@Bean
	@Qualifier("monitoringExporterAuthHandler")
	@Lazy(false)
	public DesktopRestClientAuthenticationHandler monitoringExporterAuthHandler(
			final DesktopRestClientAuthenticationHandler desktopRestClientAuthenticationHandler) {
		// Returns the very same handler instance as a second bean qualified
		// monitoringExporterAuthHandler, so monitoring clients that ask for that qualifier share
		// it. Its presence also stops RestClientObservabilityAutoConfiguration from adding its own
		// handler.
		return desktopRestClientAuthenticationHandler;
	}

}
