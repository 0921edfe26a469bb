/*
 * Extends TitledPane with a custom header. The header is an HBox named controls, set as the pane's
 * graphic, that holds mainControls (starting with a toggle button whose text is bound to the label
 * property) and secondaryControls. The constructor's order matters: mainControls must exist before
 * the header box is built, and the header and button must exist before they are set as the graphic
 * and bound. The pane starts collapsed, and the button toggles it. A mouse-release filter consumes
 * clicks on the header's own background unless collapsibleTitleBar is true, and a position
 * property moves mainControls before or after secondaryControls.
 */
package com.quaravo.aqsw.libjfxcomponents.base.pane;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class ITXCollapsiblePane extends TitledPane {

    private static final String TITLE_REGION_STYLE = "title";

    private static final String MAIN_CONTROLS_STYLE = "hbox-main";

    private static final String CONTROLS_POSITION_STYLE = "right";

    private static final String HBOX_CONTROLS_STYLE = "hbox-controls";

    private static final String SECONDARY_CONTROLS_STYLE = "hbox-secondary";

    private static final String COLLAPSIBLE_BUTTON_STYLE = "collapsible-button";

    private static final String ITX_COLLAPSIBLE_PANE_STYLE = "itx-collapsible-pane";

    /**
     * Starts at LEFT, which matches the build order with mainControls first; the position listener
     * only runs on a change, so LEFT needs no rearranging at startup.
     */
    private final ObjectProperty<MainControlsPosition> mainControlsPosition = new SimpleObjectProperty<>(
            MainControlsPosition.LEFT);

    @Deprecated
    private final DoubleProperty labelWidth = new SimpleDoubleProperty();

    private HBox controls;

    private HBox mainControls;

    private HBox secondaryControls;

    private Button collapsibleButton;

    /**
     * Created lazily by labelProperty; the constructor's setLabel call creates it, so getLabel can
     * read the field directly afterward.
     */
    private StringProperty label;

    private BooleanProperty collapsibleTitleBar;

    /**
     * Enumeration for control position on header.
     */
    public enum MainControlsPosition {

        /**
         * Controls in left position.
         */
        LEFT,

        /**
         * Controls in right position.
         */
        RIGHT
    }

    /**
     * Constructor.
     */
    public ITXCollapsiblePane() {
        // Each step below is an overridable protected method called from this constructor, so an
        // override in a subclass runs before that subclass's own field initializers and
        // constructor body.
        createMainControlsPane();
        createHeadCollapsiblePane();
        setControlsInCollapsiblePane();
        handlerEventsProperties();
        getStyleClass().add(ITX_COLLAPSIBLE_PANE_STYLE);
        setLabel("ITXCollapsiblePane");
    }

    /**
     * Get collapsible button.
     *
     * @return button.
     */
    public Button getCollapsibleButton() {
        return collapsibleButton;
    }

    /**
     * Collapse pane.
     *
     * @param value boolean value.
     */
    @Deprecated
    public void setCollapse(boolean value) {
        // The value is negated for setExpanded, so true collapses the pane.
        setExpanded(!value);
    }

    /**
     * Add controls to main controls.
     *
     * @param node node
     */
    public void addMainControls(final Node node) {
        // mainControls is private and only assigned in createMainControlsPane, so if an override
        // of that method skips it, adding and removing main controls silently does nothing.
        if (mainControls != null) {
            // Every added node grows horizontally and is appended after the toggle button, so the
            // added controls and the button share spare width.
            HBox.setHgrow(node, Priority.ALWAYS);
            mainControls.getChildren().add(node);
        }
    }

    /**
     * Remove the main controls.
     *
     * @param node node
     */
    public void removeMainControl(final Node node) {
        if (mainControls != null) {
            mainControls.getChildren().remove(node);
        }
    }

    /**
     * Add controls to secondaryControls.
     *
     * @param node node
     */
    public void addSecondaryControls(final Node node) {
        if (secondaryControls != null) {
            HBox.setHgrow(node, Priority.ALWAYS);
            secondaryControls.getChildren().add(node);
        }
    }

    /**
     * Get controls to secondaryControls.
     *
     * @return hbox
     */
    public HBox getSecondaryControls() {
        return secondaryControls;
    }

    /**
     * Remove controls to secondaryControls.
     *
     * @param node node
     */
    public void removeSecondaryControl(final Node node) {
        if (secondaryControls != null) {
            secondaryControls.getChildren().remove(node);
        }
    }

    /**
     * Set the content as a scrollable.
     *
     * @param value node
     */
    public void setScrollableContent(Node value) {
        // Each call wraps the node in a new ScrollPane, replacing any previous content;
        // fit-to-width and fit-to-height stretch the node to fill the viewport.
        ScrollPane scrollPane = new ScrollPane(value);
        scrollPane.setFitToHeight(true);
        scrollPane.setFitToWidth(true);
        // The scroll pane's preferred size is bound to this pane's, so set prefWidth and
        // prefHeight on this pane; setting them on the bound scroll pane properties throws.
        scrollPane.prefWidthProperty().bind(this.prefWidthProperty());
        scrollPane.prefHeightProperty().bind(this.prefHeightProperty());
        this.contentProperty().set(scrollPane);
    }

    /**
     * Add the top controls to collapsible pane.
     */
    protected void setControlsInCollapsiblePane() {
        setExpanded(false);
        setGraphic(controls);
        // Keeps the header box at least as wide as the pane, so a pane 400 wide gives controls a
        // minimum width of 400 and its two boxes stretch across the title bar.
        this.widthProperty().addListener((InvalidationListener) e -> controls.setMinWidth(this.widthProperty().get()));
    }

    /**
     * Handler the events.
     */
    protected void handlerEventsProperties() {
        // The toggle button's text follows the label property; because it is bound, calling
        // setText on the button directly throws.
        collapsibleButton.textProperty().bind(labelProperty());
        // An event filter runs during capture, before handlers on the pane's descendants, so
        // consuming a release here keeps it from reaching the title bar.
        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            boolean isTitleRegion = false;
            PickResult pickResult = event.getPickResult();
            Node intersectedNode = null;
            if (pickResult != null) {
                intersectedNode = pickResult.getIntersectedNode();
            }
            ObservableList<String> styleClass = null;
            // Only the innermost picked node's style classes are tested, not those of its
            // ancestors. A release on the toggle button sees only "collapsible-button" and is not
            // consumed, so its action runs. A release on the bare mainControls background sees
            // "hbox-main" and is consumed while collapsibleTitleBar is false. The class of
            // secondaryControls is not in the list.
            if (intersectedNode != null) {
                styleClass = event.getPickResult().getIntersectedNode().getStyleClass();
            }
            if (styleClass != null) {
                // releases on the title, the main controls or the controls box are consumed when the title bar is
                // not collapsible.
                isTitleRegion = styleClass.contains(TITLE_REGION_STYLE) || styleClass.contains(MAIN_CONTROLS_STYLE)
                        || styleClass.contains(HBOX_CONTROLS_STYLE);
            }
            // When collapsibleTitleBar is true nothing is consumed, and releases reach the title
            // bar as in a plain TitledPane.
            if (!isCollapsibleTitleBar() && isTitleRegion) {
                event.consume();
            }
        });
        // mainControls is removed before being re-added because a Parent's children list rejects a
        // node it already holds. RIGHT appends it after secondaryControls, turning [main,
        // secondary] into [secondary, main]; LEFT reinserts it at index 0. The :right pseudo-class
        // goes to the box that ends up on the right, and both boxes have it off until the first
        // change.
        mainControlsPositionProperty().addListener((InvalidationListener) e -> {
            if (mainControls != null) {
                if (mainControlsPosition.get().equals(MainControlsPosition.RIGHT)) {
                    controls.getChildren().remove(mainControls);
                    controls.getChildren().add(mainControls);
                    mainControls.setAlignment(Pos.CENTER_RIGHT);
                    mainControls.pseudoClassStateChanged(PseudoClass.getPseudoClass(CONTROLS_POSITION_STYLE), true);
                    secondaryControls.pseudoClassStateChanged(PseudoClass.getPseudoClass(CONTROLS_POSITION_STYLE), false);
                } else {
                    controls.getChildren().remove(mainControls);
                    controls.getChildren().add(0, mainControls);
                    mainControls.setAlignment(Pos.CENTER_LEFT);
                    mainControls.pseudoClassStateChanged(PseudoClass.getPseudoClass(CONTROLS_POSITION_STYLE), false);
                    secondaryControls.pseudoClassStateChanged(PseudoClass.getPseudoClass(CONTROLS_POSITION_STYLE),
                            true);
                }
            }
        });
        // Rotates the button graphic to -180 when expanded and back to 0 when collapsed.
        // createCollapsibleButton sets no graphic, so this does nothing until one is set, and a
        // graphic set later keeps its own rotation until the next toggle.
        expandedProperty().addListener((InvalidationListener) e -> {
            if (collapsibleButton.getGraphic() != null) {
                collapsibleButton.getGraphic().setRotate(isExpanded() ? -180 : 0);
            }
        });
    }

    /**
     * Create the main controls to collapsible pane.
     */
    protected void createMainControlsPane() {
        mainControls = new HBox();
        mainControls.getStyleClass().add(MAIN_CONTROLS_STYLE);
        mainControls.pseudoClassStateChanged(PseudoClass.getPseudoClass(CONTROLS_POSITION_STYLE), false);
        mainControls.setAlignment(Pos.CENTER_LEFT);
        collapsibleButton = createCollapsibleButton();
        mainControls.getChildren().add(collapsibleButton);
    }

    /**
     * Creates the head for the collapsible pane.
     */
    protected void createHeadCollapsiblePane() {
        secondaryControls = new HBox();
        secondaryControls.getStyleClass().add(SECONDARY_CONTROLS_STYLE);
        secondaryControls.pseudoClassStateChanged(PseudoClass.getPseudoClass(CONTROLS_POSITION_STYLE), false);
        // controls is only built when mainControls exists, while secondaryControls is always
        // built; both boxes get hgrow ALWAYS and split the header's spare width.
        if (mainControls != null) {
            controls = new HBox();
            controls.getStyleClass().add(HBOX_CONTROLS_STYLE);
            controls.getChildren().add(mainControls);
            controls.getChildren().add(secondaryControls);
            HBox.setHgrow(secondaryControls, Priority.ALWAYS);
            HBox.setHgrow(mainControls, Priority.ALWAYS);
        }
    }

    protected Button createCollapsibleButton() {
        Button button = new Button();
        // setAll replaces the default "button" style class, so only the collapsible-button rules
        // style it; the action's expansion change also drives the graphic rotation listener.
        button.getStyleClass().setAll(COLLAPSIBLE_BUTTON_STYLE);
        button.setOnAction(event -> setExpanded(!isExpanded()));
        return button;
    }

    /**
     * Get the label.
     *
     * @return string.
     */
    public StringProperty labelProperty() {
        if (label == null) {
            label = new SimpleStringProperty();
        }
        return label;
    }

    /**
     * Get the label.
     *
     * @return string.
     */
    public String getLabel() {
        return label.get();
    }

    /**
     * Set the label.
     *
     * @param value String.
     */
    public void setLabel(String value) {
        labelProperty().set(value);
    }

    /**
     * Get the main controls position.
     *
     * @return object.
     */
    public ObjectProperty<MainControlsPosition> mainControlsPositionProperty() {
        return mainControlsPosition;
    }

    /**
     * Get the main controls position.
     *
     * @return object.
     */
    public MainControlsPosition getMainControlsPosition() {
        return mainControlsPosition.get();
    }

    /**
     * Set the position for main controls.
     *
     * @param position object.
     */
    public void setMainControlsPosition(MainControlsPosition position) {
        // Setting the current value again does not invalidate the property, so the rearranging
        // listener does not run.
        mainControlsPositionProperty().set(position);
    }

    /**
     * Get the label width.
     *
     * @return object.
     */
    @Deprecated
    public DoubleProperty labelWidthProperty() {
        return labelWidth;
    }

    /**
     * Get the space that the label use.
     *
     * @return double value.
     */
    @Deprecated
    public double getLabelWidth() {
        return labelWidth.get();
    }

    /**
     * Set the space that the label use.
     *
     * @param width double value.
     */
    @Deprecated
    public void setLabelWidth(double width) {
        labelWidthProperty().set(width);
    }

    /**
     * Collapsible property.
     *
     * @return boolean value.
     */
    public BooleanProperty collapsibleTitleBarProperty() {
        if (collapsibleTitleBar == null) {
            // Created lazily with false. The anonymous subclass toggles the pane's :collapsible
            // pseudo-class on every invalidation and names the property for listeners. The
            // pseudo-class stays off until the value first changes, which matches the false
            // default.
            collapsibleTitleBar = new SimpleBooleanProperty(false) {

                @Override
                public void invalidated() {
                    pseudoClassStateChanged(PseudoClass.getPseudoClass("collapsible"), isCollapsibleTitleBar());
                }

                @Override
                public Object getBean() {
                    return ITXCollapsiblePane.this;
                }

                @Override
                public String getName() {
                    return "collapsibleTitleBar";
                }
            };
        }
        return collapsibleTitleBar;
    }

    public boolean isCollapsibleTitleBar() {
        return collapsibleTitleBarProperty().get();
    }

    public void setCollapsibleTitleBar(boolean value) {
        collapsibleTitleBarProperty().set(value);
    }

}
