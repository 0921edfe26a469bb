/*
 * Builds and maintains a three-column GridPane for a field: a fixed-width label column holding a
 * title box, a growing column for the field control, and a narrow column for an optional remove
 * button. configureLayout must run first, because updateChildren and the listeners added by
 * registerPropertiesBinding write into the grid and title box it creates. The label column width
 * follows the skinnable's labelWidth property. The title and required-symbol steps adjust that
 * property by measuring text and by adding or removing a 10-pixel margin. Error pop-overs are
 * shown on the skinnable with a horizontal offset, and a previously shown different one is hidden.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;
import org.controlsfx.control.PopOver;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

/**
 * Layout that places the field label inline, to the left of the field.
 */
public class ITXInlineLayoutField<T extends ITXBaseField<? extends Control, ? extends Object>> implements ITXLayoutFieldManager<T> {

    /** Remove button clickable area in pixels. */
    private static final double REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA = 24d;

    /** Style class for the title label. */
    private static final String FLOAT_LABEL_STYLE = "label";

    /** Style class for the required symbol label. */
    private static final String FLOAT_REQUIRED_STYLE = "required";

    /** Column constraints instance for the label area.*/
    private ColumnConstraints labelCol;

    /** Column constraints instance for the control area.*/
    private ColumnConstraints fieldCol;

    /** The skin. */
    private final ITXBaseFieldSkin<T> baseFieldSkin;

    /** The layout. */
    private GridPane layout;

    /**
     * Contains the inline flow of the label. It's used to force to be
     * displayed in the correct order.
     */
    private HBox titleBox;

    /** The label. */
    private Label titleLabel;

    /** The required symbol label. */
    private Label requiredLabel;

    /** The remove button pane. */
    private StackPane removeButtonPane;

    /** The reference to the current shown pop over. */
    private PopOver currentPopOver = null;

    /**
     * Instantiates a new inline layout for the given skin.
     *
     * @param baseFieldSkin
     *          Skinnable control that will be layouted
     */
    public ITXInlineLayoutField(final ITXBaseFieldSkin<T> baseFieldSkin) {
        this.baseFieldSkin = baseFieldSkin;
    }

    /**
     * Obtains the skin.
     *
     * @return the skin
     */
    public ITXBaseFieldSkin<T> getSkin() {
        return baseFieldSkin;
    }

    /**
     * Obtains the skinnable with the tree cast.
     *
     * @return the skinnable
     */
    public T getSkinnable() {
        return (getSkin() != null) ? getSkin().getSkinnable() : null;
    }

    /**
     * {@inheritDoc}
     */
    public GridPane configureLayout() {
        layout = new GridPane();
        // Min, pref and max all equal the current label width, so the column neither grows nor
        // shrinks; the listener below keeps all three in step whenever the width property changes.
        this.labelCol = new ColumnConstraints(getSkinnable().labelWidthProperty().get(), getSkinnable().labelWidthProperty().get(), getSkinnable().labelWidthProperty().get(), Priority.NEVER, HPos.LEFT, false);
        this.fieldCol = new ColumnConstraints(0, 0, Double.MAX_VALUE, Priority.ALWAYS, HPos.CENTER, true);
        // Min 0 lets the button column collapse, while pref and max cap it at the 24-pixel
        // clickable area.
        final ColumnConstraints buttonCol = new ColumnConstraints(0, REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA, REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA, Priority.NEVER, HPos.CENTER,
                true);
        layout.getColumnConstraints().addAll(labelCol, fieldCol, buttonCol);
        titleBox = new HBox();
        titleBox.getStyleClass().add("label-container");
        titleBox.setAlignment(Pos.CENTER_LEFT);
        layout.add(titleBox, 0, 0);
        getSkinnable().labelWidthProperty().addListener((ChangeListener<Number>) (obs, oVal, nVal) -> {
            labelCol.setMinWidth(nVal.doubleValue());
            labelCol.setPrefWidth(nVal.doubleValue());
            labelCol.setMaxWidth(nVal.doubleValue());
        });
        // The field spans columns 1 and 2, so without a remove button it also takes the button
        // column; configureRemoveButton places the button at column 2 over this span.
        layout.add(getSkinnable().getField(), 1, 0, 2, 1);
        getSkinnable().getField().setMinHeight(REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA);
        GridPane.setFillWidth(getSkinnable().getField(), true);
        // Pref width is layout width minus label width; for example, a 300-pixel layout with a
        // 100-pixel label gives the field 200 pixels.
        layout.widthProperty().addListener((InvalidationListener) observable -> getSkinnable().getField().setPrefWidth(layout.getWidth() - getSkinnable().labelWidthProperty().get()));
        layout.heightProperty().addListener((InvalidationListener) observable -> getSkinnable().getField().setPrefHeight(layout.getHeight()));
        return layout;
    }

    /**
     * {@inheritDoc}
     */
    public void updateChildren() {
        // The title is added to titleBox before the required symbol so the symbol appears after
        // it, and the width set from the title is the base that the required step adds 10 to.
        configureTitleLabel();
        configureRequiredLabel();
        configureRemoveButton();
    }

