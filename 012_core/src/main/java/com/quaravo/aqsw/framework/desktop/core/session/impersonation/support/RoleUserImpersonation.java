/*
 * Allows impersonation when the real logged-in user holds at least one of the configured roles,
 * admin by default, using exact, case-sensitive matching through List.contains.
 */
package com.quaravo.aqsw.framework.desktop.core.session.impersonation.support;

import com.quaravo.aqsw.framework.desktop.core.session.Session;
import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class RoleUserImpersonation extends AbstractUserImpersonation {


  /**
   * Spring turns the comma-separated property into an array, so "admin,support" gives two
   * candidate roles.
   */
  @Value("${amiga.desktop.core.authentication.impersonation.roles:admin}")
  private String[] impersonationRoles;

  @Autowired
  SessionManager sessionManager;

  @Override
  public boolean impersonateSupported() {
    // getUserSession ignores any active impersonation, so the answer depends on the real user; it
    // returns null before login, so a user must be logged in.
    Session session = sessionManager.getUserSession();
    if (impersonationRoles != null && impersonationRoles.length > 0) {
      for (String impersonationRole : impersonationRoles) {
        if (session.getRoles() != null && session.getRoles().contains(impersonationRole)) {
          return true;
        }
      }
    }
    return false;
  }

}
