/*
 * Skins a field control by picking a layout manager from the control's layout kind and letting
 * that manager build, fill and bind the grid that becomes the skin's only child. When a validator
 * is set, an error popover is shown while the control is invalid and its inner field is unfocused,
 * and it is hidden otherwise. A remove button, built on request, fades in while the field holds a
 * value, sets the "filled" pseudo-class and clears the control when clicked. Focus given to the
 * control itself is passed on to its inner field.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field;

import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.PropertyUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.VisibleFadeTransition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout.ITXFloatableLayoutField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout.ITXInlineLayoutField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.layout.ITXLayoutFieldManager;
import org.controlsfx.control.PopOver;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanPropertyBase;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

@SuppressWarnings({"squid:S00107", "squid:S1452"})
public abstract class ITXBaseFieldSkin<T extends ITXBaseField<? extends Control, ? extends Object>> extends SkinBase<T> {

    // Width and height, in pixels, of the remove button's hit area; min and max are both set to it
    // so the pane never resizes.
    private static final double REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA = 24.0;
    private static final PseudoClass FILLED_FIELD_PSEUDO_CLASS = PseudoClass.getPseudoClass("filled");

    private Label errorLabel;
    private GridPane layout;
    private StackPane removeBtnPane;
    private PopOver errorPopOver;
    public BooleanBinding isFloatingLabel;
    private ITXLayoutFieldManager<T> itxLayoutFieldManager;
    private VBox defaultErrorLabelBox;
    protected BooleanBinding showInvalidNotification;
    private BooleanBinding visibleRemoveButtonBinding;
    private ReadOnlyBooleanPropertyBase floatingLabel;


    // Whenever the control itself gains focus, focus moves to the inner field, so keyboard
    // traversal lands on the editable node.
    private final ChangeListener<? super Boolean> traverseFocusListener = (observable, oldValue, newValue) -> {
        if (newValue) {
            getSkinnable().getField().requestFocus();
        }
    };

    private static final String ERROR_LABEL_STYLE = "error-label";
    private static final String REMOVE_BUTTON_STYLE = "remove-button";
    private static final String REMOVE_BUTTON_GRAPHIC_STYLE = "graphic";

    // The superclass constructor must run before initialize, because initialize reads the
    // skinnable and its layout kind.
    public ITXBaseFieldSkin(T baseFieldControl) {
        super(baseFieldControl);
        initialize();
    }

    public void setLayoutFieldManager(ITXLayoutFieldManager<T> itxLayoutFieldManager) {
        this.itxLayoutFieldManager = itxLayoutFieldManager;
    }

    public ITXLayoutFieldManager<T> getLayoutFieldManager() {
        return this.itxLayoutFieldManager;
    }

    // Null until the first switch to the invalid state; after that it is the most recently created
    // popover.
    public PopOver getErrorPopOver() {
        return errorPopOver;
    }

    // Order matters: the manager must be chosen before configureLayout builds the grid, and
    // validation wiring comes after it because showing the popover goes through the manager.
    protected void initialize() {
        ITXLayout itxLayout = getSkinnable().getITXLayout();
        createITXLayoutField(itxLayout);

        layout = getLayoutFieldManager().configureLayout();
        getLayoutFieldManager().updateChildren();
        getLayoutFieldManager().registerPropertiesBinding();

        // Inicializamos layout
        layout.getStyleClass().add("grid-pane");
        getChildren().add(layout);

        configureInvalidNotification();
        registerPropertiesBinding();

        getSkinnable().focusedProperty().addListener(traverseFocusListener);
    }

    // Only FLOATABLE and INLINE select a manager, and initialize calls the manager right after
    // this, so the control must use one of these two kinds.
    protected void createITXLayoutField(ITXLayout itxLayout) {
        if(ITXLayout.FLOATABLE.equals(itxLayout)) {
            setLayoutFieldManager(getITXFloatableLayoutField());
        } else if(ITXLayout.INLINE.equals(itxLayout)) {
            setLayoutFieldManager(getITXInlineLayoutField());
        }
    }

    // Factory hooks that subclasses can override to supply their own managers; each manager
    // receives this skin so it can reach the control and the skin's helpers.
    protected ITXInlineLayoutField<T> getITXInlineLayoutField() {
        return new ITXInlineLayoutField<>(this);
    }

    protected ITXFloatableLayoutField<T> getITXFloatableLayoutField() {
        return new ITXFloatableLayoutField<>(this);
    }

    protected GridPane getLayout() {
        return this.layout;
    }

    // Returns early when there is no skinnable. Each non-null validator set later rebuilds the
    // invalid-notification binding; setting the validator to null leaves the previous binding in
    // place.
    protected void registerPropertiesBinding() {

        if (getSkinnable() == null) {
            return;
        }

        getSkinnable().baseValidatorProperty().addListener((observable, oldValidator, newValidator) -> {
            if (newValidator != null) {
                configureInvalidNotification();
            }
        });
    }

    // -------------------------------------------------------------------------
    // Remove button
    // -------------------------------------------------------------------------

    public StackPane getRemoveButtonArea() {
        // Null until createRemoveButtonPane has run.
        return removeBtnPane;
    }

    public StackPane createRemoveButtonPane() {

        final Node removeButton = createRemoveButton();
        removeBtnPane = new StackPane(removeButton);
        removeBtnPane.getStyleClass().addAll(REMOVE_BUTTON_STYLE);
        removeBtnPane.setMinSize(REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA, REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA);
        removeBtnPane.setMaxSize(REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA, REMOVE_BUTTON_DEFAULT_CLICKABLE_AREA);
        removeBtnPane.setCenterShape(true);
        // Starts mouse-transparent so the hidden button of an empty field can't be clicked; the
        // empty listener below toggles this.
        removeBtnPane.setMouseTransparent(true);

        // The editable flag is looked up by name on the inner field; when no such property is
        // found, visibility stays unbound and only the fader controls the button.
        final BooleanProperty editableProperty = (BooleanProperty) PropertyUtils.findProperty(getSkinnable().getField(), "editable");

        if(editableProperty != null) {
            // The button is shown and takes layout space only while the field is editable and the
            // control is enabled.
            visibleRemoveButtonBinding = editableProperty.and(getSkinnable().disabledProperty().not());
            removeBtnPane.managedProperty().bind(visibleRemoveButtonBinding);
            removeBtnPane.visibleProperty().bind(visibleRemoveButtonBinding);
        }

        // A mouse release on the pane clears the control; it only reaches the pane while the pane
        // is not mouse-transparent.
        removeBtnPane.setOnMouseReleased(e -> getSkinnable().clear());

        final VisibleFadeTransition removeBtnFader = new VisibleFadeTransition(removeBtnPane);
        removeBtnFader.setVisible(false);

        // The listener handles later changes, and the check after it covers a field that already
        // holds a value. For example, if the pane is created while the text is "abc", empty is
        // false, so the button shows at once without waiting for a change.
        final BooleanBinding empty = getSkinnable().isEmpty();
        empty.addListener((ov, o, n) -> {
            boolean isFieldEmpty = n;
            boolean isButtonVisible = removeBtnFader.isVisible();

            if (isFieldEmpty) {
                removeBtnFader.setVisible(false);
                getSkinnable().pseudoClassStateChanged(FILLED_FIELD_PSEUDO_CLASS, false);
                removeBtnPane.setMouseTransparent(true);

            } else if(!isFieldEmpty && !isButtonVisible) {
                removeBtnFader.setVisible(true);
                getSkinnable().pseudoClassStateChanged(FILLED_FIELD_PSEUDO_CLASS, true);
                removeBtnPane.setMouseTransparent(false);
            }
        });

        if (!empty.get()) {
            removeBtnFader.setVisible(true);
            getSkinnable().pseudoClassStateChanged(FILLED_FIELD_PSEUDO_CLASS, true);
            removeBtnPane.setMouseTransparent(false);
        }

        return removeBtnPane;
    }

    protected Node createRemoveButton() {
        // A plain region styled "graphic", whose appearance comes from stylesheets.
        Region clearButton = new Region();
        clearButton.getStyleClass().addAll(REMOVE_BUTTON_GRAPHIC_STYLE);
        return clearButton;
    }


    // -------------------------------------------------------------------------
    // Invalid Notification
    // -------------------------------------------------------------------------

    public PopOver createErrorPopOver() {

        // A new popover that can't be detached, animates, and has its arrow at the top-left.
        PopOver popOver = new PopOver();
        popOver.setDetachable(false);
        popOver.setDetached(false);
        popOver.setArrowSize(8.0);
        popOver.setArrowIndent(8.0);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
        popOver.setCornerRadius(5.0);
        popOver.setHeaderAlwaysVisible(false);
        popOver.setAnimated(true);
        popOver.getStyleClass().add("error-popover");

        return popOver;
    }

    // Runs only when a validator exists. The old binding is disposed before the new one replaces
    // it, so two listeners never drive the popover. Example: while the user types an invalid value
    // the field is focused and the binding is false; when they leave the field it turns true and
    // the popover appears.
    private void configureInvalidNotification() {

        if (getSkinnable().getBaseValidator() != null) {

            if (showInvalidNotification != null) {
                showInvalidNotification.dispose();
            }
            showInvalidNotification = getSkinnable().invalidProperty().and(getSkinnable().getField().focusedProperty().not());

            showInvalidNotification.addListener((ov, o, n) -> {

                if (n) {
                    onInvalidState();
                } else {
                    onValidState();
                }

            });

        }
    }

    // Each switch to invalid creates a new popover, but its content is the same cached box; where
    // the popover is placed is left to the layout manager.
    protected void onInvalidState() {
        // Creamos el error popover
        errorPopOver = createErrorPopOver();
        errorPopOver.setContentNode(getDefaultInvalidNodeNotification());
        getLayoutFieldManager().showErrorPopOver(errorPopOver);
    }

    // An attached popover gets the normal hide first; if it still reports showing after that, it
    // is hidden again with zero duration so it disappears at once.
    protected void onValidState() {
        if(errorPopOver != null) {

            if(!errorPopOver.isDetached()) {
                errorPopOver.hide();
            }

            if(errorPopOver.isShowing()) {
                errorPopOver.hide(Duration.ZERO);
            }
        }
    }

    // Built once and reused by every popover. The label text stays bound to the control's error
    // message, but the width is fixed when the box is first created: it is errorNotificationWidth
    // when that is non-zero, otherwise the control's current width, so with 0 and a control 180
    // wide the box is 180 wide.
    private Node getDefaultInvalidNodeNotification() {
        if (defaultErrorLabelBox == null) {
            // Generamos el error label
            defaultErrorLabelBox = new VBox();
            defaultErrorLabelBox.getStyleClass().add("error-label-box");
            errorLabel = new Label();
            errorLabel.textProperty().bind(getSkinnable().errorMessageProperty());
            errorLabel.getStyleClass().add(ERROR_LABEL_STYLE);
            errorLabel.setOpacity(1.0);
            defaultErrorLabelBox.getChildren().add(errorLabel);

            Double errorNotificationWidth = Double.compare(getSkinnable().getErrorNotificationWidth().doubleValue(), 0) != 0 ? getSkinnable().getErrorNotificationWidth().doubleValue() : getSkinnable().getWidth();
            defaultErrorLabelBox.setPrefWidth(errorNotificationWidth);
            VBox.setVgrow(errorLabel, Priority.ALWAYS);
        }

        return defaultErrorLabelBox;
    }

    // -------------------------------------------------------------------------
    // Floating label property
    // -------------------------------------------------------------------------
    public ReadOnlyBooleanProperty floatingLabelProperty() {

        // Created lazily, this read-only view recomputes its value from isFloatingLabel on every
        // get and falls back to true when no binding is returned.
        if (floatingLabel == null) {

            floatingLabel = new ReadOnlyBooleanPropertyBase() {
                @Override
                public boolean get() {
                    BooleanBinding bb = isFloatingLabel();
                    return bb != null ? bb.get() : true;
                }

                @Override
                @SuppressWarnings({"squid:S1452"})
                public Object getBean() {
                    return ITXBaseFieldSkin.this;
                }

                @Override
                public String getName() {
                    return "floatingLabel";
                }
            };
        }

        return floatingLabel;
    }

    // -------------------------------------------------------------------------
    // Float label functions
    // -------------------------------------------------------------------------
    public BooleanBinding isFloatingLabel() {
        // The label floats when the field has content or its inner field has focus; each call
        // builds a new binding.
        return getSkinnable().isEmpty().not().or(getSkinnable().getField().focusedProperty());
    }

    // These accessors return the control's own properties, so binding to them acts on the control
    // directly.
    public StringProperty labelProperty() {
        return getSkinnable().labelProperty();
    }

    public BooleanProperty removeButtonProperty() {
        return getSkinnable().removeButtonProperty();
    }

    public BooleanProperty requiredProperty() {
        return getSkinnable().requiredProperty();
    }

    public DoubleProperty labelWidthProperty() {
        return getSkinnable().labelWidthProperty();
    }

}
