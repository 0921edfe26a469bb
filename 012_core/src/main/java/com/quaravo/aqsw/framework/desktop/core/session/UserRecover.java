/*
 * Resolves the current user's domain name by asking the thread-local source first and falling back
 * to the system source only when that returns null. Both sources are static, so every instance
 * shares them, and the fallback's result, null included, is returned unchanged.
 */
package com.quaravo.aqsw.framework.desktop.core.session;

import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.ObtencionUsuarioSSO;
import com.quaravo.seguridad.sso.client.ObtencionUsuarioSSONtSystem;
import com.quaravo.seguridad.sso.client.ObtencionUsuarioSSOThreadLocal;

public class UserRecover implements ObtencionUsuarioSSO {


  private static final long serialVersionUID = -4844347884995510212L;
  private static final ObtencionUsuarioSSOThreadLocal RECOVER_TL =
      new ObtencionUsuarioSSOThreadLocal();
  private static final ObtencionUsuarioSSONtSystem RECOVER_SYSTEM =
      new ObtencionUsuarioSSONtSystem();

  @Override
  public String obtenerDominioUsuario() throws ExcepcionErrorInterno {
    String user = RECOVER_TL.obtenerDominioUsuario();
    if (user == null) {
      user = RECOVER_SYSTEM.obtenerDominioUsuario();
    }

    return user;
  }

}
