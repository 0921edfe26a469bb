/*
 * Excel export extension for ITXTableView whose constructor sets the Excel actions in its export
 * options to plain export and export by mail, in that order, on the options object obtained from
 * getExportOptions.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractExcelExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;

/**
 * Excel export extension.
 *
 */
public class DefaultExcelExportITXTableExtension extends AbstractExcelExportITXTableExtension<ITXTableView> {

	/**
	 * Constructor.
	 *
	 */
	public DefaultExcelExportITXTableExtension() {
		final ExportOptions exportOptions = getExportOptions();
		exportOptions.setExcelExportActions(ExportOptions.ExcelActionTypes.EXPORT, ExportOptions.ExcelActionTypes.EXPORT_MAIL);
	}
}
