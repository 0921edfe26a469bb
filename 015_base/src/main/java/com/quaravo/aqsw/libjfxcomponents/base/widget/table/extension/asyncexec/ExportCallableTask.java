package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec;

import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;

import java.io.File;

/**
 * Definición de una tarea Callable para exportar los datos de un objeto TableWidget
 * 
 */

public interface ExportCallableTask<T> extends CallableTask<T> {
  /**
   * Asigna la tabla de la que se exportarán los datos
   */
  <C extends ITXAbstractTableView> void setTable(final C table);

  /**
   * Asigna el fichero a exportar
   */
  void setExportFile(File f);

  /**
   * Asigna las opciones de exportación
   */
  void setExportOptions(ExportOptions exportOptions);

  /**
   * Almacena el tipo de exportación
   */
  void setExportType(ExportUtils.ExportType exportType);
}
