/*
 * Wraps an inner JavaFX control, produced by a subclass, inside a Control that adds a labelled,
 * optionally required and validated value, plus CSS-styleable layout and context help. The
 * constructor creates the inner control, sizes the wrapper, adds the control as a child and binds
 * the wrapper's value property both ways to the control's value property. Setting a validator
 * builds a ControlsFX ValidationSupport registered against the wrapper, and its results feed the
 * read-only error message, error notification width and invalid properties. Many properties are
 * created lazily on first access, and two of them are exposed to CSS through the
 * StyleableProperties metadata.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field;

import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.BaseValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXContextHelpInfo;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.tools.ValueExtractor;
import org.controlsfx.validation.ValidationMessage;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.decoration.StyleClassValidationDecoration;
import javafx.css.converter.EnumConverter;
import javafx.css.converter.StringConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanPropertyBase;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.css.CssMetaData;
import javafx.css.PseudoClass;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.css.StyleableStringProperty;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.image.Image;

/**
 * T is the wrapped control and B the value type; subclasses supply createField,
 * getFieldValueProperty, isEmpty and createDefaultSkin.
 */
public abstract class ITXBaseField<T extends Control, B> extends Control implements BaseField<T, B>, ITXContextHelpInfo {

    /**
     * Toggled by requiredProperty so stylesheets can target required fields with the :required
     * selector.
     */
    private static final PseudoClass REQUIRED_FIELD_PSEUDO_CLASS = PseudoClass.getPseudoClass("required");

    /**
     * Applied as preferred height and width by configureField; a subclass that overrides
     * configureField without calling super loses these defaults.
     */
    public static final double DEFAULT_HEIGHT = 24;
    public static final double DEFAULT_WIDTH = 198;

    /**
     * Set once in the constructor from createField and not reassigned in this class.
     */
    protected T field;
    private ObjectProperty<ITXLayout> itxLayout;

    /**
     * Holds "" until a validator's first result arrives; afterwards it holds the joined message
     * texts of the current support.
     */
    private final ReadOnlyStringWrapper errorMessage = new ReadOnlyStringWrapper(this, "errorMessage", "");
    private final ReadOnlyDoubleWrapper errorNotificationWidth = new ReadOnlyDoubleWrapper(this,
            "errorNotificationWidth", 0);
    /**
     * Stays false until configureValidator binds it; each new validator rebinds it, which replaces
     * the previous binding.
     */
    private final BooleanProperty invalidProperty = new SimpleBooleanProperty();

    private StringProperty label;
    private DoubleProperty labelWidth;

    private BooleanProperty removeButton;
    private BooleanProperty required;
    private StringProperty requiredFieldSymbol;

    private ValueProperty<B> value;
    private ReadOnlyBooleanPropertyBase empty;
    private ObjectProperty<BaseValidator<B>> baseValidator;
    /**
     * The only support whose results update the error properties; listeners of older supports
     * compare themselves against it and do nothing.
     */
    private ValidationSupport currentValidationSupport;

    private final StringProperty contextHelpTitle = new SimpleStringProperty();
    private final StringProperty contextHelpContent = new SimpleStringProperty();
    private final ObjectProperty<Image> contextHelpImage = new SimpleObjectProperty<>();
    private final BooleanProperty contextHelp = new SimpleBooleanProperty(false);

    public ITXBaseField() {
        super();
        // createField runs from this constructor before any subclass constructor body or field
        // initializer has run, so implementations must not rely on subclass instance state. The
        // order matters: configureField and initialize both expect field to be non-null.
        this.field = createField();
        this.configureField();
        getChildren().add(this.field);
        // initialize binds the value property to the field, so it must run after createField.
        initialize();
    }

    public abstract BooleanBinding isEmpty();

    @Override
    public T getField() {
        return this.field;
    }

    protected abstract T createField();

    protected void configureField() {
        setPrefHeight(DEFAULT_HEIGHT);
        setPrefWidth(DEFAULT_WIDTH);
    }

    protected void initialize() {
        // setAll replaces any style classes already present, leaving only itx-base-field.
        getStyleClass().setAll(DEFAULT_STYLE_CLASS);
        registerListeners();
        registerPropertiesBinding();
        // The wrapper itself is skipped during focus traversal, so focus goes to the inner
        // control.
        setFocusTraversable(false);

    }

    protected void registerListeners() {
        // empty
    }

    /**
     * Overridable hook; a subclass that replaces it must bind the value itself, or the wrapper's
     * value will not follow the field.
     */
    protected void registerPropertiesBinding() {
        Property<B> fieldValueProperty = getFieldValueProperty();
        if (fieldValueProperty != null) {
            // bindBidirectional first copies the field's current value into valueProperty and then
            // keeps both in step. When getFieldValueProperty returns null, the value property
            // stands alone.
            valueProperty().bindBidirectional(fieldValueProperty);
        }
    }

