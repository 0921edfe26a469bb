// Stand-in for the sign-in service's authorization client factory (com.quaravo.seguridad.sso).
package com.quaravo.seguridad.sso;

public final class MembershipAutorizacionFactoria {

	private MembershipAutorizacionFactoria() {
	}

	public static MemberShipAutorizacion obtenerInstancia() {
		return new UsersFileMembership();
	}
}
