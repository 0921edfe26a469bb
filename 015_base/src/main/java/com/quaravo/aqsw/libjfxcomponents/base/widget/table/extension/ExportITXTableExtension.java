package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.action.ExportAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;

import java.util.List;

/**
 * Extension interface where the different methods that can be configured in the export extension of a table are
 * defined.
 *
 */
public interface ExportITXTableExtension {

  /**
   * Returns the file name configured for the exported generated file.
   *
   * @return the file name configured for the exported generated file
   */
  String getFileName();

  /**
   * Sets the file name that will be used for the exported file.
   *
   * @param fileName the file name that will be used
   */
  void setFileName(final String fileName);

  /**
   * Returns the export options configured in this extension.
   *
   * @return the export options configured in this extension
   */
  ExportOptions getExportOptions();

  /**
   * Sets the {@link ExportOptions} that needs to be applied to the export.
   *
   * @param exportOptions the {@link ExportOptions} that needs to be applied
   */
  void setExportOptions(final ExportOptions exportOptions);

  /**
   * Adds a new action to the list of provided export actions.
   *
   * @param action the action that needs to be provided to this extension as an available export behavior.
   *
   * @return this same extension so we can incrementally add more actions if desired.
   */
  @SuppressWarnings("rawtypes")
  ExportITXTableExtension addExportAction(ExportAction action);

  /**
   * Adds all the given actions to the export actions.
   *
   * @param listActions all actions that need to be added to the exporting actions list.
   *
   * @return this same extension so we can incrementally add more actions if desired.
   */
  @SuppressWarnings("rawtypes")
  ExportITXTableExtension addAllExportActions(List<ExportAction> listActions);

  /**
   * Adds all the given actions to the export actions.
   *
   * @param listActions all actions that need to be added to the exporting actions list.
   *
   * @return this same extension so we can incrementally add more actions if desired.
   */
  @SuppressWarnings("rawtypes")
  ExportITXTableExtension addAllExportActions(ExportAction... listActions);
}
