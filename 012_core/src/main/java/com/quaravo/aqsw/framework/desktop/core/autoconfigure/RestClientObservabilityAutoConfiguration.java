/*
 * Supplies an observability authentication handler qualified monitoringExporterAuthHandler when
 * SpnegoHttpClientRequestInterceptor is on the classpath, but only as a fallback. This
 * configuration is ordered after RestClientAutoConfiguration so that the missing-bean check can
 * see the bean that class registers under that name.
 */
package com.quaravo.aqsw.framework.desktop.core.autoconfigure;

import com.quaravo.aqsw.framework.desktop.core.restclient.DesktopRestClientObservabilityAuthenticationHandler;
import com.quaravo.aqsw.libmonitoringcenter.spring.common.authinterceptors.SpnegoHttpClientRequestInterceptor;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
@ConditionalOnClass(SpnegoHttpClientRequestInterceptor.class)
@Lazy(false)
@AutoConfigureAfter(RestClientAutoConfiguration.class)
public class RestClientObservabilityAutoConfiguration {

	/**
	 * ItxMonitoringCenter Client creation bean specification for Desktop Application when using MonitoringCenter API.
	 * 
	 * @return DesktopRestClientObservabilityAuthenticationHandler
	 */
	@Bean
	@Qualifier("monitoringExporterAuthHandler")
	@ConditionalOnMissingBean(name = "monitoringExporterAuthHandler")
	@Lazy(false)
	public DesktopRestClientObservabilityAuthenticationHandler monitoringExporterObservabilityAuthHandler() {
		// This is created only when no bean named monitoringExporterAuthHandler exists. When
		// RestClient is also on the classpath, the handler from RestClientAutoConfiguration takes
		// that name and this method is skipped.
		return new DesktopRestClientObservabilityAuthenticationHandler();
	}

}
