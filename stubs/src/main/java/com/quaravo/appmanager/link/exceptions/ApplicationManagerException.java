// Stand-in for the application manager's checked exception (com.quaravo.appmanager link exceptions).
package com.quaravo.appmanager.link.exceptions;

public class ApplicationManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationManagerException(final String message) {
		super(message);
	}
}
