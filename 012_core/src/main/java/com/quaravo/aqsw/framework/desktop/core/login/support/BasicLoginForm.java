/*
 * Reads the desktop user and password from JVM system properties and checks them with the
 * membership authentication client. It returns them as a Login only when that check returns 0.
 */
package com.quaravo.aqsw.framework.desktop.core.login.support;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.login.Login;
import com.quaravo.aqsw.framework.desktop.core.login.LoginForm;
import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.MemberShipAuthentication;

/**
 * Implementación básica para el caso de que se acceda directamente con usuario y clave
 *
 */
public class BasicLoginForm implements LoginForm{
	
	private static final String USER_PROP = "jnlp.desktop.user";
	private static final String PASS_PROP = "jnlp.desktop.pass";
	/** ldap client */
    private final MemberShipAuthentication memberShipAuthentication;
    
	public BasicLoginForm(final MemberShipAuthentication memberShipAuthentication) {
        this.memberShipAuthentication = memberShipAuthentication;
    }
	
	@Override
	public Login login() {
		Login login = null;
		String user = System.getProperty(USER_PROP);
		String pass = System.getProperty(PASS_PROP);
		// If either property is unset, no check is made and the method returns null.
		if ((user != null) && (pass != null)) {
			try {
				int result = this.memberShipAuthentication.validateUserCredentials(user, pass);
				// Any non-zero code counts as a rejection and is put in the exception message, so
				// this method never returns credentials that failed the check.
				if(result!=0){
					throw new FrameworkException(String.format("User not valid, ldap error code '%s'", result));
				}
			} catch (ExcepcionErrorInterno excepcionErrorInterno) {
				throw new FrameworkException(excepcionErrorInterno);
			}
			login = new Login(user,pass);
		}
		return login;
	}

}
