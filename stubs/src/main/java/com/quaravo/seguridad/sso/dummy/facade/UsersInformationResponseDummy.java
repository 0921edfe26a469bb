// Stand-in for the sign-in service's answer bean (com.quaravo.seguridad.sso dummy facade): what the service
// knows of one user.
package com.quaravo.seguridad.sso.dummy.facade;

import com.quaravo.seguridad.sso.AtributoMultivaluado;
import com.quaravo.seguridad.sso.MembershipUser;
import com.quaravo.seguridad.sso.Propiedad;
import com.quaravo.seguridad.sso.UserDetails;
import com.quaravo.seguridad.sso.UsersInformationResponse;

/**
 * Builds a fixed answer for one login, which becomes both user names, with the given roles and
 * attributes, an empty profile and attribute names read from those attributes.
 */
public class UsersInformationResponseDummy implements UsersInformationResponse {

	private static final long serialVersionUID = 1L;

	private final MembershipUserDummy membershipUser = new MembershipUserDummy();
	private final UserDetailsDummy userDetails = new UserDetailsDummy();
	private final String[] roles;
	private final AtributoMultivaluado[] atributos;

	public UsersInformationResponseDummy(final String login, final String[] roles,
			final AtributoMultivaluado[] atributos) {
		this.membershipUser.setUserName(login);
		this.userDetails.setLogin(login);
		this.roles = roles;
		this.atributos = atributos;
	}

	@Override
	public MembershipUser getMembershipUserResult() {
		return membershipUser;
	}

	@Override
	public UserDetails getUserDetailsResult() {
		return userDetails;
	}

	@Override
	public String[] getRolesForUserResult() {
		return roles;
	}

	@Override
	public Propiedad[] getProfileResult() {
		return new Propiedad[0];
	}

	@Override
	public String[] getAllAttributesResult() {
		final String[] names = new String[atributos.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = atributos[i].getNombreAtributo();
		}
		return names;
	}

	@Override
	public AtributoMultivaluado[] getAtributosMultivaluado() {
		return atributos;
	}
}
