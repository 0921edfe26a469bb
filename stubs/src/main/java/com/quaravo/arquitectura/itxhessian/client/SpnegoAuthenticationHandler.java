// Stand-in for the company's Hessian SPNEGO authentication (com.quaravo.arquitectura.itxhessian): hands on to
// httpclient's SPNEGO scheme for a "Negotiate" value with the operating-system user's Kerberos ticket, and
// answers null (no header) when there is no ticket.
package com.quaravo.arquitectura.itxhessian.client;

import com.quaravo.http.auth.NegotiateCredentials;
import com.quaravo.http.auth.NegotiateScheme;

import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.auth.AUTH;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpnegoAuthenticationHandler implements AuthenticationHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(SpnegoAuthenticationHandler.class);

	@Override
	public String getAuthorizationHeaderValue(final URL url) {
		final NegotiateScheme scheme = new NegotiateScheme();
		final HttpClientContext context = HttpClientContext.create();
		context.setAttribute(HttpClientContext.HTTP_ROUTE,
				new HttpRoute(new HttpHost(url.getHost(), url.getPort(), url.getProtocol())));
		try {
			scheme.processChallenge(new BasicHeader(AUTH.WWW_AUTH, AuthSchemes.SPNEGO));
			return scheme.authenticate(new NegotiateCredentials(), new BasicHttpRequest("POST", url.toString()),
					context).getValue();
		} catch (final AuthenticationException | MalformedChallengeException e) {
			LOGGER.debug("No Kerberos ticket for {}: {}", url, e.getMessage());
			return null;
		}
	}
}
