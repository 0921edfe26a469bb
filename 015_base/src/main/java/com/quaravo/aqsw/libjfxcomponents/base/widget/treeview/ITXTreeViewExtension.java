package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;

import javafx.scene.Node;

/**
 * Contract for tree extensions. addExtension groups them by getPosition and orders each group by
 * getPriority. setTreeView receives the owning tree on add and null on removal.
 */
public interface ITXTreeViewExtension<C extends ITXTreeView> {

  /**
   * Constructs the node of this extension.
   *
   * @return the node of this extension.
   */
  public Node buildExtension();

  /**
   * Sets the {@link ITXTreeView} which this extension belongs.
   *
   * @param treeView the tree view which this extension belongs, or {@code null} if removed.
   */
  public void setTreeView(C treeView);

  /**
   * Define the position where will be display the extension in the table or {@code null} if not
   * define.
   *
   * <p>Be aware pay attention to design patterns and don't define in a same position two different
   * extensions.
   *
   * @return the position where will be display the extension in the table or {@code null} if not
   *         define.
   */
  public ITXTableExtensionPosition getPosition();

  /**
   * Gets the priority of the given extension item.
   *
   * @return the priority of item
   */
  public int getPriority();
}
