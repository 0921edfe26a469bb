/*
 * Handles a table action that exports the table's data to PDF through a callable task. The
 * action's icon is chosen from its export type. When triggered, it takes the extension's callable
 * task and an execution state control, then hands them to the shared ExportUtils instance. It
 * passes them along with the table's window, the extension's file name and its export options. A
 * callable task is required: without one the action logs an error and throws instead of exporting.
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

/**
 * Acción para iniciar la exportación de datos a PDF mediante tarea Callable
 * 
 */

public class PDFExportAction extends ExportAction {

  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(PDFExportAction.class);

  public PDFExportAction(final AsyncExecExportITXTableExtension extension, final String name) {
    super(extension, name);
  }

  public PDFExportAction(final AsyncExecExportITXTableExtension extension, final String name,
      final ExportUtils.ExportType exportType) {
    super(extension, name, exportType);
  }

  /**
   * @return ImageView con el icono de la acción según {@link ExportUtils.ExportType}
   * 
   */
  @Override
  protected ImageView getActionGraphic() {
    // Stays null when the export type is null or has no case below, so the action then has no
    // graphic.
    ImageView graphic = null;

    final ExportUtils.ExportType exportType = getExportType();
    if (exportType == null) {
      return graphic;
    }

    // Each of the three handled types (plain export, export and email, print) gets its own PDF
    // icon; any other constant falls to default and keeps the null graphic.
    switch (exportType) {
    case ONLY_EXPORT:
      graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_PDF));
      break;
    case EXPORT_AND_EMAIL:
      graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_PDF_MAIL));
      break;
    case PRINT:
      graphic = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_PDF_PRINT));
      break;
    default:
      break;
    }

    return graphic;
  }


  @Override
  public void handleExportAction(final ActionEvent event) {
    // The table must already be in a scene, otherwise getScene() returns null and this line throws
    // a NullPointerException.
    final Window ownerWindow = getTable().getScene().getWindow();

    AsyncExecExportITXTableExtension extension = getExtension();

    // Seleccionamos una tarea callable de exportación
    final ExportCallableTask<ExportResult> callable = createCallableTask();
    // Failing fast here means exportPdf is never started without a task; the message points the
    // caller to setExportCallableTask on the extension.
    if (callable == null) {
      String msg =
          "No se ha asociado ninguna acción de exportación.\n\t"
              + "Por favor establezca una acción de exportación utilizando el método "
              + "'setExportCallableTask(final ExportCallableTask<ExportResult> callableTask)' de la extensión. ";
      LOGGER.error(msg);

      throw new RuntimeException(msg);
    }

    final ExportExecutionStateControl<ExportResult> exportExecutionStateControl =
        createExportExecutionStateControl();
    // File name and options are read from the extension at each invocation, so changes made to the
    // extension between clicks are used by the next export.
    ExportUtils.getInstance().exportPdf(ownerWindow, this.getTable(), extension.getFileName(),
        callable, exportExecutionStateControl, this.getExportType(), extension.getExportOptions());
  }
}
