package com.quaravo.aqsw.framework.common.core.metadata;

import java.util.Map;

/**
 * Interface que propociona información sobre quién es la aplicación.
 */
public interface ApplicationMetadata {

	/**
	 * Looks up a single metadata entry by key.
	 */
	String getMetadataValue(String metadata);

	/**
	 * Returns every metadata entry as key to value.
	 */
	Map<String, String> getAllMetadata();
}
