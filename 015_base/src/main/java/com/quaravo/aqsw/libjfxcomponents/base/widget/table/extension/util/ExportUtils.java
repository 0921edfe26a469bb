package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.NotificationWidgetLocker;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Runs a table export: chooses the file, hands it with the table and the options to the export
 * task, and runs the task through the {@link com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor}
 * with notifications at its start and end.
 */
public class ExportUtils {

	/** What is done with the exported file. */
	public enum ExportType {
		/** The user chooses where the file is saved. */
		ONLY_EXPORT,
		/** The file is written to a temporary folder and attached to a new mail. */
		EXPORT_AND_EMAIL,
		/** The file is written to a temporary folder and printed. */
		PRINT
	}

	private static final ExportUtils INSTANCE = new ExportUtils();

	protected ExportUtils() {
		super();
	}

	public static ExportUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * Exports the table to an Excel file.
	 *
	 * @return the running export, or null when the user chose no file
	 */
	public ExecutionResult<ExportResult> exportExcel(final Window owner, final ITXAbstractTableView table, final String fileName,
			final ExportCallableTask<ExportResult> callableTask, final ExportExecutionStateControl<ExportResult> stateControl,
			final ExportType exportType, final ExportOptions exportOptions) {
		return export(owner, table, fileName, callableTask, stateControl, exportType, exportOptions,
				ResourceBundleUtils.getI18nText("table.extension.export.ExportarExcel"),
				new FileChooser.ExtensionFilter("Excel", "*.xlsx", "*.xls"));
	}

	/**
	 * Exports the table to a PDF file.
	 *
	 * @return the running export, or null when the user chose no file
	 */
	public ExecutionResult<ExportResult> exportPdf(final Window owner, final ITXAbstractTableView table, final String fileName,
			final ExportCallableTask<ExportResult> callableTask, final ExportExecutionStateControl<ExportResult> stateControl,
			final ExportType exportType, final ExportOptions exportOptions) {
		return export(owner, table, fileName, callableTask, stateControl, exportType, exportOptions,
				ResourceBundleUtils.getI18nText("table.extension.export.ExportarPDF"),
				new FileChooser.ExtensionFilter("PDF", "*.pdf"));
	}

	protected ExecutionResult<ExportResult> export(final Window owner, final ITXAbstractTableView table, final String fileName,
			final ExportCallableTask<ExportResult> callableTask, final ExportExecutionStateControl<ExportResult> stateControl,
			final ExportType exportType, final ExportOptions exportOptions, final String title,
			final FileChooser.ExtensionFilter filter) {
		// "*.xlsx" -> ".xlsx"
		final String extension = filter.getExtensions().get(0).substring(1);
		final File file = exportType == ExportType.EXPORT_AND_EMAIL || exportType == ExportType.PRINT
				? createTemporaryFile(fileName + extension)
				: chooseFile(owner, title, fileName + extension, filter);
		if (file == null) {
			return null;
		}

		callableTask.setTable(table);
		callableTask.setExportFile(file);
		callableTask.setExportOptions(exportOptions);
		callableTask.setExportType(exportType);
		stateControl.setExportFile(file);
		stateControl.setExportOptions(exportOptions);

		return ServiceExecutorContext.getServiceExecutor().execute(callableTask, null, stateControl,
				new NotificationWidgetLocker());
	}

	/**
	 * Asks the user where to save the file.
	 *
	 * @return the chosen file, with the filter's extension when it was typed without one, or null
	 *         when the dialog was cancelled
	 */
	protected File chooseFile(final Window owner, final String title, final String initialFileName,
			final FileChooser.ExtensionFilter filter) {
		final FileChooser chooser = new FileChooser();
		chooser.setTitle(title);
		chooser.setInitialFileName(initialFileName);
		chooser.getExtensionFilters().add(filter);
		final File file = chooser.showSaveDialog(owner);
		if (file == null || filter.getExtensions().stream().anyMatch(ext -> file.getName().endsWith(ext.substring(1)))) {
			return file;
		}
		return new File(file.getPath() + filter.getExtensions().get(0).substring(1));
	}

	/**
	 * Creates the file in a new temporary folder, so that it keeps its name (the name the mail
	 * attachment shows); both go when the application ends.
	 */
	protected File createTemporaryFile(final String name) {
		try {
			final File folder = Files.createTempDirectory("export").toFile();
			folder.deleteOnExit();
			final File file = new File(folder, name);
			file.deleteOnExit();
			return file;
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