    /**
     * {@inheritDoc}
     */
    public void registerPropertiesBinding() {
        getSkinnable().removeButtonProperty().addListener((ChangeListener<Boolean>) (obs, oVal, nVal) -> configureRemoveButton());
        getSkinnable().requiredProperty().addListener((ChangeListener<Boolean>) (obs, oVal, nVal) -> configureRequiredLabel());
        getSkinnable().requiredFieldSymbolProperty().addListener((ChangeListener<String>) (obs, oVal, nVal) -> {
            // Builds the label only when none exists; an existing label already follows the symbol
            // through its binding and removes itself when the symbol becomes empty.
            if (requiredLabel == null) {
                configureRequiredLabel();
            }
        });
    }

    /**
     * Configure title label.
     */
    protected void configureTitleLabel() {
        if (baseFieldSkin.labelProperty().get() != null) {
            this.titleLabel = new Label();
            titleLabel.textProperty().bind(getSkinnable().labelProperty());
            titleLabel.getStyleClass().setAll(FLOAT_LABEL_STYLE);
            titleBox.getChildren().add(titleLabel);
            // A zero label width means none was set, so the title is measured with the label's
            // font and the width becomes text width plus 10, e.g. a 62-pixel title gives 72. Text
            // that measures 0 leaves the width at 0.
            if (Double.compare(0, getSkinnable().labelWidthProperty().get()) == 0) {
                Text textLabel = new Text(titleLabel.getText());
                textLabel.setFont(titleLabel.getFont());
                if (Double.compare(0, textLabel.getLayoutBounds().getWidth()) != 0) {
                    getSkinnable().setLabelWidth(textLabel.getLayoutBounds().getWidth() + 10);
                }
            }
            
        }
    }

    /**
     * Configure required label.
     */
    protected void configureRequiredLabel() {
        // Shown only when required is true and the symbol is non-null and non-empty; otherwise any
        // existing required label is taken away.
        if (baseFieldSkin.requiredProperty().get() && getSkinnable().getRequiredFieldSymbol() != null && !getSkinnable().getRequiredFieldSymbol().isEmpty()) {
            this.requiredLabel = new Label();
            requiredLabel.getStyleClass().setAll(FLOAT_REQUIRED_STYLE);
            requiredLabel.textProperty().bind(getSkinnable().requiredFieldSymbolProperty());
            titleBox.getChildren().add(requiredLabel);
            // Widens the label column by 10 pixels for the symbol; removeRequiredLabel subtracts
            // the same 10, so additions and removals must stay paired or the width drifts.
            getSkinnable().setLabelWidth(10 + getSkinnable().getLabelWidth());
            // Clearing the symbol text later removes the label through this listener.
            requiredLabel.textProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == null || newValue.isEmpty()) {
                    removeRequiredLabel();
                }
            });
        } else if (requiredLabel != null) {
            removeRequiredLabel();
        }
    }

    /**
     * Removes the required label form the container box.
     */
    protected void removeRequiredLabel() {
        // Reverses the 10-pixel widening, then unbinds before dropping the reference so the
        // detached label stops following the property.
        getSkinnable().setLabelWidth(getSkinnable().getLabelWidth() - 10);
        requiredLabel.textProperty().unbind();
        titleBox.getChildren().remove(requiredLabel);
        requiredLabel = null;
    }

    /**
     * Show or remove the remove button.
     */
    protected void configureRemoveButton() {
        if (baseFieldSkin.removeButtonProperty().get()) {
            // A new pane is created each time this runs with the button enabled.
            removeButtonPane = baseFieldSkin.createRemoveButtonPane();
            if (removeButtonPane != null) {
                layout.add(removeButtonPane, 2, 0);
                GridPane.setFillHeight(removeButtonPane, false);
            } else {
                layout.getChildren().remove(removeButtonPane);
                removeButtonPane = null;
            }
        } else {
            // With the button disabled, an existing pane is taken out of the grid and forgotten.
            if (removeButtonPane != null) {
                layout.getChildren().remove(removeButtonPane);
                removeButtonPane = null;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void showErrorPopOver(final PopOver errorPopOver) {
        if (errorPopOver != null) {
            // The pop-over is shown first so its anchor is known, then the anchor moves right by
            // half the skinnable width minus corner radius, arrow indent and arrow size; for
            // example, width 200, radius 6, indent 12 and size 12 shift it by 100 - 30 = 70
            // pixels.
            errorPopOver.setArrowLocation(PopOver.ArrowLocation.TOP_RIGHT);
            errorPopOver.show(getSkinnable());
            errorPopOver.setAnchorX(errorPopOver.getAnchorX()
                + (getSkinnable().getWidth() / 2)
                - errorPopOver.getCornerRadius()
                - errorPopOver.getArrowIndent()
                - errorPopOver.getArrowSize());
            // The prior pop-over is hidden only when a different one is shown, so showing the same
            // pop-over again leaves it open.
            if (currentPopOver != null && currentPopOver != errorPopOver) {
                currentPopOver.hide();
            }
            currentPopOver = errorPopOver;
        }

    }
}
