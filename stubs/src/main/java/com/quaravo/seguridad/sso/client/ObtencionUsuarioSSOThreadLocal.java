// Stand-in for the sign-in service's per-thread user source (com.quaravo.seguridad.sso client): the user set
// on the calling thread, or null.
package com.quaravo.seguridad.sso.client;

import com.quaravo.seguridad.sso.ObtencionUsuarioSSO;

public class ObtencionUsuarioSSOThreadLocal implements ObtencionUsuarioSSO {

	private static final long serialVersionUID = 1L;

	private static final ThreadLocal<String> USUARIO = new ThreadLocal<>();

	public static void setUsuario(final String usuario) {
		USUARIO.set(usuario);
	}

	public static void clearUsuario() {
		USUARIO.remove();
	}

	@Override
	public String obtenerDominioUsuario() {
		return USUARIO.get();
	}
}
