package com.quaravo.aqsw.framework.desktop.core.session;

/**
 * Keeps a user session and an optional impersonated one; getSession returns whichever is active,
 * getUserSession always the original.
 */
public interface SessionManager {
  /**
   * Se encarga de realizar el login del usuario.
   * 
   */
  Session login();

  /**
   * Devuelve la sesion del usuario actual.
   * 
   * @return la sesion del usuario actual.
   */
  Session getSession();
  
  /**
   * Devuelve la sesion del usuario sin impersonar
   * 
   * @return la sesion del usuario sin impersonar.
   */
  Session getUserSession();

  /**
   * Realiza el logout
   */
  void logout();

  /**
   * Impersona al usuario indicado.
   * 
   * @param impersonateUser
   */
	Session impersonateAs(String impersonateUser);

  /**
   * Realiza el logout del usuario impersonado.
   * 
   */
	void logoutImpersonateUser();

	/**
	 * Indica si esta en modo impersonando.
	 */
	boolean isImpersonateMode();

}
