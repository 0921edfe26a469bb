// Stand-in for the application manager's application key (com.quaravo.appmanager link types): the id of the
// application that sends an event.
package com.quaravo.appmanager.link.types;

import java.io.Serializable;

public class ApplicationKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String applicationId;

	public ApplicationKey(final String applicationId) {
		this.applicationId = applicationId;
	}

	@Override
	public String toString() {
		return applicationId;
	}
}
