// Stand-in for the sign-in service's profile property (com.quaravo.seguridad.sso).
package com.quaravo.seguridad.sso;

import java.io.Serializable;

public interface Propiedad extends Serializable {
}
