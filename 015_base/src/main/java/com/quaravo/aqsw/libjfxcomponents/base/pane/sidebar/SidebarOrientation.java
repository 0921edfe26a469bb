package com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar;

/**
 * Direction in which the sidebar panel opens; it also names the side of the pane where it sits.
 */
public enum SidebarOrientation {
	LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP
}
