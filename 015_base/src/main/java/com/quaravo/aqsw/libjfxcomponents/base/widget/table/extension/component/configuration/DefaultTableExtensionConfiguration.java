/*
 * A configuration with a random UUID and the current time at creation, and an optional name that
 * is null when the no-argument constructor is used.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultConfiguration;

import java.time.LocalDateTime;
import java.util.UUID;

public class DefaultTableExtensionConfiguration extends DefaultConfiguration<UUID> {
	
	public DefaultTableExtensionConfiguration() {
		this(null);
	}
	
	public DefaultTableExtensionConfiguration(String name) {
		setId(UUID.randomUUID());
		setName(name);
		setDateTime(LocalDateTime.now());
	}
}
