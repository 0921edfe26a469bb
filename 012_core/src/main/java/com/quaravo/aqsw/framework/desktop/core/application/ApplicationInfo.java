package com.quaravo.aqsw.framework.desktop.core.application;

/**
 * Identity of the running application: its id and version (app.id and app.version).
 */
public class ApplicationInfo {

	private String applicationId;

	private String applicationVersion;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(final String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(final String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}
}
