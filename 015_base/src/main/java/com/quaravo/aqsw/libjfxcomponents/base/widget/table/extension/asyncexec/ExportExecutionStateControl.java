package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;

import java.io.File;

/**
 * Control del estado de ejecución de una tarea Callable de exportación.
 * 
 */

public interface ExportExecutionStateControl<T> extends ExecutionStateControl<T> {

  /**
   * Asigna el fichero a exportar
   */
  void setExportFile(File exportFile);

  /**
   * Asigna las opciones de exportación
   */
  void setExportOptions(ExportOptions exportOptions);
}
