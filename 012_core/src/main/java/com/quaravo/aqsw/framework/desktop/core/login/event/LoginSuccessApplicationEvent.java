package com.quaravo.aqsw.framework.desktop.core.login.event;

import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;

import org.springframework.context.ApplicationEvent;

/**
 * Spring application event whose source is always the SessionManager that raised the login.
 */
public class LoginSuccessApplicationEvent extends ApplicationEvent{

	/**
	 * @param source el gestor de sesión que origina el evento
	 */
	public LoginSuccessApplicationEvent(final SessionManager source) {
		super(source);
	}

}
