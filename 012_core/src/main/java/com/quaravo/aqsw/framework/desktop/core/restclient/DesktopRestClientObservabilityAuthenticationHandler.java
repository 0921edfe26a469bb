/*
 * Chooses the authentication for each outgoing REST request. It uses Basic authentication from the
 * optional login context when both user and password are non-empty, and otherwise the SPNEGO
 * request interceptor from the monitoring-center library. The logic matches
 * DesktopRestClientAuthenticationHandler; only the SPNEGO fallback differs.
 */
package com.quaravo.aqsw.framework.desktop.core.restclient;

import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.libmonitoringcenter.spring.common.authinterceptors.SpnegoHttpClientRequestInterceptor;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.BasicAuthorizationInterceptor;
import org.springframework.util.StringUtils;

public class DesktopRestClientObservabilityAuthenticationHandler implements ClientHttpRequestInterceptor{
	
	@Autowired(required = false)
	private LoginContext loginContext;
	
	private static final SpnegoHttpClientRequestInterceptor SPNEGO_AUTH = new SpnegoHttpClientRequestInterceptor();
	
	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
			final ClientHttpRequestExecution execution) throws IOException {
		// A null context, a null login, or a null or empty user or password selects SPNEGO. The
		// login is read on every call, so one set later applies to the next request.
		if(loginContext != null && loginContext.getLogin() != null
				&& !StringUtils.isEmpty(loginContext.getLogin().getUser())
				&& !StringUtils.isEmpty(loginContext.getLogin().getPass())){
			String user = loginContext.getLogin().getUser().trim();
			String pass = loginContext.getLogin().getPass().trim();
			return new BasicAuthorizationInterceptor(user, pass).intercept(request, body, execution);
		}
		return SPNEGO_AUTH.intercept(request, body, execution);
	}
	
	/**
	 * @return the loginContext
	 */
	public LoginContext getLoginContext() {
		return loginContext;
	}

	/**
	 * @param loginContext the loginContext to set
	 */
	public void setLoginContext(final LoginContext loginContext) {
		this.loginContext = loginContext;
	}
}
