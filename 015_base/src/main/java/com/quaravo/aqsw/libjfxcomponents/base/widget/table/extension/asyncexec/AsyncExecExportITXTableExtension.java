package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ExportITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;

/**
 * Definición de extensión para la exportación de los datos de un TableWidget mediante tarea
 * Callable
 * 
 */
public interface AsyncExecExportITXTableExtension<C extends ITXAbstractTableView>
    extends
      ExportITXTableExtension {

  /**
   * @return La tabla asociada a la extensión
   */
  C getTable();

  /**
   * Asigna la tarea Callable de exportación
   */
  void setExportCallableTask(final ExportCallableTask<ExportResult> callableTask);

  /**
   * @return La tarea Callable de exportación asociada
   */
  ExportCallableTask<ExportResult> getExportCallableTask();

  /**
   * Asigna el control de estado de ejecución de la tarea de exportación
   */
  void setExportExecutionStateControl(ExportExecutionStateControl<ExportResult> stateControl);

  /**
   * @return El estado de ejecución de la tarea de exportación asociada
   */
  ExportExecutionStateControl<ExportResult> getExportExecutionStateControl();
}
