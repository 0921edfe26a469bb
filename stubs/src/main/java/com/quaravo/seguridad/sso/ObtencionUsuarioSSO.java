// Stand-in for the sign-in service's user source (com.quaravo.seguridad.sso): tells who the user is.
package com.quaravo.seguridad.sso;

import com.quaravo.excepciones.ExcepcionErrorInterno;

import java.io.Serializable;

public interface ObtencionUsuarioSSO extends Serializable {

	String obtenerDominioUsuario() throws ExcepcionErrorInterno;
}
