// Stand-in for the distribution's application configuration (com.quaravo.distribucion): an application's
// named settings, each with one or more values.
package com.quaravo.distribucion.commons.configuration.appproperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApplicationConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String[]> properties = new HashMap<>();

	public Map<String, String[]> getProperties() {
		return properties;
	}

	public void setProperties(final Map<String, String[]> properties) {
		this.properties = properties;
	}

	public String[] getPropertyValues(final String name) {
		return properties.get(name);
	}
}
