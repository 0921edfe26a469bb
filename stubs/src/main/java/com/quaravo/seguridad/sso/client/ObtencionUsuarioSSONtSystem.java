// Stand-in for the sign-in service's operating-system user source (com.quaravo.seguridad.sso client): the
// account this program runs under (user.name).
package com.quaravo.seguridad.sso.client;

import com.quaravo.seguridad.sso.ObtencionUsuarioSSO;

public class ObtencionUsuarioSSONtSystem implements ObtencionUsuarioSSO {

	private static final long serialVersionUID = 1L;

	@Override
	public String obtenerDominioUsuario() {
		return System.getProperty("user.name");
	}
}
