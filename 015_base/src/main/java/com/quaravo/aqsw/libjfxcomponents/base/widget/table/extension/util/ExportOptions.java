package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import java.util.Arrays;
import java.util.List;

/**
 * The export actions a table export extension offers. Every action is enabled until the
 * extension chooses its own.
 */
public class ExportOptions {

	/** Actions of the Excel export. */
	public enum ExcelActionTypes {
		EXPORT, EXPORT_MAIL
	}

	/** Actions of the PDF export. */
	public enum PdfActionTypes {
		EXPORT, EXPORT_MAIL, EXPORT_PRINT
	}

	private boolean enableExcelExport = true;

	private boolean enableExcelMailExport = true;

	private boolean enablePdfExport = true;

	private boolean enablePdfMailExport = true;

	private boolean enablePdfPrintExport = true;

	/**
	 * Enables exactly the given Excel actions.
	 *
	 * @param actions the Excel actions to offer
	 */
	public void setExcelExportActions(ExcelActionTypes... actions) {
		final List<ExcelActionTypes> list = Arrays.asList(actions);
		enableExcelExport = list.contains(ExcelActionTypes.EXPORT);
		enableExcelMailExport = list.contains(ExcelActionTypes.EXPORT_MAIL);
	}

	/**
	 * Enables exactly the given PDF actions.
	 *
	 * @param actions the PDF actions to offer
	 */
	public void setPdfExportActions(PdfActionTypes... actions) {
		final List<PdfActionTypes> list = Arrays.asList(actions);
		enablePdfExport = list.contains(PdfActionTypes.EXPORT);
		enablePdfMailExport = list.contains(PdfActionTypes.EXPORT_MAIL);
		enablePdfPrintExport = list.contains(PdfActionTypes.EXPORT_PRINT);
	}

	public boolean isEnableExcelExport() {
		return enableExcelExport;
	}

	public boolean isEnableExcelMailExport() {
		return enableExcelMailExport;
	}

	public boolean isEnablePdfExport() {
		return enablePdfExport;
	}

	public boolean isEnablePdfMailExport() {
		return enablePdfMailExport;
	}

	public boolean isEnablePdfPrintExport() {
		return enablePdfPrintExport;
	}
}
