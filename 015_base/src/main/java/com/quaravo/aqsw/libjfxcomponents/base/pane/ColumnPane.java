package com.quaravo.aqsw.libjfxcomponents.base.pane;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * A title pane whose content is a VBox, stacking children vertically 10 apart by default.
 */
public class ColumnPane extends ITXTitlePane {

    /**
     * Updates the spacing of the content pane.
     */
    @Override
    public void updateSpacing0(double spacing) {
        // Subclasses may return a different Pane from createContentPane. In that case the spacing
        // is silently ignored.
        if (getContentPane() instanceof VBox) {
            ((VBox) getContentPane()).setSpacing(spacing);
        }
    }

    /**
     * Creates the content pane object.
     */
    @Override
    public Pane createContentPane() {
        final VBox pane = new VBox();
        // Bound rather than copied, so later changes to the content alignment reach the box.
        pane.alignmentProperty().bind(contentAlignmentProperty());
        pane.setSpacing(10.0);
        return pane;
    }

    /**
     * Sets the vertical vgrow priority for a child node. This is the V equivalent of
     * {@link javafx.scene.layout.HBox#setHgrow(javafx.scene.Node, Priority)}
     *
     * @param child    the Node to set the vgrow priority for
     * @param priority the priority of the Node
     */
    public static void setVgrow(Node child, Priority priority) {
        // This is a VBox constraint, so it only has an effect while the content pane is a VBox.
        VBox.setVgrow(child, priority);
    }

    /**
     * Gets the vertical vgrow priority that has been set in setVgrow(javafx.scene.Node, Priority). If the priority was
     * not explicitly set the priority of the node the constraint will be returned.
     *
     * @param child Node
     * @return vertical vgrow priority for the given child.
     */
    public static Priority getVgrow(Node child) {
        return VBox.getVgrow(child);
    }

}
