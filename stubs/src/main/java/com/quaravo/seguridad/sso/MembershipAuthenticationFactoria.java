// Stand-in for the sign-in service's authentication client factory (com.quaravo.seguridad.sso).
package com.quaravo.seguridad.sso;

public final class MembershipAuthenticationFactoria {

	private MembershipAuthenticationFactoria() {
	}

	public static MemberShipAuthentication obtenerInstancia() {
		return new UsersFileMembership();
	}
}
