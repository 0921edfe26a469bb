// Stand-in for the sign-in service's membership user (com.quaravo.seguridad.sso).
package com.quaravo.seguridad.sso;

import java.io.Serializable;

public interface MembershipUser extends Serializable {
}
