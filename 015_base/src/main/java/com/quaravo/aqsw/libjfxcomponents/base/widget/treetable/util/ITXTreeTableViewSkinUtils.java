package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.util;

import javafx.scene.control.skin.VirtualFlow;

import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TreeTableView;

/**
 * ITXTreeTableViewSkinUtils provides static utility methods for TreeTableViewSkin
 */
public class ITXTreeTableViewSkinUtils {

	/**
	 * Constructor.
	 */
	private ITXTreeTableViewSkinUtils() {
		super();
	}

	/**
	 * @param treeTableView TreeTableView
	 * @param orientation Orientation
	 * @return a ScrollBar for the specified TreeTableView
	 */
	public static ScrollBar getScrollBar(final TreeTableView<?> treeTableView, final Orientation orientation) {
		ScrollBar scrollBar = null;

		// Null until a skin has added its VirtualFlow child; in that case null is returned.
		final VirtualFlow vF = getVirtualFlow(treeTableView);
		if (vF != null) {
			// Only direct children of the flow are checked. If several scroll bars match the
			// orientation, the last one wins.
			for(final Node subNode : vF.getChildrenUnmodifiable()) {
				if (subNode instanceof ScrollBar && ((ScrollBar) subNode).getOrientation() == orientation) {
					scrollBar = (ScrollBar) subNode;
				}
			}
		}

		return scrollBar;
	}

	/**
	 * @param treeTable the TreeTableView
	 * @return the VirtualFlow from the TreeTableView skin
	 */
	public static VirtualFlow<?> getVirtualFlow(final TreeTableView<?> treeTable) {
		VirtualFlow vF = null;

		// Only direct children of the table are searched, and the first VirtualFlow found is used.
		final ObservableList<Node> childrenUnmodifiable = treeTable.getChildrenUnmodifiable();
		if (childrenUnmodifiable != null) {
			vF = (VirtualFlow) childrenUnmodifiable.stream().filter(child -> child instanceof VirtualFlow).findFirst().orElse(null);
		}

		return vF;
	}
}
