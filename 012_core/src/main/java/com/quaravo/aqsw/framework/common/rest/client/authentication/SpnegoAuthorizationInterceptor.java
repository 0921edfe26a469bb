/*
 * Adds a SPNEGO Negotiate header to each outgoing RestTemplate request, for the host of the
 * request URI. A new GSS context is created for each request, asked for its first token with an
 * empty input and disposed straight away, so nothing carries over between requests. A GSSException
 * is logged at debug level and the request is still executed.
 */
package com.quaravo.aqsw.framework.common.rest.client.authentication;

import java.io.IOException;
import java.util.Base64;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Signs each request with SPNEGO: "Authorization: Negotiate token" for the service HTTP@host, from the
 * Kerberos ticket of the operating-system user. Without a ticket the request goes out unchanged.
 */
public class SpnegoAuthorizationInterceptor implements ClientHttpRequestInterceptor {

	private static final Logger LOGGER = LoggerFactory.getLogger(SpnegoAuthorizationInterceptor.class);

	/**
	 * The mechanism OID passed to createContext, which selects SPNEGO.
	 */
	private static final String SPNEGO_OID = "1.3.6.1.5.5.2";

	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
			final ClientHttpRequestExecution execution) throws IOException {
		final String host = request.getURI().getHost();
		try {
			final GSSManager manager = GSSManager.getInstance();
			// Host-based name form that GSS turns into the service principal for HTTP on that
			// host; getHost leaves out the port.
			final GSSName service = manager.createName("HTTP@" + host, GSSName.NT_HOSTBASED_SERVICE);
			// Null credentials make GSS use the default credentials of the current user.
			final GSSContext context = manager.createContext(service, new Oid(SPNEGO_OID), null,
					GSSContext.DEFAULT_LIFETIME);
			try {
				// Only the initial token is produced; the server's reply is not fed back into the
				// context.
				final byte[] token = context.initSecContext(new byte[0], 0, 0);
				request.getHeaders().set(HttpHeaders.AUTHORIZATION,
						"Negotiate " + Base64.getEncoder().encodeToString(token));
			} finally {
				// Frees the context even if encoding the token or setting the header throws.
				context.dispose();
			}
		} catch (final GSSException e) {
			LOGGER.debug("No SPNEGO token for {}: {}", host, e.getMessage());
		}
		// This call sits outside the try, so the request is sent whether or not a token was
		// obtained.
		return execution.execute(request, body);
	}
}
