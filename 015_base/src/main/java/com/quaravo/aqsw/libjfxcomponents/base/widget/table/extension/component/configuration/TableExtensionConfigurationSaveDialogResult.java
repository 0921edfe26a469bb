/*
 * Holder pairing a configuration name with the selected options, each a value map under a string
 * key; the package-private constructor limits creation to this package.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import java.util.Map;

public class TableExtensionConfigurationSaveDialogResult {

	private final Map<String, Map<String, Object>> selectedOptions;
	private final String name;

	TableExtensionConfigurationSaveDialogResult(final Map<String, Map<String, Object>> selectedOptions,
			final String name) {
		this.selectedOptions = selectedOptions;
		this.name = name;
	}

	public Map<String, Map<String, Object>> getSelectedOptions() {
		return selectedOptions;
	}

	public String getName() {
		return name;
	}

}
