/*
 * Key names for application metadata entries, as looked up with getMetadataValue or found in the
 * map from getAllMetadata.
 */
package com.quaravo.aqsw.framework.common.core.metadata;

/**
 * Clase de constantes de los metadatos de la aplicación
 */
public final class ApplicationMetadataConstants {

	/**
	 * No instances; the class only holds static constants.
	 */
	private ApplicationMetadataConstants() {
		/** Constructor privado */
	}

	/**
	 * Lookups match keys exactly, so configured metadata must use these lowercase spellings to be
	 * found.
	 */
	public static final String BUILD = "build";
	public static final String DOMAIN = "domain";
	public static final String ENVIRONMENT = "environment";
	public static final String JIRA_CATEGORY = "jiracategory";
	public static final String JIRA_KEY = "jirakey";
	public static final String JIRA_PROJECT_NAME = "jiraprojectname";
	public static final String OPENSHIFT_PROJECT = "openshiftproject";
	public static final String HOSTNAME = "hostname";
	public static final String TENANT = "tenant";
	public static final String VERSION = "version";
	public static final String FWK_VERSION = "fwkversion";
	public static final String PARENT_VERSION = "parentversion";
}
