package com.quaravo.aqsw.framework.desktop.core.hessian;

import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.arquitectura.itxhessian.client.AuthenticationHandler;
import com.quaravo.arquitectura.itxhessian.client.BasicAuthenticationHandler;
import com.quaravo.arquitectura.itxhessian.client.SpnegoAuthenticationHandler;
import com.quaravo.arquitectura.itxhessian.common.ItxHessianException;

import java.net.URL;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Implementación para obtener el valor para la cabecera Authorization en
 * escritorio.
 * <p>
 * Si se ha realizado login, usará basic con las credenciales del login. Si no
 * existe login, usará autenticación SPNEGO, para autenticarse contra los
 * servicios usando las credenciales logueadas en el SO.
 *
 */
public class DesktopItxHessianAuthenticationHandler implements AuthenticationHandler {

    /**
     * Optional, so the handler also works without a login; a null context goes straight to SPNEGO.
     */
    @Autowired(required = false)
    private LoginContext loginContext;
    /**
     * One shared SPNEGO handler serves every call.
     */
    private static final SpnegoAuthenticationHandler SPNEGO_AUTH = new SpnegoAuthenticationHandler();

    @Override
    public String getAuthorizationHeaderValue(final URL url) throws ItxHessianException {
        // Basic is used only when both user and password are non-empty. If either one is null or
        // empty, the request falls back to SPNEGO with the OS credentials.
        if (this.loginContext != null && this.loginContext.getLogin() != null
                && !StringUtils.isEmpty(this.loginContext.getLogin().getUser())
                && !StringUtils.isEmpty(this.loginContext.getLogin().getPass())) {
            // Surrounding whitespace is removed from both values before the header is built.
            final String user = this.loginContext.getLogin().getUser().trim();
            final String pass = this.loginContext.getLogin().getPass().trim();
            return new BasicAuthenticationHandler(user, pass).getAuthorizationHeaderValue(url);
        }
        return SPNEGO_AUTH.getAuthorizationHeaderValue(url);
    }

    public void setLoginContext(final LoginContext loginContext) {
        this.loginContext = loginContext;
    }

    public LoginContext getLoginContext() {
        return loginContext;
    }

}
