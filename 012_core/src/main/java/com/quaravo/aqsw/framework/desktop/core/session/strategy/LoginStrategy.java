package com.quaravo.aqsw.framework.desktop.core.session.strategy;

import com.quaravo.aqsw.framework.desktop.core.session.Session;

/**
 * Pluggable login and logout, used for both the user and impersonated sessions.
 */
public interface LoginStrategy {

  /**
   * Se encarga de realizar el login del usuario.
   * 
   * @param login
   */
  Session login(String login);

  /**
   * Realiza el logout.
   * 
   * @param session
   */
  void logout(Session session);

}
