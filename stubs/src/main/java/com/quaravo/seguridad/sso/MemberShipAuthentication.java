// Stand-in for the sign-in service's authentication client (com.quaravo.seguridad.sso): checks a user's
// password, 0 meaning accepted.
package com.quaravo.seguridad.sso;

import com.quaravo.excepciones.ExcepcionErrorInterno;

public interface MemberShipAuthentication {

	int validateUserCredentials(String user, String password) throws ExcepcionErrorInterno;
}
