package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

/**
 * Position of an extension in the 3x3 grid of slots around the table: the top and bottom rows are
 * read left to right, the left and right columns top to bottom.
 */
public enum ITXTableExtensionPosition {
  TOP_LEFT,
  TOP_CENTER,
  TOP_RIGHT,
  BOTTOM_LEFT,
  BOTTOM_CENTER,
  BOTTOM_RIGHT,
  LEFT_TOP,
  LEFT_CENTER,
  LEFT_BOTTOM,
  RIGHT_TOP,
  RIGHT_CENTER,
  RIGHT_BOTTOM
}
