package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXAbstractTableView;

import javafx.scene.Node;

/**
 * This interface must be implemented by those classes that want to apply extra behavior to a table
 * ({@link ITXAbstractTableView}), as adding style, callbacks, different logic or processing.
 *
 */
public interface ITXTableExtension<C extends ITXAbstractTableView> {

  /**
   * Builds the visual node of the extension. This node may be null in case the extension does not need to provide any
   * graphical element.
   *
   * @return the node of the extension, or null if the extension has no visual element.
   */
  Node buildExtension();

  /**
   * Returns the position in the table at which the extension will be placed.
   *
   * @return an {@link ITXTableExtensionPosition} value depending on the type of extension
   */
  ITXTableExtensionPosition getPosition();

  /**
   * Returns the priority of the extension, used to determine the order in which the extensions are laid out.
   *
   * @return the priority of the extension.
   *
   * @see ITXTableExtensionPriority
   */
  int getPriority();

  /**
   * Sets the table the extension is associated to.
   *
   * @param tableComponent table associated to the extension element.
   */
  void setTable(C tableComponent);
}
