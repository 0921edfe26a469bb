/*
 * Narrows the base export task to ITXTableView tables. setTable accepts any ITXAbstractTableView
 * but keeps only ITXTableView instances. Subclasses implement doExport to write that table to the
 * given stream using the export options.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;

import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de una tarea Callable para exportar los datos de un ITXTableView.
 * 
 */

public abstract class AbstractExportCallableTask
    extends
      AbstractBaseExportCallableTask<ITXTableView> {

  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractExportCallableTask.class);

  @Override
  public <C extends ITXAbstractTableView> void setTable(final C table) {
    // Other table types are silently ignored, so the previously stored table (or null) remains and
    // getTable returns it.
    if (table instanceof ITXTableView) {
      this.table = (ITXTableView) table;
    }
  }

  @Override
  public ITXTableView getTable() {
    return table;
  }

  @Override
  protected abstract void doExport(FileOutputStream fileOutputStream, ITXTableView table,
      ExportOptions exportOptions);

}
