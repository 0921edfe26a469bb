/*
 * Skins an editable table cell that can lay a translucent yellow overlay over the bounds held by
 * the cell's highlight property, for the search facility. Both the highlight listener and each
 * layout pass with highlighting on call updateRectangle, which replaces the overlay or removes it
 * when the bounds are null. fireCommit turns a committed value into a column edit-commit event,
 * and dispose detaches the listener.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.impl;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXAbstractTableCellSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * Clase que define una table cell skin
 *
 * @param <S>
 * @param <T>
 */
public class ITXTableCellSkin<S, T>
    extends ITXAbstractTableCellSkin<S, S, T, ITXTableCell<S, T>, ITXTableCellBehavior<S, T, ITXTableCell<S, T>>> {

  private Rectangle rectangle;

  /**
   * Kept in a field so dispose can remove this exact listener instance; a new lambda would not
   * match it.
   */
  private final InvalidationListener highlightListener = e -> updateRectangle();

  public ITXTableCellSkin(ITXTableCell<S, T> tableCell) {
    super(tableCell, new ITXTableCellBehavior<>(tableCell));
    
    // Rectangle for the search facility
    tableCell.highlightProperty().addListener(highlightListener);
  }

  @SuppressWarnings("unchecked")
  @Override
  public TableColumnBase<S, T> getTableColumn(ITXTableCell<S, T> cell) {
    return cell.getTableColumn();
  }

  @Override
  public ReadOnlyObjectProperty<TableColumn<S, T>> tableColumnProperty() {
    return getSkinnable().tableColumnProperty();
  }

  @Override
  protected void layoutChildren(double x, double y, double w, double h) {
    super.layoutChildren(x, y, w, h);

    // Rectangle for the search facility
    if (getSkinnable().isHighlight()) {
      // Deferred so the overlay is rebuilt after this layout pass returns, rather than changing
      // the children list while the base skin is laying them out.
      Platform.runLater(this::updateRectangle);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void fireCommit(T item) {
    ITXTableCell<S, T> cell = getSkinnable();
    TableView<S> table = cell.getTableView();
    if (table != null) {
      // Inform the TableView of the edit being ready to be committed.
      TableColumn<S, T> column = cell.getTableColumn();
      // The position pairs the cell's row index with its column, so the column's commit handler
      // knows which row to update. With no table, no event is fired and the displayed item is left
      // unchanged.
      TableColumn.CellEditEvent<S, T> ev =
          new TableColumn.CellEditEvent<S, T>(table, new TablePosition<>(table, cell.getIndex(), column),
                                  TableColumn.editCommitEvent(), item);

      Event.fireEvent(column, ev);
      // Shows the committed value in the cell once the handlers have run.
      cell.updateItem(item, false);
    }
  }
  
  @Override
  public void dispose() {
    if (getSkinnable() != null) {
      ((ITXTableCell<?, ?>) getSkinnable()).highlightProperty().removeListener(highlightListener);
    }
    super.dispose();
    System.out.println("Dispose de la ITXTableCellSkin");
  }
  
  /**
   * Update the rectangle that points out the found element
   */
  protected void updateRectangle() {
    // Removing before adding keeps the style class in the list only once, however often this runs.
    getSkinnable().getStyleClass().remove("prueba");
    getSkinnable().getStyleClass().add("prueba");
    if (((ITXTableCell<?, ?>) getSkinnable()).highlightProperty().get() != null) {
      // The old overlay is dropped first so at most one overlay is a child; removing a null or
      // absent rectangle leaves the list unchanged.
      getChildren().remove(rectangle);

      rectangle = provideOverlayNode();
      setRectBounds(rectangle, ((ITXTableCell<?, ?>) getSkinnable()).highlightProperty().get());
      getChildren().add(rectangle);
    } else {
      getChildren().remove(rectangle);
    }
  }

  private static Rectangle provideOverlayNode() {
    Rectangle r = new Rectangle();
    r.setFill(Color.YELLOW);

    r.setOpacity(0.35);
    // Mouse-transparent so clicks and drags pass through the overlay to the cell beneath.
    r.setMouseTransparent(true);
    return r;
  }

  private static void setRectBounds(Rectangle r, Bounds bounds) {
    r.setLayoutX(bounds.getMinX());
    r.setLayoutY(bounds.getMinY());
    r.setWidth(bounds.getWidth());
    r.setHeight(bounds.getHeight());
  }

}
