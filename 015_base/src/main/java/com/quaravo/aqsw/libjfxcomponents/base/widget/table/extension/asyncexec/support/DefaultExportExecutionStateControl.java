/*
 * Handles the end of a table export run by the service executor. ExportUtils.export sets the file
 * and options before the task runs. On success, the export type in the ExportResult decides the
 * follow-up: an email export opens a new mail with the file attached and its name as the subject,
 * and a print export sends the file to the desktop printer. Any other type does nothing, and
 * failures are only logged.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.mail.MailOutlook;
import com.quaravo.aqsw.libjfxcomponents.base.utils.mail.VelocityMailConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;

import java.awt.Desktop;
import java.io.File;

import javafx.concurrent.WorkerStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Control por defecto de la exportación: terminada ésta, adjunta el fichero a un correo nuevo o lo
 * imprime, según el tipo de exportación; un fallo se registra en el log.
 */
public class DefaultExportExecutionStateControl implements ExportExecutionStateControl<ExportResult> {

  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultExportExecutionStateControl.class);

  /**
   * El fichero exportado.
   */
  private File exportFile;

  /**
   * Las opciones de exportación.
   */
  private ExportOptions exportOptions;

  @Override
  public void setExportFile(final File exportFile) {
    this.exportFile = exportFile;
  }

  @Override
  public void setExportOptions(final ExportOptions exportOptions) {
    this.exportOptions = exportOptions;
  }

  @Override
  public void onSucceeded(final WorkerStateEvent workerStateEvent, final ExportResult result) {
    // A null result gives a null type, which matches neither branch below, so nothing is sent or
    // printed.
    final ExportUtils.ExportType exportType = result != null ? result.getExportType() : null;
    try {
      if (exportType == ExportUtils.ExportType.EXPORT_AND_EMAIL) {
        final VelocityMailConfiguration mailConf = new VelocityMailConfiguration();
        mailConf.setSubject(exportFile.getName());
        mailConf.addAttachment(exportFile.getAbsolutePath());
        MailOutlook.newMail(mailConf);
      } else if (exportType == ExportUtils.ExportType.PRINT) {
        // Desktop.getDesktop throws when the platform has no desktop support, and the catch below
        // logs it.
        Desktop.getDesktop().print(exportFile);
      }
    } catch (final Exception e) {
      // Catching Exception keeps a mail or print failure from reaching the executor; the task has
      // already written the file by this point.
      LOGGER.error("No se ha podido enviar o imprimir el fichero exportado {}", exportFile, e);
    }
  }

  @Override
  public void onFailed(final WorkerStateEvent workerStateEvent, final Throwable exception) {
    LOGGER.error("Error en la exportación al fichero {}", exportFile, exception);
  }
}
