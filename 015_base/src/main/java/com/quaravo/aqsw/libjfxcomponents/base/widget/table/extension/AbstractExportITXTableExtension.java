/*
 * Export extension shown at the table's top-right with export priority. Its menu button gets an
 * extra style class, and its menu actions are the full action group that ExportActionsUtils builds
 * from the current export options. It returns no tooltip.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.ExportActionsUtils;
import org.controlsfx.control.action.ActionGroup;

import javafx.scene.control.MenuButton;
import javafx.scene.control.Tooltip;

/**
 * Allows export table elements to multiple formats.
 *
 * @param <C> a class that extends {@link ITXAbstractTableView}
 */
public abstract class AbstractExportITXTableExtension<C extends ITXAbstractTableView>
		extends AbstractBaseExportITXTableExtension<C> {

	private static final String DEFAULT_EXPORT_BUTTON_STYLE_CLASS = "ext-button"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPriority() {
		return ITXTableExtensionPriority.EXPORT.getPriority();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MenuButton buildMenuButton() {
		MenuButton menuButton = super.buildMenuButton();
		// add keeps the style classes the superclass already set, unlike a setAll.
		menuButton.getStyleClass().add(DEFAULT_EXPORT_BUTTON_STYLE_CLASS);
		return menuButton;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionGroup buildActionGroup() {
		// Export options are read when the group is built, so later option changes take effect
		// only in groups built after them.
		return ExportActionsUtils.createAllActionGroup(this, this.getExportOptions());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Tooltip buildButtonTooltip() {
		return null;
	}

}
