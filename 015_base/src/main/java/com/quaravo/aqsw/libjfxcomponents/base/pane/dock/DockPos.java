package com.quaravo.aqsw.libjfxcomponents.base.pane.dock;

/**
 * This class is used to indicate where the panel wishes to be docked.
 */
public enum DockPos {
    /**
     * This position is used to stuff the window in the middle (empty) space.
     */
    CENTER,
    /**
     * This position is used to dock the window to the left side.
     */
    LEFT,
    /**
     * This position is used to dock the window to the right side.
     */
    RIGHT,
    /**
     * This position is used to dock the window to the top side.
     */
    TOP,
    /**
     * This position is used to dock the window to the bottom side.
     */
    BOTTOM
}
