// Stand-in for the application manager's SOAP client of the configuration meta service
// (com.quaravo.appmanager desktop client API). No such server exists here: this keeps its address and headers.
package com.quaravo.appmanager.desktopclient.api;

import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfigurationMetaService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SoapApplicationConfigurationMetaService implements ApplicationConfigurationMetaService {

	private final URL url;
	private final Map<String, List<String>> requestHeaders;

	public SoapApplicationConfigurationMetaService(final String url) throws MalformedURLException {
		this.url = new URL(url);
		this.requestHeaders = Collections.emptyMap();
	}

	public SoapApplicationConfigurationMetaService(final String url, final Map<String, List<String>> requestHeaders)
			throws MalformedURLException, NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
		this.url = new URL(url);
		this.requestHeaders = requestHeaders;
	}

	@Override
	public String toString() {
		return url + " " + requestHeaders;
	}
}
