// Stand-in for the sign-in service's authentication client factory (com.quaravo.seguridad.sso).
package com.quaravo.seguridad.sso;

public final class MembershipAuthenticationFactoria {

	private MembershipAuthenticationFactoria() {
	}

	public static MemberShipAuthentication obtenerInstancia() {
		// only the authentication client: a bean of this type is not also the authorization one
		return new UsersFileMembership()::validateUserCredentials;
	}
}
