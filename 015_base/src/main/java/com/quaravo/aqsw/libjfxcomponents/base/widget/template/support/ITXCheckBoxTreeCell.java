package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import org.controlsfx.control.CheckModel;
import org.controlsfx.control.CheckTreeView;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.FocusModel;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.CheckBoxTreeCell;
import javafx.scene.input.MouseEvent;

/**
 * Tree cell whose check and selection state is driven by its own mouse-press filter. Every tree
 * item is cast to CheckBoxTreeItem, so items of any other type throw ClassCastException.
 */
public class ITXCheckBoxTreeCell<T> extends CheckBoxTreeCell<T>
    implements ITXCheckBoxTreeCellDelegate<TreeItem<T>> {
  private final CheckTreeView<T> checkTreeView;
  private final HierarchicalVisualizationDataExtractor<T> dataExtrator;

  /**
   * Instantiates a new ITX check box tree cell.
   *
   * @param checkTreeView the check tree view
   * @param dataExtrator the data extrator
   */
  public ITXCheckBoxTreeCell(CheckTreeView<T> checkTreeView,
      HierarchicalVisualizationDataExtractor<T> dataExtrator) {
    this.checkTreeView = checkTreeView;
    this.dataExtrator = dataExtrator;
    ITXCheckBoxCellUtils.setClickEventSingleMode(this);
  }

  @Override
  public void updateItem(T item, boolean empty) {
    super.updateItem(item, empty);
    if (item != null && !empty) {
      setText(ITXCheckBoxCellUtils.generateText(item, getDataExtrator()));
      // The filter is removed before it is added because updateItem runs again each time a cell is
      // reused; this keeps exactly one filter registered.
      removeEventFilter(MouseEvent.MOUSE_PRESSED, eventFilter);
      addEventFilter(MouseEvent.MOUSE_PRESSED, eventFilter);
      // The check box ignores the mouse and focus, so a press on it reaches the cell's filter
      // rather than toggling the box directly.
      if (getGraphic() != null && getGraphic() instanceof CheckBox) {
        CheckBox checkBox = (CheckBox) getGraphic();
        checkBox.setFocusTraversable(false);
        checkBox.setMouseTransparent(true);
      }
      setDisable(false);
    } else {
      setText(null);
      // Empty cells are disabled so they take no clicks.
      setDisable(true);
    }
  }

  /**
   * Every press is consumed, so the default cell handling never sees it; a press on the disclosure
   * arrow expands or collapses the item here instead.
   */
  public final EventHandler<MouseEvent> eventFilter = mouseEvent -> {
    if (!isClickedArrow(mouseEvent)) {
      ITXCheckBoxCellUtils.actionPressedItem(mouseEvent, getCurrentItem(), getIndex(), this);
    } else {
      expandTreeItem(getCurrentItem(), getIndex());
    }
    mouseEvent.consume();
  };

  @Override
  public TreeItem<T> getCurrentItem() {
    return getTreeItem();
  }

  @Override
  public boolean isCheckedItem(TreeItem<T> item) {
    return (item != null) ? ((CheckBoxTreeItem) item).isSelected() : false;
  }

  /**
   * Checks if is indeterminate item.
   *
   * @param item the item
   * @return true, if is indeterminate item
   */
  public boolean isIndeterminateItem(TreeItem<T> item) {
    return (item != null) ? ((CheckBoxTreeItem) item).isIndeterminate() : false;
  }

  /**
   * Sets the indeterminate item.
   *
   * @param item the item
   * @param value the value
   */
  public void setIndeterminateItem(TreeItem<T> item, boolean value) {
    if (item != null) {
      ((CheckBoxTreeItem) item).setIndeterminate(value);
    }
  }

  /**
   * Checks if is independent item.
   *
   * @param item the item
   * @return true, if is independent item
   */
  public boolean isIndependentItem(TreeItem<T> item) {
    return (item != null) ? ((CheckBoxTreeItem) item).isIndependent() : false;
  }

  /**
   * Checks if is root.
   *
   * @param item the item
   * @return true, if is root
   */
  public boolean isRoot(TreeItem<T> item) {
    return (item != null) ? (item.equals(getTreeView().getRoot())) : false;
  }

  @Override
  public void checkItem(TreeItem<T> item) {
    // In single mode only one item is checked at a time; in multiple mode the parent state follows
    // the siblings.
    if (!isSingleSelectionMode()) {
      if (!isIndependentItem(item)) {
        setIndeterminateItem(item, false);
      }
      getCheckModel().check(item);
      // When every sibling is checked the parent becomes checked and the check propagates upward;
      // otherwise the parent is marked indeterminate.
      if (hasParent(item) && allChildrenAreChecked(item.getParent())) {
        setIndeterminateItem(item.getParent(), false);
        getCheckModel().check(item.getParent());
        if (hasParent(item.getParent())) {
          checkItem(item.getParent());
        }
      } else {
        if (hasParent(item) && !allChildrenAreChecked(item.getParent())) {
          getCheckModel().check(item);
          setIndeterminateItem(item.getParent(), true);
        }
      }
    } else {
      getCheckModel().clearChecks();
      getCheckModel().check(item);
    }
  }

  @Override
  public void uncheckItem(TreeItem<T> item) {
    getCheckModel().clearCheck(item);
    // The parent stays indeterminate while any other sibling is checked; otherwise it is unchecked
    // and cleared. Only the direct parent is updated.
    if (hasParent(item)) {
      for (TreeItem<T> sibling : item.getParent().getChildren()) {
        if (isCheckedItem(sibling) && !item.equals(sibling)) {
          setIndeterminateItem(item.getParent(), true);
          return;
        }
      }
      setIndeterminateItem(item.getParent(), false);
      getCheckModel().clearCheck(item.getParent());
    }
  }

  @Override
  public void deselectItem(int indexItem) {
    getSelectionModel().clearSelection(indexItem);
    focusItem(indexItem);
  }

  @Override
  public void selectItem(TreeItem<T> item) {
    // In single mode branch items are never selected, only leaves.
    if (!isSingleSelectionMode() || !hasChildren(item)) {
      getSelectionModel().select(item);
    }
  }

  @Override
  public MultipleSelectionModel<TreeItem<T>> getSelectionModel() {
    return getTreeView().getSelectionModel();
  }

  @Override
  public SelectionMode getSelectionMode() {
    return getSelectionModel().getSelectionMode();
  }

  @Override
  public boolean isSingleSelectionMode() {
    return getSelectionMode().equals(SelectionMode.SINGLE);
  }

  @Override
  public void selectCheckedItem(TreeItem<T> item) {
    if (isCheckedItem(item)) {
      selectItem(item);
    }
  }

  /**
   * Gets the check model.
   *
   * @return the check model
   */
  public CheckModel<TreeItem<T>> getCheckModel() {
    return getCheckTreeView().getCheckModel();
  }

  /**
   * Gets the data extrator.
   *
   * @return the data extrator
   */
  public VisualizationDataExtractor<T> getDataExtrator() {
    return dataExtrator;
  }

  /**
   * Gets the check tree view.
   *
   * @return the check tree view
   */
  public CheckTreeView<T> getCheckTreeView() {
    return checkTreeView;
  }

  /**
   * Checks if is selected item.
   *
   * @param indexItem the index item
   * @return true, if is selected item
   */
  public boolean isSelectedItem(int indexItem) {
    return getSelectionModel().isSelected(indexItem);
  }

  /**
   * Checks for no children selected.
   *
   * @param item the item
   * @return true, if successful
   */
  public boolean hasNoChildrenSelected(TreeItem<T> item) {
    return ITXCheckBoxCellUtils.getChildren(item).stream().allMatch(
        treeItem -> !isCheckedItem(treeItem) && !isIndeterminateItem(treeItem));
  }

  /**
   * Checks if is all children are checked.
   *
   * @param item the item
   * @return true, if this condition is true
   */
  public boolean allChildrenAreChecked(TreeItem<T> item) {
    return ITXCheckBoxCellUtils.getChildren(item).stream().allMatch(this::isCheckedItem);
  }

  @Override
  public void selectChildrenAndBrothers(TreeItem<T> item, int indexItem) {
    if (item != null) {
      if (hasChildren(item)) {
        selectCheckedChildren(item, indexItem);
      }
      selectParents(item);
      focusItem(indexItem);
    }
  }

  protected void selectParents(TreeItem<T> item) {
    if (isCheckedItem(item)) {
      selectItem(item);
    }
    // Climbing stops at an item with no parent or a parent whose value is null.
    if (item.getParent() != null && item.getParent().getValue() != null) {
      selectParents(item.getParent());
    }
  }

  /**
   * Select or deselect an item.
   *
   * @param child the child
   * @param indexChildren the index children
   * @param indexParent the index parent
   */
  public void selectOrDeselectItem(TreeItem<T> child, int indexChildren, int indexParent) {
    // A child is selected when it or its parent is checked; otherwise the parent row is deselected
    // first, else the child's own row.
    if (isCheckedItem(child.getParent()) || isCheckedItem(child)) {
      selectItem(child);
    } else if (!isCheckedItem(child)) {
      if (isSelectedItem(indexParent)) {
        deselectItem(indexParent);
      } else if (isSelectedItem(indexChildren)) {
        deselectItem(indexChildren);
      }
    }
  }

  @Override
  public FocusModel<TreeItem<T>> getFocusModel() {
    return getTreeView().getFocusModel();
  }

  /**
   * Focus item.
   *
   * @param indexTreeItem the index tree item
   */
  public void focusItem(int indexTreeItem) {
    getFocusModel().focus(indexTreeItem);
  }

  /**
   * Toggles the expanded state of the item.
   *
   * @param item the item
   */
  public void changeExpandedItem(TreeItem<T> item) {
    item.setExpanded(!item.isExpanded());
  }

  /**
   * Checks for children.
   *
   * @param treeItem the tree item
   * @return true, if successful
   */
  public boolean hasChildren(TreeItem<T> treeItem) {
    return !treeItem.isLeaf();
  }

  /**
   * Checks for parent.
   *
   * @param item the item
   * @return true, if successful
   */
  public boolean hasParent(TreeItem<T> item) {
    // Throws NullPointerException for an item with no parent. Returns false when the parent's
    // value is null.
    return item.getParent().getValue() != null;
  }

  /**
   * Gets the index parent.
   *
   * @param item the item
   * @param childPositionInTheTreeView the child position in the tree view
   * @return the index parent
   */
  public int getIndexParent(TreeItem<T> item, int childPositionInTheTreeView) {
    ObservableList<TreeItem<T>> brothers = ITXCheckBoxCellUtils.getChildren(item.getParent());
    return childPositionInTheTreeView - childPositionInTheParent(brothers, item) - 1;
  }

  /**
   * Child position in the parent.
   *
   * @param children the children
   * @param item the item
   * @return the int
   */
  public int childPositionInTheParent(ObservableList<TreeItem<T>> children, TreeItem<T> item) {
    int count = 0;
    for (TreeItem<T> child : children) {
      if (child == item) {
        break;
      } else if (!child.isLeaf() && child.isExpanded()) {
        count += childPositionInTheParent(ITXCheckBoxCellUtils.getChildren(child), item);
      }
      count++;
    }
    return count;
  }

  /**
   * Checks if is expanded item.
   *
   * @param item the item
   * @return true, if is expanded item
   */
  public boolean isExpandedItem(TreeItem<T> item) {
    return item.isExpanded();
  }

  /**
   * Select all children or brothers checked or selected.
   *
   * @param item the item
   * @param positionParent the position parent
   * @return the int
   */
  public int selectCheckedChildren(TreeItem<T> item, int positionParent) {
    // Rows are counted in display order from the parent's row; only expanded children have visible
    // descendants, so only those are walked. Example: parent at row 5 whose first child at row 6
    // is expanded with two leaves; the call for that child returns 2, rows 7 and 8 are the leaves
    // and the next sibling is row 9.
    int position = positionParent + 1;
    int numberOfChildren = 0;
    if (isExpandedItem(item)) {
      for (TreeItem<T> child : ITXCheckBoxCellUtils.getChildren(item)) {
        selectOrDeselectItem(child, position, positionParent);
        if (hasChildren(child)) {
          if (child.isExpanded()) {
            int descendants = selectCheckedChildren(child, position);
            position += descendants;
            numberOfChildren += descendants;
          }
        }
        position++;
      }
    }
    return ITXCheckBoxCellUtils.getChildren(item).size() + numberOfChildren;
  }

  /**
   * Checks if is clicked arrow.
   *
   * @param event the event
   * @return true, if is clicked arrow
   */
  public static boolean isClickedArrow(MouseEvent event) {
    Node node = event.getPickResult().getIntersectedNode();
    if (node == null) {
      return false;
    } else {
      // These are the style classes of the disclosure node and its arrow in the default tree cell
      // skin.
      return node.getStyleClass().contains("tree-disclosure-node")
          || node.getStyleClass().contains("arrow");
    }
  }

  /**
   * On click arrow TreeItem.
   *
   * @param treeItem the tree item.
   * @param indexItem the index item.
   */
  public void expandTreeItem(TreeItem<T> treeItem, int indexItem) {
    changeExpandedItem(treeItem);
    // After toggling, the rows now visible get their selection matched to their check state.
    selectCheckedChildren(treeItem, indexItem);
  }

  @Override
  public void uncheckAndDeselectChildrenAndBrothers(TreeItem<T> item, int indexItem) {
    if (hasChildren(item)) {
      selectCheckedChildren(item, indexItem);
    }
    if (hasParent(item)) {
      deselectItem(getIndexParent(item, indexItem));
      checkOrUncheckParents(item.getParent());
    }
    focusItem(indexItem);
  }

  @Override
  public void checkOrUncheckParents(TreeItem<T> item) {
    // If every child is checked the item is checked and the walk continues upward. Otherwise each
    // ancestor below the root is unchecked and deselected, and stays indeterminate when any of its
    // children is checked or indeterminate.
    if (item != null && !isRoot(item)) {
      if (allChildrenAreChecked(item)) {
        checkItem(item);
        checkOrUncheckParents(item.getParent());
      } else {
        TreeItem<T> parent = item.getParent();
        while (parent != null && !isRoot(parent)) {
          uncheckItem(parent);
          deselectItem(getTreeView().getRow(parent));
          setIndeterminateItem(parent, !hasNoChildrenSelected(parent));
          parent = parent.getParent();
        }
      }
    }
  }

  /**
   * Descendants are checked depth-first, and each checkItem call also updates its parent's state.
   */
  @Override
  public void checkChildren(TreeItem<T> item) {
    for (TreeItem<T> child : ITXCheckBoxCellUtils.getChildren(item)) {
      checkItem(child);
      if (hasChildren(child)) {
        checkChildren(child);
      }
    }
  }

  @Override
  public void uncheckChildren(TreeItem<T> item) {
    for (TreeItem<T> child : ITXCheckBoxCellUtils.getChildren(item)) {
      uncheckItem(child);
      if (hasChildren(child)) {
        uncheckChildren(child);
      }
    }
  }
}
