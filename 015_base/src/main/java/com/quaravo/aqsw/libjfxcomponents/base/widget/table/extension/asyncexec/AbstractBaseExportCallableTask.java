package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.Future;

/**
 * Base de las tareas Callable de exportación: abre el fichero elegido y deja que la implementación
 * escriba en él los datos de la tabla.
 *
 * @param <T> el tipo de tabla que se exporta
 */
public abstract class AbstractBaseExportCallableTask<T extends ITXAbstractTableView>
    implements
      ExportCallableTask<ExportResult> {

  /**
   * La tabla que se exporta.
   */
  protected T table;

  /**
   * El fichero en el que se escribe.
   */
  private File exportFile;

  /**
   * Las opciones de exportación.
   */
  private ExportOptions exportOptions;

  /**
   * El tipo de exportación.
   */
  private ExportUtils.ExportType exportType;

  @Override
  public abstract <C extends ITXAbstractTableView> void setTable(final C table);

  /**
   * @return la tabla que se exporta
   */
  public abstract T getTable();

  /**
   * Escribe los datos de la tabla en el fichero.
   *
   * @param fileOutputStream el fichero abierto, que se cierra al volver
   * @param table la tabla que se exporta
   * @param exportOptions las opciones de exportación
   */
  protected abstract void doExport(FileOutputStream fileOutputStream, T table,
      ExportOptions exportOptions);

  @Override
  public Future<ExportResult> call(final TaskControl taskControl) {
    try (FileOutputStream fileOutputStream = new FileOutputStream(exportFile)) {
      doExport(fileOutputStream, getTable(), exportOptions);
    } catch (final IOException e) {
      throw new UncheckedIOException(e);
    }
    return new AsyncResult<>(new ExportResult(exportFile, exportType));
  }

  @Override
  public void setExportFile(final File exportFile) {
    this.exportFile = exportFile;
  }

  @Override
  public void setExportOptions(final ExportOptions exportOptions) {
    this.exportOptions = exportOptions;
  }

  @Override
  public void setExportType(final ExportUtils.ExportType exportType) {
    this.exportType = exportType;
  }
}
