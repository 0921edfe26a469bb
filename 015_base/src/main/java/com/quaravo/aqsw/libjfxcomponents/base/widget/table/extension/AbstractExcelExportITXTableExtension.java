package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.ExcelExportAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.ExportActionsUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import org.controlsfx.control.action.ActionGroup;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.MenuButton;
import javafx.scene.control.Tooltip;

/**
 * Export extension whose menu offers only Excel actions.
 */
public class AbstractExcelExportITXTableExtension<C extends ITXAbstractTableView> extends AbstractExportITXTableExtension<C>
		implements ITXExtensionHelp {

	private static final String DEFAULT_EXPORT_EXCEL_BUTTON_STYLE_CLASS = "export-excel-button"; //$NON-NLS-1$

	/**
	 * Limits the Excel menu to plain export and export by mail.
	 */
	public AbstractExcelExportITXTableExtension() {
		ExportOptions exportOptions = this.getExportOptions();
		exportOptions.setExcelExportActions(ExportOptions.ExcelActionTypes.EXPORT, ExportOptions.ExcelActionTypes.EXPORT_MAIL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ITXTableExtensionPosition getPosition() {
		return ITXTableExtensionPosition.TOP_RIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getPriority() {
		return ITXTableExtensionPriority.EXCEL_EXPORT.getPriority();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MenuButton buildMenuButton() {
		// The parent has already added "ext-button", so the button carries both style classes.
		MenuButton menuButton = super.buildMenuButton();
		menuButton.getStyleClass().add(DEFAULT_EXPORT_EXCEL_BUTTON_STYLE_CLASS);
		return menuButton;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionGroup buildActionGroup() {
		// Builds only the Excel actions, not the full set of formats.
		return ExportActionsUtils.createExcelActionGroup(this, this.getExportOptions());
	}

	/**
	 * @param action an action to be added to the buttonmenu actions to execute.
	 * @return this, for method chaining
	 */
	public ExportITXTableExtension addExcelExportAction(ExcelExportAction action) {
		// Returns this typed as the interface so calls can be chained.
		super.addExportAction(action);
		return this;
	}

	/**
	 * @param actions a list of actions to be added to the buttonmenu actions to execute.
	 * @return this, for method chaining
	 */
	public ExportITXTableExtension addAllExcelExportActions(List<ExcelExportAction> actions) {
		for (ExcelExportAction act : actions) {
			this.addExcelExportAction(act);
		}
		return this;
	}

	/**
	 * @param actions a list of actions to be added to the buttonmenu actions to execute.
	 * @return this, for method chaining
	 */
	public ExportITXTableExtension addAllExcelExportActions(ExcelExportAction... actions) {
		this.addAllExcelExportActions(Arrays.asList(actions));
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Tooltip buildButtonTooltip() {
		// No tooltip is shown for this button.
		return null;
	}

	@Override
	public String getUserHelpTitleKey() {
		return "table.extension.help.excel.export.title"; //$NON-NLS-1$
	}

	@Override
	public String getUserHelpContentKey() {
		return "table.extension.help.excel.export.content"; //$NON-NLS-1$
	}

	@Override
	public String getUserHelpIconKey() {
		return ImageNaming.TABLE_EXT_HELP_EXCEL_EXPORT_ICON;
	}

}
