/*
 * Builds sessions from a JSON resource with a Jackson mapper that ignores unknown properties and
 * reads UsersInformationResponse through the shared custom deserializer. The constructor parses
 * the resource once, so an unreadable resource already fails when the strategy is created. After
 * that, every login parses the resource again and ignores the user name. Roles and multivalued
 * attributes are derived from the response in the JSON, and logout only clears the fields of the
 * given session.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.local;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.quaravo.aqsw.framework.desktop.core.session.Session;
import com.quaravo.aqsw.framework.desktop.core.session.exception.LoginException;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.LoginStrategy;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.common.UsersInformationResponseDeserializer;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.direct.DirectLoginStrategy;
import com.quaravo.seguridad.sso.UsersInformationResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;

/**
 * Serves a session read from a JSON resource. Every login call returns a freshly read instance,
 * whatever user is passed.
 */
public class LocalLoginStrategy implements LoginStrategy {

	private static final Logger LOGGER = LoggerFactory.getLogger(DirectLoginStrategy.class);	
	
	@Value("${amiga.desktop.core.appconfigurationmetaservice.enabled}")
	private boolean metaServiceEnabled;
	
	private final ObjectMapper objectMapper;
	private final Resource desktopSessionResource;
	private final Session session;		
	
	public LocalLoginStrategy(final Resource desktopSessionResource) {
		this.desktopSessionResource = desktopSessionResource;
		this.objectMapper = new ObjectMapper();
		// Lets the JSON carry fields that Session does not declare without failing the parse.
		this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        SimpleModule module = new SimpleModule();
        module.addDeserializer(UsersInformationResponse.class, new UsersInformationResponseDeserializer());
        this.objectMapper.registerModule(module);
        // Parsing in the constructor means a missing or malformed resource raises LoginException
        // at construction rather than at first login.
        this.session = parseSessionResource();		
	}		
	
	private Session parseSessionResource() {
		try {
			final Session localSession = this.objectMapper.readValue(this.desktopSessionResource.getInputStream(), Session.class);
			Map<String,List<String>> multivaluedAttributes = new HashMap<String,List<String>>();
			// Without a response in the JSON, the session is returned as deserialized, with no
			// derived roles or attributes.
			if (localSession.getUsersInformationResponse() != null) {
				if (localSession.getUsersInformationResponse().getAtributosMultivaluado() != null) {
					Arrays.asList(localSession.getUsersInformationResponse().getAtributosMultivaluado()).stream().forEach(a -> {multivaluedAttributes.put(a.getNombreAtributo(), Arrays.asList(a.getValoresArray()));});
				}
				// Set even when the response has no multivalued attributes, giving an empty map in
				// that case.
				localSession.setMultivaluedAttributes(multivaluedAttributes);
				localSession.setRoles(Arrays.asList(localSession.getUsersInformationResponse().getRolesForUserResult()));
			}
			
			return localSession;  
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			// The same key-based LoginException is raised at construction and on any later login
			// whose read fails.
			throw new LoginException("DESKFRAMEW.Exception.Login.title", "DESKFRAMEW.Exception.Login.message");
		}		
	}

	@Override
	public Session login(String user) {
		// Re-reading on each call gives every caller its own Session instance, so logout on one
		// does not empty another.
		return parseSessionResource(); 
	}

	/**
	 * Empties the given session. Later login calls return a freshly read session.
	 */
	@Override
	public void logout(final Session session) {
		// Only the in-memory session is cleared; nothing is written back to the resource.
		if (session != null) {
			session.setApplicationConfiguration(null);
			session.setMultivaluedAttributes(null);
			session.setRoles(null);
			session.setUsersInformationResponse(null);
		}		
	}

}
