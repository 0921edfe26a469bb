/*
 * Export menu extension for tree tables, placed at the top right with the shared EXPORT priority;
 * getPosition and getPriority are final, so subclasses cannot move it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPriority;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;

import javafx.scene.control.MenuButton;

public class DefaultExportITXTreeTableExtension extends AbstractExportITXTableExtension<ITXTreeTableView>{

    private static final String DEFAULT_EXPORT_BUTTON_STYLE_CLASS = "default-export-button";

	@Override
	public final ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	@Override
	public final int getPriority() {
		return ITXTableExtensionPriority.EXPORT.getPriority();
	}
	
    @Override
    protected MenuButton buildMenuButton() {
        MenuButton menuButton = super.buildMenuButton();
        // Adds a style class to the button built by the superclass, so CSS can target this default
        // export button separately.
        menuButton.getStyleClass().add(DEFAULT_EXPORT_BUTTON_STYLE_CLASS);
        return menuButton;
    }

}
