package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import javafx.scene.Node;

/**
 * Functions definition for extensions that will provide the functions to show/hide the columns displayed in a table.
 *
 */
public interface ColumnVisibilityITXTableExtension {

  /**
   * Displays the PopOver associated to the extension. The PopOver content depends on the extension implementation.
   *
   * @param sourceNode the node where the PopOver will point to
   */
  void showExtensionPopOver(final Node sourceNode);
}
