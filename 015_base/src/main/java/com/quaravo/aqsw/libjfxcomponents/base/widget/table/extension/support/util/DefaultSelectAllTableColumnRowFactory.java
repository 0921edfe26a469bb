/*
 * Creates table rows that show and enforce the row filter of an ActivableTableSelectionModel. When
 * the extension's disableUnselectableRows option is on, each row disables itself if canSelectIndex
 * rejects its index. It checks again when the row is reused for another index, when the model
 * fires CALLBACK_CHANGED, and when the option changes. Mouse handling limits selection to the
 * select-all column when selectOnlyByCheck is set, and a further primary click on a focused row
 * starts editing.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.fx9.ITXTableRow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.DefaultSelectAllColumnTableExtension;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.WeakEventHandler;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class DefaultSelectAllTableColumnRowFactory<T> implements Callback<TableView<T>, TableRow<T>> {

  /**
   * Model used by the rows created by this factory.
   */
  ActivableTableSelectionModel activableSelectionModel;
  DefaultSelectAllColumnTableExtension selectAllExt;

  public DefaultSelectAllTableColumnRowFactory(ActivableTableSelectionModel activableSelectionModel,
      DefaultSelectAllColumnTableExtension selectAllExt) {
    this.activableSelectionModel = activableSelectionModel;
    this.selectAllExt = selectAllExt;
  }

  @Override
  public ITXTableRow<T> call(TableView<T> table) {

    ITXTableRow<T> row = new ITXTableRow<>();

    // Rows are recycled as the table scrolls, so the disabled state must be recomputed whenever a
    // row takes a new index.
    row.indexProperty().addListener((inv) -> {
      if (selectAllExt.isDisableUnselectableRows()) {
        row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
      }
    });

    EventHandler<Event> callbackHandler = evt -> {
      try {
        if (selectAllExt.isDisableUnselectableRows()) {
          row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
        }
      } catch (NullPointerException e) {
      }
    };
    // The table holds the handler only weakly, so storing it in the row's properties keeps it
    // alive for the row's lifetime; without this, it could be collected and stop updating the row.
    row.getProperties().put("callbackChangedHandler", callbackHandler);
    table.addEventHandler(NotifierEvent.CALLBACK_CHANGED, new WeakEventHandler<>(callbackHandler));

    // Turning the option off re-enables the row. Either way nothing happens unless a callback is
    // installed, so the accept-all default never disables rows here.
    ChangeListener<Boolean> disableListener = (ob, old, newValue) -> {
      if (selectAllExt.getSelectionModel().isCallbackSet()) {
        if (newValue) {
          try {
            row.setDisable(!activableSelectionModel.canSelectIndex(row.getIndex()));
          } catch (NullPointerException e) {
          }
        } else {
          row.setDisable(false);
        }
      }
    };
    // Kept in the row for the same reason as the handler above, since this property listener is
    // also weak.
    row.getProperties().put("disableUnselectableRowsListener", disableListener);
    selectAllExt.disableUnselectableRowsProperty().addListener(new WeakChangeListener<>(disableListener));

    // A filter, so it runs before the row's own press handling. With selectOnlyByCheck on, primary
    // presses on any cell outside the column whose id is selectAllColumn are consumed, and the
    // table takes focus instead.
    row.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
      TableCell cell = getCell(e);
      if (e.getButton() == MouseButton.PRIMARY && (selectAllExt.isSelectOnlyByCheck() && cell != null && !"selectAllColumn"
          .equals(cell.getTableColumn().getId()))) {
        table.requestFocus();
        e.consume();
      }
    });

    // A primary click on a row that is not focused moves focus to the clicked cell. A click on an
    // already focused row starts editing that cell, unless the click landed on the cell itself
    // rather than on its content.
    row.setOnMouseClicked(e -> {
      if (e.getButton() != MouseButton.PRIMARY) {
        return;
      }

      TableCell cell = getCell(e);
      if (cell != null) {
        TableView tableView = cell.getTableView();
        TablePosition position = new TablePosition(tableView, row.getIndex(), cell.getTableColumn());
        if (!tableView.getFocusModel().isFocused(position.getRow())) {
          // Focus cell
          tableView.getFocusModel().focus(position);
        } else {
          if (!TableCell.class.isAssignableFrom(e.getTarget().getClass())) {
            tableView.edit(position.getRow(), position.getTableColumn());
          }
        }
      }

    });

    return row;
  }

  /**
   * Looks only at the event target and its direct parent; content nested deeper inside a cell
   * gives null.
   */
  private TableCell<T, ?> getCell(MouseEvent e) {
    TableCell<T, ?> cell = null;

    if (TableCell.class.isAssignableFrom(e.getTarget().getClass())) {
      cell = (TableCell<T, ?>) e.getTarget();
    } else {
      Node node = (Node) e.getTarget();
      Node parent = node.getParent();
      if (parent != null && TableCell.class.isAssignableFrom(parent.getClass())) {
        cell = (TableCell<T, ?>) parent;
      }
    }
    return cell;
  }

}
