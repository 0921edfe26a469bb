/*
 * Gives tree tables the PDF export extension, with its available PDF actions fixed when it is
 * built.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractPDFExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableView;

public class DefaultPDFExportITXTreeTableExtension extends AbstractPDFExportITXTableExtension<ITXTreeTableView> {

    public DefaultPDFExportITXTreeTableExtension() {
        ExportOptions exportOptions = getExportOptions();
        // Sets the PDF actions on the export options at construction: plain export, export by mail
        // and export for printing.
        exportOptions.setPdfExportActions(ExportOptions.PdfActionTypes.EXPORT, ExportOptions.PdfActionTypes.EXPORT_MAIL,
                ExportOptions.PdfActionTypes.EXPORT_PRINT);
    }
}
