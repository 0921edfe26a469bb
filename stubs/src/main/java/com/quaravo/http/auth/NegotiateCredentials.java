// Stand-in for the company's HTTP Negotiate credentials (com.quaravo.http.auth): no user or password, so
// httpclient's SPNEGO scheme uses the Kerberos ticket of the operating-system user.
package com.quaravo.http.auth;

import java.security.Principal;

import org.apache.http.auth.Credentials;

public class NegotiateCredentials implements Credentials {

	@Override
	public Principal getUserPrincipal() {
		return null;
	}

	@Override
	public String getPassword() {
		return null;
	}
}
