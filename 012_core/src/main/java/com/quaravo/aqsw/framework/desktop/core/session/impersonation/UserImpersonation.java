package com.quaravo.aqsw.framework.desktop.core.session.impersonation;

/**
 * Contract that reports whether user impersonation is currently allowed.
 */
public interface UserImpersonation {

	boolean isImpersonateSupported();
	
}
