/*
 * Serializable holder that RemoteLoginStrategy's mapper fills from the login endpoint's JSON: the
 * login name, the user information response read by the custom deserializer, and a free-form map
 * of extra values.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.remote;

import com.quaravo.seguridad.sso.UsersInformationResponse;

import java.io.Serializable;
import java.util.Map;

/**
 * Remote User values.
 */
public class RawUserDTO implements Serializable {

	private static final long serialVersionUID = -6921787899256987592L;

	private String login;

	private UsersInformationResponse usersInformationResponse;
	
	/**
	 * RemoteLoginStrategy reads the "user-metaservice-info" entry of this map and converts it to
	 * an ApplicationConfiguration.
	 */
	private Map<String, Object> extraInfo;

	public String getLogin() {
		return login;
	}

	public void setLogin(final String login) {
		this.login = login;
	}

	public UsersInformationResponse getUsersInformationResponse() {
		return usersInformationResponse;
	}

	public void setUsersInformationResponse(final UsersInformationResponse usersInformationResponse) {
		this.usersInformationResponse = usersInformationResponse;
	}

	public Map<String, Object> getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(final Map<String, Object> extraInfo) {
		this.extraInfo = extraInfo;
	}
}
