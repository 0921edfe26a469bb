/*
 * Contract with one method that produces a Login object on request.
 */
package com.quaravo.aqsw.framework.desktop.core.session;

import com.quaravo.aqsw.framework.desktop.core.login.Login;

public interface LoginContextRequestHandler {
  Login requestUserInformation();
}
