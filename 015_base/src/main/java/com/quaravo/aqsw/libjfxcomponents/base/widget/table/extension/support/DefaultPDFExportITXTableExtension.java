/*
 * Default PDF export extension that keeps the base setup and only changes which PDF actions are
 * offered.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractPDFExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;

/**
 * Default implementation of PDF export extension.
 */
public class DefaultPDFExportITXTableExtension
    extends AbstractPDFExportITXTableExtension<ITXTableView> {

    public DefaultPDFExportITXTableExtension() {
        super();
        final ExportOptions exportOptions = getExportOptions();
        // Offers three actions: plain export, export to mail and export to print.
        exportOptions.setPdfExportActions(ExportOptions.PdfActionTypes.EXPORT, ExportOptions.PdfActionTypes.EXPORT_MAIL, ExportOptions
            .PdfActionTypes.EXPORT_PRINT);
    }
}
