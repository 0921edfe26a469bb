// Stand-in for the sign-in service's authorization client (com.quaravo.seguridad.sso): a user's data, roles and
// attributes in an application.
package com.quaravo.seguridad.sso;

import com.quaravo.excepciones.ExcepcionErrorInterno;

public interface MemberShipAutorizacion {

	UsersInformationResponse getUsersInformation(String applicationId, String user, boolean fetchUser,
			boolean fetchUserDetails, boolean fetchRoles, boolean fetchProfile, boolean fetchAttributes,
			boolean fetchMultivaluatedAttributes) throws ExcepcionErrorInterno;
}
