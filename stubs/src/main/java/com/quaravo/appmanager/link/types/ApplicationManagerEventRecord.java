// Stand-in for the application manager's event record (com.quaravo.appmanager link types): named values
// carried by an event.
package com.quaravo.appmanager.link.types;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ApplicationManagerEventRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Serializable> fields = new LinkedHashMap<>();

	public void addField(final String name, final Serializable value) {
		fields.put(name, value);
	}

	public Set<String> getFieldNames() {
		return fields.keySet();
	}

	public Serializable getFieldValue(final String name) {
		return fields.get(name);
	}
}
