package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview;

import javafx.scene.control.TreeView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Skin implementation for the {@link ITXTreeView} control.
 *
 * @param <T> the type of the tree view control
 * @param <M> the type of the tree items value
 */
public class ITXTreeViewSkin<T extends ITXTreeView<M>, M>
    extends ITXAbstractTreeViewSkin<T, TreeView<M>> {

  private static final Logger LOGGER = LoggerFactory.getLogger(ITXTreeViewSkin.class);

  /**
   * Creates the skin for the tree view control.
   *
   * @param baseFieldControl the tree view control. This reference is passed to the super
   */
  public ITXTreeViewSkin(T baseFieldControl) {
    // configureListeners runs after super so it can use the control passed to the base skin.
    super(baseFieldControl);
    configureListeners();

  }

  @SuppressWarnings("unchecked")
  @Override
  protected TreeView<M> getInnerField() {
    // Null while the skin has no tree view; otherwise the control's inner TreeView.
    return getTreeView() != null ? getTreeView().getField() : null;
  }
}
