/*
 * Fixes ConfigurationProvider to UUID ids, the id type every configuration here uses.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ConfigurationProvider;

import java.util.UUID;

public interface TableExtensionConfigurationProvider extends ConfigurationProvider<UUID> {

}