    protected abstract Property<B> getFieldValueProperty();

    @Override
    protected abstract Skin<?> createDefaultSkin();

    /**
     * A null validator does nothing. Each non-null call creates a new ValidationSupport, registers
     * it against this wrapper and rebinds invalidProperty to it. The support it replaces stops
     * decorating the field, and its results no longer reach the error message or width.
     */
    protected void configureValidator(BaseValidator<B> validator) {
        if (validator != null) {
            // Tells ValueExtractor to read any ITXBaseField through valueProperty and getValue, so
            // the validator registered on this wrapper below can observe and read its value.
            setValuePropertyToValidator();
            this.field.setCursor(Cursor.TEXT);

            ValidationSupport validationSupport = new ValidationSupport();
            // Uses the style class "error" for both error and warning decorations, so both kinds
            // are styled the same.
            validationSupport.setValidationDecorator(new StyleClassValidationDecoration("error", "error"));
            // The false flag registers the validator without the ControlsFX required check;
            // required state is tracked separately by requiredProperty.
            validationSupport.registerValidator(this, false, validator.getValidator());
            if (this.currentValidationSupport != null) {
                // Turning off the old support's decoration stops it from applying its style class
                // to this wrapper again.
                this.currentValidationSupport.setErrorDecorationEnabled(false);
            }
            this.currentValidationSupport = validationSupport;

            // Each new validation result of the current support rebuilds the error text, and the
            // notification width is re-read from the current validator.
            validationSupport.validationResultProperty().addListener(obs -> {
                // The identity check keeps results from a replaced support, which may still be
                // validating, from overwriting the current message.
                if (validationSupport == this.currentValidationSupport) {
                    this.errorMessage.set(updateErrorMessage(validationSupport));
                }
            });

            validationSupport.validationResultProperty().addListener(obs -> {
                if (validationSupport == this.currentValidationSupport) {
                    // The width comes from whatever validator baseValidatorProperty holds when the
                    // result arrives, not necessarily the one in place when this support was
                    // built.
                    this.errorNotificationWidth.set(getBaseValidator().getErrorNotificationWidth());
                }
            });

            this.invalidProperty.bind(validationSupport.invalidProperty());
        }
    }

    /**
     * Joins every message text of the latest result with ", ". For the messages "Too short" and
     * "Digits only" the result is "Too short, Digits only"; with no messages it is "".
     */
    private static String updateErrorMessage(ValidationSupport validationSupport) {
        return validationSupport
                .getValidationResult()
                .getMessages()
                .stream()
                .map(ValidationMessage::getText)
                .collect(Collectors.joining(", "));
    }

    protected void setValuePropertyToValidator() {
        // The predicates match every ITXBaseField instance, not only this one.
        ValueExtractor.addObservableValueExtractor(c -> c instanceof ITXBaseField, control -> ((ITXBaseField<?, ?>) control).valueProperty());
        ValueExtractor.addValueExtractor(n -> n instanceof ITXBaseField, node -> ((ITXBaseField<?, ?>) node).getValue());
    }

    public final ObjectProperty<ITXLayout> itxLayoutProperty() {
        if (this.itxLayout == null) {
            // Created on first access with INLINE as its initial value; CSS may set it through
            // -itx-layout.
            this.itxLayout = new StyleableObjectProperty<ITXLayout>(ITXLayout.INLINE) {
                @Override
                public CssMetaData<ITXBaseField, ITXLayout> getCssMetaData() {
                    return StyleableProperties.LAYOUT;
                }

                @Override
                public Object getBean() {
                    return ITXBaseField.this;
                }

                @Override
                public String getName() {
                    return "itxLayout";
                }
            };
        }
        return this.itxLayout;
    }

    public final void setITXLayout(final ITXLayout value) {
        itxLayoutProperty().set(value);
    }

    public final ITXLayout getITXLayout() {
        // Returns INLINE without creating the property when it has never been accessed.
        return itxLayout == null ? ITXLayout.INLINE : itxLayout.get();
    }

    public ReadOnlyStringProperty errorMessageProperty() {
        return this.errorMessage.getReadOnlyProperty();
    }

    public String getErrorMessage() {
        return this.errorMessageProperty().get();
    }

    public ReadOnlyDoubleProperty errorNotificationWidthProperty() {
        return this.errorNotificationWidth.getReadOnlyProperty();
    }

    /**
     * Boxes the primitive width, which stays 0 until a validator result has set it.
     */
    public Double getErrorNotificationWidth() {
        return this.errorNotificationWidthProperty().get();
    }

    public ReadOnlyBooleanProperty invalidProperty() {
        return invalidProperty;
    }

