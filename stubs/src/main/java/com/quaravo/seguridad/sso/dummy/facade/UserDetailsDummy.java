// Stand-in for the sign-in service's user details bean (com.quaravo.seguridad.sso dummy facade).
package com.quaravo.seguridad.sso.dummy.facade;

import com.quaravo.seguridad.sso.UserDetails;

public class UserDetailsDummy implements UserDetails {

	private static final long serialVersionUID = 1L;

	private String login;

	@Override
	public String getLogin() {
		return login;
	}

	public void setLogin(final String login) {
		this.login = login;
	}
}
