// Stand-in for the sign-in service's user details (com.quaravo.seguridad.sso).
package com.quaravo.seguridad.sso;

import java.io.Serializable;

public interface UserDetails extends Serializable {

	String getLogin();
}
