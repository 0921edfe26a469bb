/*
 * Base for custom edit-commit handlers of a table column. DefaultOnEditCommitManager builds a
 * configured subclass through its public TableColumnConfiguration constructor, and the handler
 * reads that configuration back through the getter.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.support;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;

import javafx.event.EventHandler;
import javafx.scene.control.TableColumn.CellEditEvent;

public abstract class AbstractOnEditCommitEvent<T, M> implements EventHandler<CellEditEvent<T, M>> {

  private final TableColumnConfiguration columnConfiguration;

  public AbstractOnEditCommitEvent(final TableColumnConfiguration columnConfiguration) {
    this.columnConfiguration = columnConfiguration;
  }

  public TableColumnConfiguration getColumnConfiguration() {
    return columnConfiguration;
  }
}
