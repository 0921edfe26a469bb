/*
 * Skins a tree-table cell, shifting its content right by the row's tree indentation, the
 * disclosure triangle width and the item graphic width. It also lays a translucent yellow
 * rectangle over the bounds held by the highlight property, for the search facility.
 * leftLabelPadding computes the full left offset, and indentation subtracts the cell's own padding
 * from it. layoutChildren and computePrefWidth both add that indentation. The highlight listener
 * and each layout with highlighting on call updateRectangle, fireCommit raises a tree-table
 * edit-commit event, and dispose detaches the listener.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.impl;

import com.quaravo.aqsw.libjfxcomponents.base.utils.ReflectionUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXAbstractTableCellSkin;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor.ITXTreeTableCell;
import javafx.scene.control.skin.TreeTableRowSkin;

import java.util.Map;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

@SuppressWarnings("restriction")
public class ITXTreeTableCellSkin<S, T>
    extends ITXAbstractTableCellSkin<S, TreeItem<S>, T, ITXTreeTableCell<S, T>, ITXTreeTableCellBehavior<S, T, ITXTreeTableCell<S, T>>> {

  private Rectangle rectangle;

  /**
   * Stored so dispose removes the same instance the constructor added.
   */
  private final InvalidationListener highlightListener = e -> updateRectangle();

  /**
   * Defer to the parentSkin pref width implementation.
   * If this field is not explicitly set to true, this class will instead return a constant pref
   * width value.
   */
  protected boolean isDeferToParentForPrefWidth = false;
  
  
  public ITXTreeTableCellSkin(ITXTreeTableCell<S, T> treeTableCell) {
    super(treeTableCell, new ITXTreeTableCellBehavior<>(treeTableCell));
    
    // Rectangle for the search facility
    treeTableCell.highlightProperty().addListener(highlightListener);
  }

  @Override
  public void dispose() {
    if (getSkinnable() != null) {
      // Without this, the cell's property would keep calling updateRectangle on a disposed skin.
      getSkinnable().highlightProperty().removeListener(highlightListener);
    }
    super.dispose();
  }

  @Override
  protected void layoutChildren(double x, double y, double w, double h) {
    // The tree indent given by leftLabelPadding shifts the label area.
    super.layoutChildren(x + indentation(), y, w - indentation(), h);

    // Rectangle for the search facility
    if (getSkinnable().isHighlight()) {
      // Deferred so the overlay is rebuilt after this layout pass rather than during it.
      Platform.runLater(this::updateRectangle);
    }
  }

  /**
   * Sets the flag when the control's properties map has the deferToParentPrefWidth key; the key's
   * value is not read, and nothing here sets the flag back to false.
   */
  protected void init(ITXTreeTableCell<S, T> control) {
    if (control.getProperties().containsKey("deferToParentPrefWidth")) {
      isDeferToParentForPrefWidth = true;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public TableColumnBase<TreeItem<S>, T> getTableColumn(ITXTreeTableCell<S, T> cell) {
    return cell.getTableColumn();
  }

  @Override
  public ReadOnlyObjectProperty<TreeTableColumn<S, T>> tableColumnProperty() {
    return getSkinnable().tableColumnProperty();
  }

  /**
   * The part of leftLabelPadding that the tree adds to the label's own left padding.
   */
  private double indentation() {
    // Only the extra offset the tree adds. Example: label padding 3, level 1 at the fallback
    // indent 10, disclosure width 18 and no graphic give leftLabelPadding 31 and indentation 28,
    // so content is laid out from x + 28 with width w - 28.
    return leftLabelPadding() - snapSizeX(getSkinnable().getLabelPadding().getLeft());
  }



  /**
   * Every early return gives the plain snapped padding. Only the tree column of a row that has an
   * item gets the extra offset; when no tree column is set, the first visible leaf column gets it
   * instead.
   */
  protected double leftLabelPadding() {
    double leftPadding = snapSizeX(getSkinnable().getLabelPadding().getLeft());
    double height = getCellSize();
    TreeTableCell<S, T> cell = getSkinnable();
    TreeTableColumn<S, T> tableColumn = cell.getTableColumn();
    if (tableColumn == null) {
      return leftPadding;
    }

    TreeTableView<S> treeTable = cell.getTreeTableView();
    if (treeTable == null) {
      return leftPadding;
    }

    int columnIndex = treeTable.getVisibleLeafIndex(tableColumn);
    TreeTableColumn<?, ?> treeColumn = treeTable.getTreeColumn();
    if ((treeColumn == null && columnIndex != 0)
        || (treeColumn != null && !tableColumn.equals(treeColumn))) {
      return leftPadding;
    }

    TreeTableRow<S> treeTableRow = cell.getTreeTableRow();
    if (treeTableRow == null) {
      return leftPadding;
    }

    TreeItem<S> treeItem = treeTableRow.getTreeItem();
    if (treeItem == null) {
      return leftPadding;
    }

    int nodeLevel = treeTable.getTreeItemLevel(treeItem);
    // With the root hidden, its children sit at the left edge, so one level is dropped: a
    // grandchild of the root, level 2, is indented as level 1.
    if (!treeTable.isShowRoot()) {
      nodeLevel--;
    }

    // 10 applies only when the row's skin is not a TreeTableRowSkin; otherwise that skin's indent
    // per level is used.
    double indentPerLevel = 10;
    if (treeTableRow.getSkin() instanceof TreeTableRowSkin) {
      indentPerLevel = ((TreeTableRowSkin<?>) treeTableRow.getSkin()).getIndent();
    }
    leftPadding += nodeLevel * indentPerLevel;
    // add space for the disclosure node (triangle).
    Map<TableColumnBase<?, ?>, Double> mdwp = null;
    // The disclosure width is read by reflection. If the read fails or the map has no entry for
    // the tree column, nothing is added.
    try {
      // Any exception here, including one from a null table row, is swallowed and leaves mdwp
      // null.
      mdwp = (Map<TableColumnBase<?, ?>, Double>) ReflectionUtils.getPrivateFieldValue(getSkinnable().getTableRow().getSkin(),"maxDisclosureWidthMap");
    } catch (Exception e) {
    }
    leftPadding += mdwp != null && mdwp.containsKey(treeColumn)
        ? mdwp.get(treeColumn)
        : 0.0;
    // sumamos el gráfico del nodo
    Node graphic = treeItem.getGraphic();
    // The graphic's preferred width is measured at the cell height so the text starts after the
    // icon.
    leftPadding += graphic == null ? 0 : graphic.prefWidth(height);
    return leftPadding;
  }

  @Override
  protected double computePrefWidth(double height, double topInset, double rightInset,
      double bottomInset, double leftInset) {
    if (isDeferToParentForPrefWidth) {
      // Adds the tree offset to the base preferred width, matching the amount by which
      // layoutChildren narrows the content.
      return super.computePrefWidth(height, topInset, rightInset, bottomInset, leftInset) + indentation();
    } else {
      // Otherwise the cell asks for exactly its column's width.
      return columnWidthProperty().get();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void fireCommit(T item) {
    ITXTreeTableCell<S, T> cell = getSkinnable();
    TreeTableView<S> table = cell.getTreeTableView();
    if (table != null) {
      // Inform the TableView of the edit being ready to be committed.
      TreeTableColumn<S, T> column = cell.getTableColumn();
      // The row index and column tell the column's commit handler which tree item to update. With
      // no tree table, nothing is fired or updated.
      TreeTableColumn.CellEditEvent<S, T> ev =
          new TreeTableColumn.CellEditEvent<S, T>(table,
                                                  new TreeTablePosition<>(table, cell.getIndex(),
                                                                          column),
                                                  TreeTableColumn.editCommitEvent(), item);

      Event.fireEvent(column, ev);
      cell.updateItem(item, false);
    }
  }

  /**
   * Update the rectangle that points out the found element
   */
  protected void updateRectangle() {
    // Removing before adding keeps a single copy of the style class.
    getSkinnable().getStyleClass().remove("prueba");
    getSkinnable().getStyleClass().add("prueba");
    if (((ITXTreeTableCell<?, ?>) getSkinnable()).highlightProperty().get() != null) {
      // Dropping the old overlay first keeps at most one as a child.
      getChildren().remove(rectangle);

      rectangle = provideOverlayNode();
      setRectBounds(rectangle, ((ITXTreeTableCell<?, ?>) getSkinnable()).highlightProperty().get());
      getChildren().add(rectangle);
    } else {
      getChildren().remove(rectangle);
    }
  }

  private static Rectangle provideOverlayNode() {
    Rectangle r = new Rectangle();
    r.setFill(Color.YELLOW);

    r.setOpacity(0.35);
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
