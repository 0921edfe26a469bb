// Stand-in for the company's Hessian basic authentication (com.quaravo.arquitectura.itxhessian): hands on to
// com.caucho hessian, whose proxy factory builds the Basic header from a user and password.
package com.quaravo.arquitectura.itxhessian.client;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.URL;

public class BasicAuthenticationHandler implements AuthenticationHandler {

	private final HessianProxyFactory factory = new HessianProxyFactory();

	public BasicAuthenticationHandler(final String user, final String password) {
		factory.setUser(user);
		factory.setPassword(password);
	}

	@Override
	public String getAuthorizationHeaderValue(final URL url) {
		return factory.getBasicAuth();
	}
}
