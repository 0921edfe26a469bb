/*
 * Stack pane that serves as the ExpandableContainer for nested content; it styles itself as
 * "expandable-container" and turns on the "expanded" CSS pseudo-class only while it is expanded
 * and has at least one child.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.expandable.ExpandableContainer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.PseudoClass;
import javafx.scene.layout.StackPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXExpandableContainerPane<S> extends StackPane implements ExpandableContainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXExpandableContainerPane.class);

    public ITXExpandableContainerPane() {
        super();

        getStyleClass().add("expandable-container");
    }

    private BooleanProperty expanded;

    public BooleanProperty expandedProperty() {
        if (expanded == null) {
            expanded = new SimpleBooleanProperty(ITXExpandableContainerPane.this, "expanded", false) {

                @Override
                protected void invalidated() {
                    super.invalidated();

                    // Children are checked only when expanded changes. Adding or removing children
                    // later does not update the pseudo-class until expanded is set to a different
                    // value. Expanding an empty pane leaves the pseudo-class off.
                    boolean expandedState = get() && !getChildren().isEmpty();
                    pseudoClassStateChanged(expandedPClass, expandedState);
                }
            };
        }

        return expanded;
    }

    @Override
    public boolean isExpanded() {
        return expandedProperty().get();
    }

    @Override
    public void setExpanded(boolean value) {
        expandedProperty().set(value);
    }

    // STYLE: pseudo classes
    // -----------------------------------------------------------------------------------------------------
    private static PseudoClass expandedPClass = PseudoClass.getPseudoClass("expanded");

}
