// Stand-in for the sign-in service's membership user bean (com.quaravo.seguridad.sso dummy facade).
package com.quaravo.seguridad.sso.dummy.facade;

import com.quaravo.seguridad.sso.MembershipUser;

public class MembershipUserDummy implements MembershipUser {

	private static final long serialVersionUID = 1L;

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}
}
