// Stand-in for the sign-in service's answer about a user (com.quaravo.seguridad.sso).
package com.quaravo.seguridad.sso;

import java.io.Serializable;

public interface UsersInformationResponse extends Serializable {

	MembershipUser getMembershipUserResult();

	UserDetails getUserDetailsResult();

	String[] getRolesForUserResult();

	Propiedad[] getProfileResult();

	String[] getAllAttributesResult();

	AtributoMultivaluado[] getAtributosMultivaluado();
}
