// Stand-in for the company's Hessian client authentication (com.quaravo.arquitectura.itxhessian): the
// Authorization header value for a call to a URL, or null for none.
package com.quaravo.arquitectura.itxhessian.client;

import com.quaravo.arquitectura.itxhessian.common.ItxHessianException;

import java.net.URL;

public interface AuthenticationHandler {

	String getAuthorizationHeaderValue(URL url) throws ItxHessianException;
}
