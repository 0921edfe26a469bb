/*
 * Lays out a field in a two-column, two-row GridPane. The top row holds a title box with the label
 * and the required marker, the bottom row holds the field, and an optional remove button sits in a
 * fixed right column spanning both rows. The constructor stores the skin and listens to its
 * floating-label binding. configureLayout must run before updateChildren, because the configure
 * methods add nodes to the titleBox and layout it creates. When the floating state flips, the
 * title box is animated between a resting offset inside the field and 0, and the label style
 * classes are switched to match.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseFieldSkin;
import org.controlsfx.control.PopOver;

import javafx.animation.TranslateTransition;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * T is the managed field. Its control is placed in the grid, and its required and remove-button
 * properties drive the optional children.
 */
public class ITXFloatableLayoutField<T extends ITXBaseField<? extends Control, ? extends Object>>
        implements ITXLayoutFieldManager<T> {

    // CSS CLASS NAMES
    private static final String LABEL_STYLE = "label";

    /**
     * Style class names swapped by setAll: the float variants while the title sits above the
     * field, the plain ones while it rests inside it.
     */
    private static final String FLOAT_LABEL_STYLE = "float-label";

    private static final String FLOAT_REQUIRED_STYLE = "float-required";

    private static final String REQUIRED_STYLE = "required";

    /**
     * Fixed minimum, preferred and maximum height of the title row.
     */
    private static final double TITLE_BOX_DEFAULT_HEIGHT = 14.0;

    /**
     * Fixed width of the right column that holds the remove button.
     */
    private static final double REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA = 25.0;

    private static final Duration TRANSLATE_DURATION = Duration.millis(200.0);

    private final ITXBaseFieldSkin<T> baseFieldSkin;

    private GridPane layout;

    private Label titleLabel;

    private Label requiredLabel;

    private HBox titleBox;

    private StackPane removeButtonPane;

    private BooleanBinding isFloatingLabel;

    /**
     * Makes the height listener in configureLayout set the resting offset only once, on the first
     * height change of the field.
     */
    boolean needFloatableConfiguration = true;

    /**
     * setFloatingLabel attaches the transition listener here, so the skin's floating binding must
     * not be null.
     */
    public ITXFloatableLayoutField(ITXBaseFieldSkin<T> baseFieldSkin) {
        this.baseFieldSkin = baseFieldSkin;
        setFloatingLabel(baseFieldSkin.isFloatingLabel());
    }

    /**
     * @return the skin of the field
     */
    public ITXBaseFieldSkin<T> getSkin() {
        return baseFieldSkin;
    }

    /**
     * @return the field managed by the skin
     */
    public T getSkinnable() {
        // Returns null when there is no skin. registerPropertiesBinding checks for this before
        // adding listeners.
        return getSkin() != null ? getSkin().getSkinnable() : null;
    }

    /**
     * Each call adds another TransitionLabel listener and keeps the earlier ones. The constructor
     * makes the only call shown.
     */
    protected void setFloatingLabel(BooleanBinding isFloatingLabel) {
        this.isFloatingLabel = isFloatingLabel;
        this.isFloatingLabel.addListener(new TransitionLabel());
    }

    // ------------------------ CONFIGURATION -----------------------------

    @Override
    public void updateChildren() {
        // The label is added to titleBox before the required marker, so the marker appears after
        // the label text.
        configureRemoveButton();
        configureTitleLabel();
        configureRequiredLabel();
    }

    /**
     * Only the required marker and the remove button are rebuilt on property changes. The title
     * label is built once.
     */
    @Override
    public void registerPropertiesBinding() {
        if (getSkinnable() == null) {
            return;
        }

        // ##### COMPONENT PROPERTIES BINDING #####
        getSkinnable().requiredProperty()
                .addListener((ChangeListener<Boolean>)
                        (obs, oldVal, newVal) -> this.configureRequiredLabel());
        getSkinnable().removeButtonProperty()
                .addListener((ChangeListener<Boolean>)
                        (obs, oldVal, newVal) -> this.configureRemoveButton());

    }

    /**
     * Column 0 grows to fill the width and column 1 is fixed at 25 px. Row 0 is fixed at 14 px,
     * and row 1 grows with its content aligned to the bottom.
     */
    @Override
    public GridPane configureLayout() {

        // ##### LAYOUT CONFIGURATION #####

        // #### MAIN GRID ####
        layout = new GridPane();

        //// CONFIGURATION

        // Configurating layout size.
        // first col expands as much as possible.
        ColumnConstraints leftCol =
                new ColumnConstraints(0, 0, Double.MAX_VALUE, Priority.ALWAYS, HPos.LEFT, true);
        // second col has a fixed size of remove button.
        ColumnConstraints rightCol = new ColumnConstraints(
                REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA, REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA,
                REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA, Priority.ALWAYS, HPos.CENTER, true);

        // configurating rows
        RowConstraints titleRowConst = new RowConstraints(TITLE_BOX_DEFAULT_HEIGHT,
                TITLE_BOX_DEFAULT_HEIGHT, TITLE_BOX_DEFAULT_HEIGHT);
        titleRowConst.setVgrow(Priority.NEVER);
        titleRowConst.setValignment(VPos.CENTER);

        RowConstraints fieldRowConst = new RowConstraints();
        fieldRowConst.setVgrow(Priority.ALWAYS);
        fieldRowConst.setValignment(VPos.BOTTOM);

        layout.getColumnConstraints().addAll(leftCol, rightCol);
        layout.getRowConstraints().addAll(titleRowConst, fieldRowConst);

        // #### TITLE BOX ####
        // HBox that contains the title label of the field.
        titleBox = new HBox();
        titleBox.getStyleClass().add("label-container");
        titleBox.setAlignment(Pos.CENTER_LEFT);

        //// ADDING ELEMENTS
        layout.add(titleBox, 0, 0);
        // The field spans both columns of row 1, so it also runs beneath the remove-button column.
        layout.add(getSkinnable().getField(), 0, 1, 2, 1);

        // ##### LAYOUT POSITIONING AND RESIZE BINDINGS #####
        GridPane.setColumnSpan(titleBox, 2);
        GridPane.setFillHeight(getSkinnable().getField(), true);

        // The width listener copies the layout width into the field's prefWidth, and the binding
        // below makes the layout's prefWidth follow the field's. Together the preferred width
        // tracks the actual width.
        layout.widthProperty()
                .addListener(
                        e -> getSkinnable().getField().setPrefWidth(layout.getWidth()));
        layout.prefWidthProperty()
                .bind(getSkinnable().getField().prefWidthProperty());
        // Moving the field last in the child order paints it above the title box wherever the box
        // is translated down over it.
        getSkinnable().getField().toFront();

        getSkinnable().setPadding(new Insets(0d, 0d, 0d, 0d));

        // Resting offset = (top inset + baseline offset) / 2 + bottom padding. For example, inset
        // 4, baseline 12 and padding 2 give (4 + 12) / 2 + 2 = 10 px down. It is applied only if
        // the label is not floating at that moment.
        getSkinnable().heightProperty().addListener((ChangeListener<Number>) (obx, oldVal,
                newVal) -> {
            if (needFloatableConfiguration) {
                needFloatableConfiguration = false;

                if (!isFloatingLabel.get()) {
                    double topInset = getSkinnable().getField().snappedTopInset();
                    double baseLineOffset = getSkinnable().getField().getBaselineOffset();
                    double bottomPaddingField =
                            getSkinnable().getField().getPadding().getBottom();
                    titleBox.setTranslateY(
                            (topInset + baseLineOffset) / 2 + bottomPaddingField);

                    // The labels may still be null here if updateChildren has not run or the field
                    // is not required.
                    if (titleLabel != null) {
                        titleLabel.getStyleClass().setAll(LABEL_STYLE);
                    }
                    if (requiredLabel != null) {
                        requiredLabel.getStyleClass().setAll(REQUIRED_STYLE);
                    }
                }

            }

        });

        // ##### FOCUS ON CLICK #####
        layout.setOnMouseClicked(event -> getSkinnable().requestFocus());

        // ##### RETURNING GRID #####
        return layout;
    }

    /**
     * Method that configures the top label of field.
     */
    protected void configureTitleLabel() {
        // The check is on the skin's labelProperty, while the text is bound to the field's. The
        // label starts with the float style until the height listener or a transition resets it.
        if (baseFieldSkin.labelProperty() != null) {
            titleLabel = new Label();

            // ##### LABEL PROPERTIES BINDING #####
            titleLabel.textProperty().bind(getSkinnable().labelProperty());
            titleLabel.getStyleClass().setAll(FLOAT_LABEL_STYLE);

            // ##### ADD LABEL TO LAYOUT #####
            titleBox.getChildren().add(titleLabel);
        }
    }

    /**
     * Method that configures the required label.
     */
    protected void configureRequiredLabel() {
        if (baseFieldSkin.requiredProperty().get()) {
            // A new marker is created each time this runs with required true.
            requiredLabel = new Label("\ud83d\udfb3"); // Asterisk

            // ##### STYLE #####
            requiredLabel.getStyleClass().setAll(FLOAT_REQUIRED_STYLE);

            // ##### ADD REQUIRED LABEL TO LAYOUT #####
            titleBox.getChildren().add(requiredLabel);
        } else if (requiredLabel != null) {
            // Clearing the reference makes the style code in the listeners skip the marker.
            titleBox.getChildren().remove(requiredLabel);
            requiredLabel = null;
        }
    }

    /**
     * Method that manages the configuration of the remove button.
     */
    protected void configureRemoveButton() {
        // createRemoveButtonPane may return null, and then nothing is added to the grid.
        if (baseFieldSkin.removeButtonProperty().get()) {
            // ##### CREATING REMOVE BUTTON #####

            removeButtonPane = baseFieldSkin.createRemoveButtonPane();
            // ##### ADDING REMOVE BUTTON TO LAYOUT #####
            if (removeButtonPane != null) {
                // Placed in column 1 of the title row. The spans below stretch it over the field
                // row as well.
                layout.add(removeButtonPane, 1, 0);
                GridPane.setRowSpan(removeButtonPane, 2); // it has both title and field rows
                GridPane.setFillHeight(removeButtonPane, false); // removeButton doesn't resize
                                                                 // when the field is resized.
            }

        } else if (removeButtonPane != null) {
            // Removing the pane and nulling it lets the button be created again when the property
            // turns true.
            layout.getChildren().remove(removeButtonPane);
            removeButtonPane = null;
        }
    }

    /**
     * The content node must be a Pane, or the cast fails. Its width is set before showing so the
     * popover matches the field. After showing, anchorX shifts left by half the field width, then
     * right by corner radius + arrow indent + arrow size. For example, width 200 with 6, 12 and 12
     * moves the anchor by -100 + 30 = -70.
     */
    @Override
    public void showErrorPopOver(PopOver errorPopOver) {
        if (errorPopOver != null) {
            Pane errorLabelBox = (Pane) errorPopOver.getContentNode();
            errorLabelBox.setPrefWidth(getSkinnable().getWidth());
            errorPopOver.show(getSkinnable());
            errorPopOver.setAnchorX(errorPopOver.getAnchorX()
                    - getSkinnable().getWidth() / 2 + errorPopOver.getCornerRadius()
                    + errorPopOver.getArrowIndent() + errorPopOver.getArrowSize());
        }
    }

    // ------------------------ PRIVATE CLASSES -----------------------------

    private final class TransitionLabel implements ChangeListener<Boolean> {

        /**
         * With no label text and no required marker, neither branch runs: the box does not move
         * and its styles stay as they are. The else branch therefore runs only when floating is
         * false.
         */
        @Override
        public void changed(ObservableValue<? extends Boolean> o, Boolean wasFloating, Boolean floating) {

            // The title box moves only when there is label text or a required marker. It floats
            // from the resting offset up to 0 when floating is true, and returns down otherwise. The
            // offset is recomputed from the field's current metrics on each change.
            if (floating && (!baseFieldSkin.labelProperty().isEmpty().get()
                    || baseFieldSkin.requiredProperty().get())) {
                TranslateTransition tt = new TranslateTransition(TRANSLATE_DURATION, titleBox);
                double topInset = ITXFloatableLayoutField.this.getSkinnable().getField()
                        .snappedTopInset();
                double baseLineOffset =
                        ITXFloatableLayoutField.this.getSkinnable().getField().getBaselineOffset();
                double bottomPaddingField = ITXFloatableLayoutField.this.getSkinnable().getField()
                        .getPadding().getBottom();
                // Starts at the resting offset and ends at 0. For example, 10 px rises to the top
                // row over 200 ms.
                tt.setFromY((topInset + baseLineOffset) / 2 + bottomPaddingField);
                tt.setToY(0);
                tt.play();
                // Add layout styles when the label floats
                if (titleLabel != null) {
                    titleLabel.getStyleClass().setAll(FLOAT_LABEL_STYLE);
                }
                if (requiredLabel != null) {
                    requiredLabel.getStyleClass().setAll(FLOAT_REQUIRED_STYLE);
                }
            } else if (!baseFieldSkin.labelProperty().isEmpty().get()
                    || baseFieldSkin.requiredProperty().get()) {
                // Reverse move from 0 down to the offset, computed from the current field metrics
                // as in the height listener.
                TranslateTransition tt = new TranslateTransition(TRANSLATE_DURATION, titleBox);
                double topInset = ITXFloatableLayoutField.this.getSkinnable().getField()
                        .snappedTopInset();
                double baseLineOffset =
                        ITXFloatableLayoutField.this.getSkinnable().getField().getBaselineOffset();
                double bottomPaddingField = ITXFloatableLayoutField.this.getSkinnable().getField()
                        .getPadding().getBottom();
                tt.setFromY(0);
                tt.setToY((topInset + baseLineOffset) / 2 + bottomPaddingField);
                tt.play();
                // Add layout styles when the label goes back inside the field
                if (titleLabel != null) {
                    titleLabel.getStyleClass().setAll(LABEL_STYLE);
                }
                if (requiredLabel != null) {
                    requiredLabel.getStyleClass().setAll(REQUIRED_STYLE);
                }
            }
        }
    }

}
