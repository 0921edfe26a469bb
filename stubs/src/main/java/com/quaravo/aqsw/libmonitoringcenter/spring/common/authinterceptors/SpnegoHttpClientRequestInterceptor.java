// Stand-in for the monitoring library's SPNEGO request interceptor (com.quaravo.aqsw.libmonitoringcenter): adds
// "Authorization: Negotiate ..." when the operating-system user has a Kerberos ticket, else sends the request
// as it is. The token comes from the Hessian SPNEGO stand-in, which hands on to httpclient.
package com.quaravo.aqsw.libmonitoringcenter.spring.common.authinterceptors;

import com.quaravo.arquitectura.itxhessian.client.SpnegoAuthenticationHandler;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class SpnegoHttpClientRequestInterceptor implements ClientHttpRequestInterceptor {

	private final SpnegoAuthenticationHandler spnego = new SpnegoAuthenticationHandler();

	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
			final ClientHttpRequestExecution execution) throws IOException {
		final String value = spnego.getAuthorizationHeaderValue(request.getURI().toURL());
		if (value != null) {
			request.getHeaders().set(HttpHeaders.AUTHORIZATION, value);
		}
		return execution.execute(request, body);
	}
}
