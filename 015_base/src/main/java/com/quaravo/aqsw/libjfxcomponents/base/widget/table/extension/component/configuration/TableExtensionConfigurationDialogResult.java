/*
 * Holds one configuration of any id type, set in the constructor and replaceable by the setter,
 * and null is accepted.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;

public class TableExtensionConfigurationDialogResult<ID> {

	private Configuration<ID> selected;
	
	public TableExtensionConfigurationDialogResult(Configuration<ID> selected) {
		setSelected(selected);
	}

	public void setSelected(Configuration<ID> selected) {
		this.selected = selected;
	}

	public Configuration<ID> getSelected() {
		return selected;
	}
}
