package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import java.io.File;

/**
 * Result of a table export: the written file and the kind of export that was asked for.
 */
public class ExportResult {

	/** The written file. */
	private final File file;

	/** The kind of export. */
	private final ExportUtils.ExportType exportType;

	public ExportResult(File file, ExportUtils.ExportType exportType) {
		this.file = file;
		this.exportType = exportType;
	}

	public File getFile() {
		return file;
	}

	public ExportUtils.ExportType getExportType() {
		return exportType;
	}
}
