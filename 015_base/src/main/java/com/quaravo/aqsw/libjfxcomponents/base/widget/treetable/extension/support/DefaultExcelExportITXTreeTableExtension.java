/*
 * Excel export extension for tree tables. Its constructor configures the export options inherited
 * from the superclass with the Excel actions EXPORT and EXPORT_MAIL, so the choice is made once,
 * when the extension is created.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractExcelExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;

/**
 * Default excel export extension for tree tables
 *
 */
public class DefaultExcelExportITXTreeTableExtension 
extends AbstractExcelExportITXTableExtension<ITXTreeTableView> {

	public DefaultExcelExportITXTreeTableExtension() {
	    ExportOptions exportOptions = getExportOptions();
	    exportOptions.setExcelExportActions(ExportOptions.ExcelActionTypes.EXPORT, ExportOptions.ExcelActionTypes.EXPORT_MAIL);
  	}
}
