/*
 * Builds an Excel export menu action whose icon depends on the export type and which, when fired,
 * hands the table's window, the table, the extension's file name and options, its export task and
 * a state control to the shared ExportUtils instance. The constructors only forward to
 * ExportAction, which calls getActionGraphic during construction and registers handleExportAction
 * as the event handler, so the icon is picked once, when the action is created.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.AsyncExecExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;

import javafx.event.ActionEvent;
import javafx.scene.image.ImageView;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelExportAction extends ExportAction {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExcelExportAction.class);

	//*********************************************************************************
	// CONSTRUCTORS
	//*********************************************************************************

	public ExcelExportAction(final AsyncExecExportITXTableExtension extension,
			final String name) {
		// With no export type the stored type stays null, so getActionGraphic returns null and the
		// action is created without a graphic.
		super(extension, name);
	}

	public ExcelExportAction(final AsyncExecExportITXTableExtension extension,
			final String name,
			final ExportUtils.ExportType exportType) {

		super(extension, name, exportType);
	}

	//*********************************************************************************
	// ABSTRACT METHODS
	//*********************************************************************************

	@Override
	protected ImageView getActionGraphic() {
		// Runs from the ExportAction constructor after the export type field is assigned; a null
		// result makes the superclass skip setGraphic.
		ImageView graphic = null;
		final ExportUtils.ExportType exportType = getExportType();
		if (exportType == null) {
			return graphic;
		}

		switch (exportType) {
			case ONLY_EXPORT:
				graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_EXCEL));
				break;
			case EXPORT_AND_EMAIL:
				graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_EXCEL_EXPORT_MAIL));
				break;
			// Any other type, such as PRINT, keeps the null graphic.
			default:
				break;
		}
		return graphic;
	}

	@Override
	public void handleExportAction(final ActionEvent event) {
		// Requires getTable() to return a table placed in a scene that is shown in a window; that
		// window becomes the owner of the export.
		final Window ownerWindow = getTable().getScene().getWindow();
		final AsyncExecExportITXTableExtension extension = getExtension();

		// The task comes only from the extension, with no default, so an extension without a task
		// cannot export.
		final ExportCallableTask<ExportResult> callable = createCallableTask();
		if (callable == null) {
			final String msg = "No se ha asociado ninguna acción de exportación.\n\t"
					+ "Por favor establezca una acción de exportación utilizando el método "
					+ "'setExportCallableTask(final ExportCallableTask<ExportResult> callableTask)' de la extensión. ";

			LOGGER.error(msg);
			// Logs and then throws, so nothing reaches ExportUtils when no task has been set.
			throw new RuntimeException(msg);
		}

		// Never null here: falls back to DefaultExportExecutionStateControl when the extension has
		// none.
		final ExportExecutionStateControl<ExportResult> exportExecutionStateControl = createExportExecutionStateControl();

		// The stored export type travels with the call, e.g. EXPORT_AND_EMAIL for the mail
		// variant, next to the extension's file name and export options.
		ExportUtils.getInstance().exportExcel(ownerWindow, getTable(), extension.getFileName(),
				callable, exportExecutionStateControl, getExportType(),
				extension.getExportOptions());
	}
}
