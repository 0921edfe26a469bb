package com.quaravo.aqsw.libjfxcomponents.base.pane.dock;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.StackPane;

/**
 * A pane where nodes are docked around the node docked first. A node docked to the left or right
 * goes beside everything docked so far; one docked to the top or bottom goes above or below it,
 * across the whole width. Neighbouring docks are split by movable dividers.
 */
public class DockPane extends StackPane {

    /** What the pane shows: the first docked node, or the split pane of the last docking. */
    private Node root;

    /** The split pane created by the last docking, which the next docking in its direction reuses. */
    private SplitPane rootSplit;

    public DockPane() {
        super();
        getStyleClass().add("dock-pane");
    }

    /**
     * Docks a node in this pane. The first node fills the pane; {@link DockPos#CENTER} on a pane
     * that already holds nodes docks the node like {@link DockPos#RIGHT}.
     *
     * @param node the node to dock
     * @param dockPos where to dock it
     */
    public void dock(final Node node, final DockPos dockPos) {
        if (root == null) {
            root = node;
            getChildren().setAll(node);
            return;
        }
        final boolean vertical = dockPos == DockPos.TOP || dockPos == DockPos.BOTTOM;
        final Orientation orientation = vertical ? Orientation.VERTICAL : Orientation.HORIZONTAL;
        if (root != rootSplit || rootSplit.getOrientation() != orientation) {
            rootSplit = new SplitPane(root);
            rootSplit.setOrientation(orientation);
            root = rootSplit;
            getChildren().setAll(rootSplit);
        }
        if (dockPos == DockPos.LEFT || dockPos == DockPos.TOP) {
            rootSplit.getItems().add(0, node);
        } else {
            rootSplit.getItems().add(node);
        }
    }
}
