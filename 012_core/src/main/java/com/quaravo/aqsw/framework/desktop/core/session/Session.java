/*
 * Serializable holder for one user's login data: the SSO response, role names, multivalued
 * attributes and the application configuration. DesktopSessionManager reads the configuration
 * during login to pick the locale, and RoleUserImpersonation reads the roles.
 */
package com.quaravo.aqsw.framework.desktop.core.session;

import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfiguration;
import com.quaravo.seguridad.sso.UserDetails;
import com.quaravo.seguridad.sso.UsersInformationResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Session implements Serializable {

  private static final long serialVersionUID = 2258737257553802924L;

  /**
   * Datos obtenidos desde el SSO
   */
  private UsersInformationResponse usersInformationResponse;
  
  /**
   * Rol del usuario.
   */
  private List<String> roles;
  
  /**
   * Datos obtenidos desde el SSO
   */
  private Map<String, List<String>> multivaluedAttributes;
  
  /**
   * Informacion de la aplicacion
   */
  private ApplicationConfiguration applicationConfiguration;

  public UsersInformationResponse getUsersInformationResponse() {
    return usersInformationResponse;
  }

  public void setUsersInformationResponse(UsersInformationResponse usersInformationResponse) {
    this.usersInformationResponse = usersInformationResponse;
  }
  
	/**
	 * Delegates to the stored response, so usersInformationResponse must be set first; with it
	 * null, this throws NullPointerException.
	 */
	public UserDetails getUserDetails() {
		return this.usersInformationResponse.getUserDetailsResult();
	}
	
	  public List<String> getRoles() {
		    return roles;
	  }
	
	  public void setRoles(List<String> roles) {
		    this.roles = roles;
	  }

  public ApplicationConfiguration getApplicationConfiguration() {
    return applicationConfiguration;
  }

  public void setApplicationConfiguration(ApplicationConfiguration applicationConfiguration) {
    this.applicationConfiguration = applicationConfiguration;
  }

	public Map<String, List<String>> getMultivaluedAttributes() {
		return multivaluedAttributes;
	}

	public void setMultivaluedAttributes(Map<String, List<String>> multivaluedAttributes) {
		this.multivaluedAttributes = multivaluedAttributes;
	}
	
  

}