    public Boolean isInvalid() {
        return invalidProperty.get();
    }

    public StringProperty labelProperty() {
        if (this.label == null) {
            this.label = new SimpleStringProperty(this, "label", "");
        }
        return this.label;
    }

    public void setLabel(String label) {
        this.labelProperty().set(label);
    }

    public String getLabel() {
        return this.labelProperty().get();
    }

    public DoubleProperty labelWidthProperty() {
        if (this.labelWidth == null) {
            this.labelWidth = new SimpleDoubleProperty(this, "labelWidth", 0);
        }
        return this.labelWidth;
    }

    public void setLabelWidth(double labelWidth) {
        this.labelWidthProperty().set(labelWidth);
    }

    public double getLabelWidth() {
        return this.labelWidthProperty().get();
    }

    public BooleanProperty removeButtonProperty() {
        if (this.removeButton == null) {
            this.removeButton = new SimpleBooleanProperty(this, "removeButton", false);
        }
        return this.removeButton;
    }

    public void setRemoveButton(boolean removeButton) {
        this.removeButtonProperty().set(removeButton);
    }

    public boolean isRemoveButton() {
        return this.removeButtonProperty().get();
    }

    public BooleanProperty requiredProperty() {
        if (this.required == null) {
            // The override keeps the :required pseudo-class in step with the value. Because the
            // property is created lazily, the pseudo-class is only set once the property exists
            // and its value changes.
            this.required = new SimpleBooleanProperty(this, "required", false) {
                @Override
                protected void invalidated() {
                    ((Control) getBean()).pseudoClassStateChanged(REQUIRED_FIELD_PSEUDO_CLASS, get());
                }
            };
        }
        return this.required;
    }

    public void setRequired(boolean required) {
        this.requiredProperty().set(required);
    }

    public boolean isRequired() {
        return this.requiredProperty().get();
    }

    public StringProperty requiredFieldSymbolProperty() {
        if (this.requiredFieldSymbol == null) {
            // A styleable string with "*" as its initial value, which CSS can set through
            // -itx-required-symbol.
            this.requiredFieldSymbol = new StyleableStringProperty("*") {

                @Override
                @SuppressWarnings("rawtypes")
                public javafx.css.CssMetaData<? extends javafx.css.Styleable, String> getCssMetaData() {
                    return StyleableProperties.REQUIRED_SYMBOL;
                }

                @Override
                public Object getBean() {
                    return ITXBaseField.this;
                }

                @Override
                public String getName() {
                    return "requiredFieldSymbol";
                }

            };
        }

        return this.requiredFieldSymbol;
    }

    public void setRequiredFieldSymbol(String requiredFieldSymbol) {
        this.requiredFieldSymbolProperty().set(requiredFieldSymbol);
    }

    public String getRequiredFieldSymbol() {
        return this.requiredFieldSymbolProperty().get();
    }

    @Override
    public ITXBaseField<T, B>.ValueProperty<B> valueProperty() {
        if (this.value == null) {
            // Created lazily, but registerPropertiesBinding requests it during construction when
            // the field has a value property, so in that case it exists from the constructor on.
            this.value = new ValueProperty<>();
        }
        return this.value;
    }

    @Override
    public void setValue(B value) {
        this.valueProperty().set(value);
    }

    @Override
    public B getValue() {
        return this.valueProperty().get();
    }

    public ReadOnlyBooleanProperty emptyProperty() {
        if (this.empty == null) {
            this.empty = new ReadOnlyBooleanPropertyBase() {
                // The emptiness binding is kept here so it stays alive, and each change of it is
                // passed on to this property's listeners.
                private final BooleanBinding emptyBinding = isEmpty();
                {
                    // A subclass that returns null from isEmpty gets no change events, and get
                    // then reports true.
                    if (emptyBinding != null) {
                        emptyBinding.addListener((observable, oldValue, newValue) -> fireValueChangedEvent());
                    }
                }

                @Override
                public boolean get() {
                    // The value is read from a fresh isEmpty() call each time, while change events
                    // come from the binding held above.
                    BooleanBinding bb = isEmpty();
                    return bb != null ? bb.get() : true;
                }

                @Override
                public Object getBean() {
                    return ITXBaseField.this;
                }

                @Override
                public String getName() {
                    return "empty";
                }
            };
        }
        return this.empty;
    }

