package com.quaravo.aqsw.framework.desktop.core.login;

/**
 * 
 * Permite obtener por cualquier metodo las credenciales de acceso para el usuario de escritorio
 *
 */
public interface LoginForm {

	/**
	 * obtiene las credenciales propias de acceso a la aplicación
	 * 
	 * @return las credenciales propias de acceso a la aplicación o null si se accede con spnego
	 */
	Login login();
}
