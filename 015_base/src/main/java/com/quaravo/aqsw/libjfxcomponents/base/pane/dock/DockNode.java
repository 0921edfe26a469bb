package com.quaravo.aqsw.libjfxcomponents.base.pane.dock;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * A node that can be docked in a {@link DockPane}: an optional title bar above its contents.
 */
public class DockNode extends VBox {

    /** The title bar, or null for none. */
    private Node dockTitleBar;

    /** The contents. */
    private Node contents;

    /**
     * Creates a dock node with an empty title bar.
     *
     * @param contents the contents
     */
    public DockNode(final Node contents) {
        super();
        getStyleClass().add("dock-node");
        final Label titleBar = new Label();
        titleBar.getStyleClass().add("dock-title-bar");
        titleBar.setMaxWidth(Double.MAX_VALUE);
        setDockTitleBar(titleBar);
        setContents(contents);
    }

    /**
     * Replaces the title bar; null removes it.
     *
     * @param dockTitleBar the title bar
     */
    public void setDockTitleBar(final Node dockTitleBar) {
        if (this.dockTitleBar != null) {
            getChildren().remove(this.dockTitleBar);
        }
        this.dockTitleBar = dockTitleBar;
        if (dockTitleBar != null) {
            getChildren().add(0, dockTitleBar);
        }
    }

    /**
     * Replaces the contents, which take all the height left by the title bar.
     *
     * @param contents the contents
     */
    public void setContents(final Node contents) {
        if (this.contents != null) {
            getChildren().remove(this.contents);
        }
        this.contents = contents;
        VBox.setVgrow(contents, Priority.ALWAYS);
        getChildren().add(contents);
    }

    /**
     * Docks this node in the dock pane.
     *
     * @param dockPane the dock pane
     * @param dockPos where to dock it
     */
    public void dock(final DockPane dockPane, final DockPos dockPos) {
        dockPane.dock(this, dockPos);
    }
}
