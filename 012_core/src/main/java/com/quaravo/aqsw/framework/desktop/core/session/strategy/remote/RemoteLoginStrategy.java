/*
 * Logs in by sending a GET to the configured login path and reading the JSON body as RawUserDTO,
 * from which the session's response, roles, multivalued attributes and optional application
 * configuration are filled. Logout clears those session values and then sends a POST to the logout
 * path. Two HTTP clients are built when the object is constructed: a Negotiate (SPNEGO) client
 * with NegotiateCredentials, and a Basic client whose credentials read the injected LoginContext
 * each time they are asked for. resolveHttpClient chooses the Basic client only when the context
 * holds a non-empty user and password.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.remote;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.framework.desktop.core.session.Session;
import com.quaravo.aqsw.framework.desktop.core.session.exception.LoginException;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.LoginStrategy;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.common.UsersInformationResponseDeserializer;
import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfiguration;
import com.quaravo.http.auth.NegotiateCredentials;
import com.quaravo.http.auth.NegotiateScheme;
import com.quaravo.seguridad.sso.UsersInformationResponse;

import java.io.IOException;
import java.security.Principal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.BasicUserPrincipal;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.TargetAuthenticationStrategy;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

public class RemoteLoginStrategy  implements LoginStrategy {

	private static final Logger LOGGER = LoggerFactory.getLogger(RemoteLoginStrategy.class);

	@Value("${amiga.desktop.core.authentication.strategy.remote.login-path}")
	private String loginPath;

	@Value("${amiga.desktop.core.authentication.strategy.remote.logout-path}")
	private String logoutPath;
	
	/**
	 * Used whenever the LoginContext lacks a full user and password pair.
	 */
	private HttpClient spnegoHttpClient;

	private HttpClient basicHttpClient;
	
	@Autowired(required = false)
	private LoginContext loginContext;	
	
	private ObjectMapper objectMapper;	
	
	/**
	 * Runs before Spring injects the annotated fields, so the clients must not read loginPath,
	 * logoutPath or loginContext while being built.
	 */
	public RemoteLoginStrategy() {
		init();
	}
	
	private void init() {
		
		this.spnegoHttpClient = getSpnegoHttpClient();
		this.basicHttpClient = getBasicHttpClient();
		this.objectMapper = new ObjectMapper();
		final SimpleModule module = new SimpleModule();
		module.addDeserializer(UsersInformationResponse.class, new UsersInformationResponseDeserializer());
		this.objectMapper.registerModule(module);
		this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	
    private static HttpClient getSpnegoHttpClient() {
        HttpClientBuilder builder = HttpClientBuilder.create();
        // Every scheme name resolves to NegotiateScheme, so this client can only negotiate.
        builder.setDefaultAuthSchemeRegistry(s -> httpContext -> new NegotiateScheme());
        // The preferred scheme name is the lowercased SPNEGO constant, "negotiate"; circular
        // redirects are allowed so that redirects during the authentication handshake are
        // followed.
        RequestConfig config = RequestConfig.custom()
                .setCircularRedirectsAllowed(true)
                .setTargetPreferredAuthSchemes(Arrays.asList(AuthSchemes.SPNEGO.toLowerCase())).build();
        builder.setDefaultRequestConfig(config);
        builder.setTargetAuthenticationStrategy(new TargetAuthenticationStrategy());
        CredentialsProvider spengoCredentialsProvider = new BasicCredentialsProvider();
        // AuthScope.ANY offers these credentials to any host and realm the client meets.
        spengoCredentialsProvider.setCredentials(AuthScope.ANY, new NegotiateCredentials());
        builder.setDefaultCredentialsProvider(spengoCredentialsProvider);
        return builder.build();
    }	
	
    private HttpClient getBasicHttpClient() {
        final HttpClientBuilder builder = HttpClientBuilder.create();
        builder.setDefaultAuthSchemeRegistry(s -> httpContext -> new BasicScheme());
        final CredentialsProvider basicCredentialsProvider = new BasicCredentialsProvider();
        // The credentials read user and password from the LoginContext at authentication time, so
        // values set after construction are still used.
        basicCredentialsProvider.setCredentials(AuthScope.ANY, new Credentials() {
			
			@Override
			public Principal getUserPrincipal() {
				// Reached only through the Basic client, which resolveHttpClient returns only when
				// loginContext and its login are non-null.
				return new BasicUserPrincipal(RemoteLoginStrategy.this.loginContext.getLogin().getUser());
			}
			
			@Override
			public String getPassword() {
				return RemoteLoginStrategy.this.loginContext.getLogin().getPass();
			}
		});
        builder.setDefaultCredentialsProvider(basicCredentialsProvider);
        return builder.build();
    }	
    
    /**
     * For example, user "ana" with an empty password selects the SPNEGO client; both fields must
     * be non-empty for Basic.
     */
    private HttpClient resolveHttpClient() {
    	// If there is any credentials...
    	if (this.loginContext != null && this.loginContext.getLogin() != null && 
    			!StringUtils.isEmpty(this.loginContext.getLogin().getUser()) && !StringUtils.isEmpty(this.loginContext.getLogin().getPass())) {
    		return this.basicHttpClient;
    	} else {
    		return this.spnegoHttpClient; 
    	}
    }
	
	@Override
	public Session login(final String user) {
		final HttpGet request = new HttpGet(this.loginPath);
		Session session = new Session();
		try {
			final HttpResponse httpResponse = this.resolveHttpClient().execute(request);
			// A missing status or anything but 200 is logged, the body is consumed to release the
			// connection, and a key-based LoginException is thrown.
			if (httpResponse.getStatusLine() == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				LOGGER.error(httpResponse.getStatusLine().getReasonPhrase());
				EntityUtils.consume(httpResponse.getEntity());
				throw new LoginException("DESKFRAMEW.Exception.Login.title", "DESKFRAMEW.Exception.Login.message");
			}
			final RawUserDTO rawUserDTO = this.objectMapper.readValue(httpResponse.getEntity().getContent(), RawUserDTO.class);

			session.setUsersInformationResponse(rawUserDTO.getUsersInformationResponse());
			Map<String,List<String>> multivaluedAttributes = new HashMap<String,List<String>>();
			// With no response in the body, roles and configuration stay unset, but an empty
			// attributes map is still stored below.
			if (rawUserDTO.getUsersInformationResponse() != null) {
				if (rawUserDTO.getUsersInformationResponse().getAtributosMultivaluado() != null) {
					Arrays.asList(rawUserDTO.getUsersInformationResponse().getAtributosMultivaluado()).stream().forEach(a -> {multivaluedAttributes.put(a.getNombreAtributo(), Arrays.asList(a.getValoresArray()));});
				}
				session.setRoles(Arrays.asList(rawUserDTO.getUsersInformationResponse().getRolesForUserResult()));
				if (rawUserDTO.getExtraInfo() != null) {
					final Object metaServiceInfo = rawUserDTO.getExtraInfo().get("user-metaservice-info");
					if (metaServiceInfo != null) {
						// The extra entry arrives as untyped JSON data, so it is mapped into
						// ApplicationConfiguration with the same mapper.
						final ApplicationConfiguration applicationConfiguration = this.objectMapper.convertValue(metaServiceInfo, ApplicationConfiguration.class);					
						session.setApplicationConfiguration(applicationConfiguration);
					}
				}
			}			
			session.setMultivaluedAttributes(multivaluedAttributes);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			// I/O or parsing failures keep the original exception as the cause of the
			// LoginException.
			throw new LoginException("DESKFRAMEW.Exception.Login.message", e);
		}
		return session;
	}

	@Override
	public void logout(final Session session) {
		// The local session is cleared before the remote call, so it ends up empty even if the
		// POST fails.
		if (session != null) {
			session.setApplicationConfiguration(null);
			session.setMultivaluedAttributes(null);
			session.setRoles(null);
			session.setUsersInformationResponse(null);
		}	
		final HttpPost request = new HttpPost(this.logoutPath);
		try {
			// Uses the same client choice as login, so logout carries the same kind of
			// authentication.
			final HttpResponse httpResponse = this.resolveHttpClient().execute(request);
			// Consuming the body frees the connection for reuse; the response content itself is
			// ignored.
			EntityUtils.consume(httpResponse.getEntity());
		} catch (IOException e) {
			// Logout failures are only logged, never thrown to the caller.
			LOGGER.error(e.getMessage(), e);
		}
		
	}

}