    public ObjectProperty<BaseValidator<B>> baseValidatorProperty() {
        if (this.baseValidator == null) {
            this.baseValidator = new SimpleObjectProperty<BaseValidator<B>>(this, "baseValidator", null) {
                @Override
                protected void invalidated() {
                    // A validator whose isShowErrorAfterFirstTimeFocused is true, set while the
                    // field is unfocused, is not configured now; a focus listener waits for the
                    // first focus instead. For example, a form opened with such a validator on an
                    // empty field shows no error style until the user first enters that field. A
                    // null value reaches configureValidator, which ignores it, so the previous
                    // support keeps validating.
                    if (get() != null  && !getField().isFocused() && get().isShowErrorAfterFirstTimeFocused()) {
                        getField().focusedProperty().addListener(showAfterFirstFocusListener);
                    } else {
                        configureValidator(get());
                    }
                }

                private final InvalidationListener showAfterFirstFocusListener = e -> {
                    // Losing focus also fires this listener, hence the check. On the first gain of
                    // focus it configures the validator held at that moment and removes itself, so
                    // it runs only once.
                    if (getField().isFocused()) {
                        configureValidator(get());
                        getField().focusedProperty().removeListener(this.showAfterFirstFocusListener);
                    }
                };

            };
        }
        return this.baseValidator;
    }

    public void setBaseValidator(BaseValidator<B> baseValidator) {
        this.baseValidatorProperty().set(baseValidator);
    }

    public BaseValidator<B> getBaseValidator() {
        return this.baseValidatorProperty().get();
    }

    public StringProperty contextHelpTitleProperty() {
        return contextHelpTitle;
    }

    public void setContextHelpTitle(String helpTitle) {
        this.contextHelpTitle.set(helpTitle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContextHelpTitle() {
        return this.contextHelpTitle.get();
    }

    public StringProperty contextHelpContentProperty() {
        return contextHelpContent;
    }

    public void setContextHelpContent(String helpContent) {
        this.contextHelpContent.set(helpContent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContextHelpContent() {
        return this.contextHelpContent.get();
    }

    public ObjectProperty<Image> contextHelpImageProperty() {
        return contextHelpImage;
    }

    public final void setContextHelpImage(Image helpImage) {
        this.contextHelpImage.set(helpImage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getContextHelpImage() {
        return this.contextHelpImage.get();
    }

    public BooleanProperty contextHelpProperty() {
        return contextHelp;
    }

    public final void setContextHelp(boolean isContextHelp) {
        this.contextHelp.set(isContextHelp);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isContextHelp() {
        return this.contextHelp.get();
    }

    /**
     * Retornar un objeto node pasando "this":
     */
    @Override
    public Node getContextHelpNodeSource() {
        return this;
    }

    private static final String DEFAULT_STYLE_CLASS = "itx-base-field";
    protected static final String SHOW_ERROR_MESSAGE = "showErrorMessage";

    public class ValueProperty<B> extends SimpleObjectProperty<B> {
        @Override
        public String getName() {
            return "value";
        }
    }

    @Override
    protected List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        // Returns the class metadata so the CSS engine applies -itx-layout and
        // -itx-required-symbol along with Control's own styleable properties.
        return getClassCssMetaData();
    }

    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static class StyleableProperties {
        // EnumConverter turns a CSS value into an ITXLayout constant, with INLINE as the default;
        // isSettable returns true, so CSS can always apply it.
        private static final CssMetaData<ITXBaseField, ITXLayout> LAYOUT = new CssMetaData<ITXBaseField, ITXLayout>("-itx-layout",
                new EnumConverter<ITXLayout>(ITXLayout.class),
                ITXLayout.INLINE) {
            @Override
            public boolean isSettable(ITXBaseField n) {
                return true;
            }

            @Override
            public StyleableProperty<ITXLayout> getStyleableProperty(ITXBaseField n) {
                // The cast holds because itxLayoutProperty creates a StyleableObjectProperty.
                return (StyleableProperty<ITXLayout>) n.itxLayoutProperty();
            }
        };

        private static final CssMetaData<ITXBaseField, String> REQUIRED_SYMBOL = new CssMetaData<ITXBaseField, String>("-itx-required-symbol",
                StringConverter.getInstance(),
                "*") {
            @Override
            public boolean isSettable(ITXBaseField n) {
                return true;
            }

            @Override
            public StyleableProperty<String> getStyleableProperty(ITXBaseField n) {
                // The cast holds because requiredFieldSymbolProperty creates a
                // StyleableStringProperty.
                return (StyleableProperty<String>) n.requiredFieldSymbolProperty();
            }
        };

        private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;
        static {
            // Starts from Control's own metadata so inherited styleable properties keep working,
            // then appends the two declared here; the list is made unmodifiable because every
            // instance shares it.
            final List<CssMetaData<? extends Styleable, ?>> styleables = new ArrayList<>(Control.getClassCssMetaData());
            styleables.add(LAYOUT);
            styleables.add(REQUIRED_SYMBOL);
            STYLEABLES = Collections.unmodifiableList(styleables);
        }
    }

}
