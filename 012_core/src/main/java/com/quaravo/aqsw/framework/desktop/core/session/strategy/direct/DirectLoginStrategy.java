/*
 * Builds a Session by asking the membership authorization service for the user's information,
 * using the configured application id and fetch flags. If that call fails and a
 * LoginContextRequestHandler bean is present, the handler is asked for a login, and the lookup is
 * retried once with that user. A user with no roles is rejected. Otherwise the session gets the
 * response, the roles, a map of multivalued attributes and, when either meta service is wired, an
 * application configuration. Logout only clears these four values on the session.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.direct;

import com.quaravo.appmanager.desktopclient.api.ClientApplicationConfigurationService;
import com.quaravo.aqsw.framework.desktop.core.login.Login;
import com.quaravo.aqsw.framework.desktop.core.session.LoginContextRequestHandler;
import com.quaravo.aqsw.framework.desktop.core.session.Session;
import com.quaravo.aqsw.framework.desktop.core.session.exception.LoginException;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.LoginStrategy;
import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfiguration;
import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfigurationMetaService;
import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfigurationService;
import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.MemberShipAutorizacion;
import com.quaravo.seguridad.sso.UsersInformationResponse;
import com.quaravo.seguridad.sso.client.ObtencionUsuarioSSOThreadLocal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Login performed directly against the Seguridad server to get user
 * information.
 *
 */
public class DirectLoginStrategy implements LoginStrategy {

	private static final Logger LOGGER = LoggerFactory.getLogger(DirectLoginStrategy.class);

	/**
	 * Required bean that performs every user information lookup in login.
	 */
	@Autowired
	private MemberShipAutorizacion memberShipAutorizacion;
	
	/**
	 * Optional, and told apart from the other bean of the same type by its qualifier; login passes
	 * it to the configuration service possibly as null.
	 */
	@Autowired(required = false)
	@Qualifier("applicationConfigurationMetaService")
	private ApplicationConfigurationMetaService applicationConfigurationMetaService;
	
	@Autowired(required = false)
	@Qualifier("applicationConfigurationSpecificMetaService")
	private ApplicationConfigurationMetaService applicationConfigurationSpecificMetaService;
	
	/**
	 * Optional source of a replacement login, consulted only when the first lookup throws.
	 */
	@Autowired(required = false)
	private LoginContextRequestHandler loginContextRequestHandler;
	
	@Value("${amiga.desktop.core.sso.application-id}")
	private String ssoApplicationId;	
	/**
	 * These six flags are passed, in this order, to each getUsersInformation call and select which
	 * parts of the user information the response carries.
	 */
	@Value("${amiga.desktop.core.sso.fetchUser}")
	private boolean fetchUser;
	@Value("${amiga.desktop.core.sso.fetchUserDetails}")
	private boolean fetchUserDetails;
	@Value("${amiga.desktop.core.sso.fetchRoles}")
	private boolean fetchRoles;
	@Value("${amiga.desktop.core.sso.fetchProfile}")
	private boolean fetchProfile;
	@Value("${amiga.desktop.core.sso.fetchAttributes}")
	private boolean fetchAttributes;
	@Value("${amiga.desktop.core.sso.fetchMultivaluatedAttributes}")
	private boolean fetchMultivaluatedAttributes;

	@Override
	public Session login(String user) {
		Session session = new Session();
		UsersInformationResponse usersInformation;
		try {
			usersInformation = memberShipAutorizacion.getUsersInformation(ssoApplicationId, user, fetchUser, fetchUserDetails, fetchRoles, fetchProfile, fetchAttributes, fetchMultivaluatedAttributes);
		} catch (ExcepcionErrorInterno e) {
			// Si hay fallo buscamos el usuario, tirando de this.loginContextRequestHandler y en caso de éxito tiramos login con ese usuario
			usersInformation = null;
			if (this.loginContextRequestHandler != null) {
				Login login = this.loginContextRequestHandler.requestUserInformation();
				if (login != null) {
					try {
						// Reassigning user here means the application configuration built below is
						// for the handler's user, not the one originally passed in.
						user = login.getUser();
						// The thread-local user is set only for the duration of the retry and is
						// cleared in the finally block, whether the retry succeeds or throws.
						ObtencionUsuarioSSOThreadLocal.setUsuario(user);
						usersInformation = memberShipAutorizacion.getUsersInformation(ssoApplicationId, user, fetchUser, fetchUserDetails, fetchRoles, fetchProfile, fetchAttributes, fetchMultivaluatedAttributes);
					} catch (ExcepcionErrorInterno e1) {
						LOGGER.error(e.getMessage(), e1);
					} finally {
						ObtencionUsuarioSSOThreadLocal.clearUsuario();
					}
				}
			}
			// Still null when there is no handler, the handler returned no login, or the retry
			// failed; the first failure is logged and turned into a LoginException built from
			// message keys.
			if (usersInformation == null) {
				LOGGER.error(e.getMessage(), e);
				throw new LoginException("DESKFRAMEW.Exception.Login.title", "DESKFRAMEW.Exception.Login.message");
			}
		}
		// Return session only in case of having roles...
		if (usersInformation.getRolesForUserResult().length == 0) {
			// The message names the login taken from the response's user details, not the user
			// argument.
			final String msg = String.format("El usuario '%s' no tienen roles en la aplicacion '%s'", 
					usersInformation.getUserDetailsResult().getLogin(), ssoApplicationId);
			throw new LoginException(msg);
		} else {
			Map<String,List<String>> multivaluedAttributes = new HashMap<String,List<String>>();
			// Each attribute becomes name to list of values, for example name "zona" with values A
			// and B gives zona -> [A, B]; a repeated name keeps the last values put.
			Arrays.asList(usersInformation.getAtributosMultivaluado()).stream().forEach(a -> {multivaluedAttributes.put(a.getNombreAtributo(), Arrays.asList(a.getValoresArray()));});
			// If MetaService available for each user, we get ApplicationConfiguration and put it into the session...
			if (this.applicationConfigurationMetaService != null || this.applicationConfigurationSpecificMetaService != null) {
				// Either meta service may be null here; the configuration is looked up for the
				// resolved user and the JVM default locale string, for example "es_ES".
				final ApplicationConfigurationService applicationConfigurationService = new ClientApplicationConfigurationService(this.applicationConfigurationMetaService, this.applicationConfigurationSpecificMetaService, user, Locale.getDefault().toString());
				final ApplicationConfiguration applicationConfiguration = applicationConfigurationService.findDefaultConfiguration();
				session.setApplicationConfiguration(applicationConfiguration);
			}
			session.setUsersInformationResponse(usersInformation);
			session.setRoles(Arrays.asList(usersInformation.getRolesForUserResult()));
			session.setMultivaluedAttributes(multivaluedAttributes);
		}
		return session;
	}

	@Override
	public void logout(final Session session) {
		// A null session is ignored; no remote call is made on logout.
		if (session != null) {
			session.setApplicationConfiguration(null);
			session.setMultivaluedAttributes(null);
			session.setRoles(null);
			session.setUsersInformationResponse(null);
		}
	}

}
