/*
 * Adds authentication to each outgoing REST request. When the injected login context holds a
 * non-empty user and password, it sends them as HTTP Basic credentials; otherwise it hands the
 * request to a shared SPNEGO interceptor. The context bean is optional, so a missing bean, a null
 * login or an empty field all fall back to SPNEGO.
 */
package com.quaravo.aqsw.framework.desktop.core.restclient;

import com.quaravo.aqsw.framework.common.rest.client.authentication.SpnegoAuthorizationInterceptor;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.BasicAuthorizationInterceptor;
import org.springframework.util.StringUtils;

public class DesktopRestClientAuthenticationHandler implements ClientHttpRequestInterceptor{
	
	@Autowired(required = false)
	private LoginContext loginContext;
	
	/**
	 * One static instance is shared by every handler and every request.
	 */
	private static final SpnegoAuthorizationInterceptor SPNEGO_AUTH = new SpnegoAuthorizationInterceptor();
	
	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
			final ClientHttpRequestExecution execution) throws IOException {
		// The login is read again on every call, so credentials set after startup apply from the
		// next request on.
		if(this.loginContext != null && this.loginContext.getLogin() != null
				&& !StringUtils.isEmpty(this.loginContext.getLogin().getUser())
				&& !StringUtils.isEmpty(this.loginContext.getLogin().getPass())){
			// Trimming happens only after the emptiness check, so a user made only of spaces
			// passes the check and is sent as an empty string.
			String user = this.loginContext.getLogin().getUser().trim();
			String pass = this.loginContext.getLogin().getPass().trim();
			return new BasicAuthorizationInterceptor(user, pass).intercept(request, body, execution);
		}
		return SPNEGO_AUTH.intercept(request, body, execution);
	}
	
	/**
	 * @return the loginContext
	 */
	public LoginContext getLoginContext() {
		return this.loginContext;
	}

	/**
	 * @param loginContext the loginContext to set
	 */
	public void setLoginContext(final LoginContext loginContext) {
		this.loginContext = loginContext;
	}
}
