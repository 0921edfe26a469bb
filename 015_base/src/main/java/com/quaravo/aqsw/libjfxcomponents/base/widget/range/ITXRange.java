package com.quaravo.aqsw.libjfxcomponents.base.widget.range;

import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.tools.ValueExtractor;

import java.util.function.BiPredicate;
import java.util.function.UnaryOperator;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

/**
 * Range Component.
 * <pre>
 * This component is composed by two ({@link ITXTypedInputField}) inline (init-end) to provide a way to select a range of values.
 * The range component, by default, has assigned the following styles:
 * "itx-range": style class assigned to root.
 * "init-field": style class assigned to init field.
 * "end-field": style class assigned to end field.
 * includes: 
 * - TextFormatter property (optional). {@link ITXRange#formatter}
 * - StringConverter property (optional). {@link ITXRange#converter}
 * - ObjectProperty property of type RangeValue. {@link ITXRange#value}
 * </pre>
 *
 * @param <B> ITXRange inner type.
 * @param <D> ITXRange only accept objects of type RangeValue.
 */
public class ITXRange<B, D extends RangeValue<B>> extends Control {

  /**
   * Format field of type B for init field.
   */
  private TextFormatter<B> formatterInitField;

  /**
   * Format field of type B for end field.
   */
  private TextFormatter<B> formatterEndField;

  /**
   * Custom smaller predicate to check validity of typed values.
   */
  private BiPredicate<B, B> endFieldSmallerPredicate;

  /**
   * Init converter field instance.
   */
  private StringConverter<B> initConverter;

  /**
   * End converter field instance.
   */
  private StringConverter<B> endConverter;

  /**
   * Init field instance.
   */
  private ITXTypedInputField<B> initField;

  /**
   * End field instance.
   */
  private ITXTypedInputField<B> endField;

  /**
   * Value property instance. It holds object inside.
   */
  private ObjectProperty<D> value;

  /**
   * Converter that holds the converter for init and end field.
   */
  private ObjectProperty<StringConverter<B>> converter;

  /**
   * Formatter that holds the formatter for init and end field.
   */
  private ObjectProperty<TextFormatter<B>> formatter;

  /**
   * Property that indicates whether the range is editable or not.
   */
  private final BooleanProperty editable = new SimpleBooleanProperty(this, "editable", true);

  /**
   * Common style class for ITXRange.
   */
  public static final String ITX_RANGE_STYLE = "itx-range";

  /**
   * Common style class for ITXRange init field.
   */
  public static final String ITX_INIT_FIELD_STYLE = "init-field";

  /**
   * Common style class for ITXRange end field.
   */
  public static final String ITX_END_FIELD_STYLE = "end-field";

  /**
   * Basic constructor. Text format not restricted and null value.
   */
  public ITXRange() {
    // Starts with a null value; a RangeValue must be set before the fields are cleared or bound.
    this(null);
  }

  /**
   * Input range control with text formatter and initial value.
   * 
   * @param formatter Formatter of range
   * @param value Initial value of range of RangeValue type
   * @see TextFormatter
   * @see RangeValue
   */
  public ITXRange(TextFormatter<B> formatter, D value) {
    // this(value) must run first: it creates the fields, and setFormatter triggers
    // updateFormatters(), which writes to initField and endField and would fail on null fields.
    this(value);
    setFormatter(formatter);
  }

  /**
   * Input range control with String converter and initial value.
   * 
   * @param converter Inner converter for user values of range
   * @param value Initial value of range of RangeValue type
   * @see StringConverter
   * @see RangeValue
   */
  public ITXRange(StringConverter<B> converter, D value) {
    // As above, the fields must exist before setConverter, because its invalidation calls
    // updateConverter() on both fields.
    this(value);
    setConverter(converter);
  }

  /**
   * Input range control with initial value without format for user values.
   *
   * @param value Initial value of range of RangeValue type
   */
  public ITXRange(D value) {
    // The value is set before initialize() so the property exists when listeners are attached; the
    // fields themselves read it lazily, so a null value here only fails once a field touches it.
    setValue(value);
    initialize();
  }

  /**
   * Returns the component for init value.
   */
  public ITXTypedInputField<B> getInitField() {
    return initField;
  }

  /**
   * Returns the component for end value.
   */
  public ITXTypedInputField<B> getEndField() {
    return endField;
  }

  /**
   * Sets the end field smaller predicate.
   *
   * @param predicate custom predicate
   */
  public void setEndFieldSmallerPredicate(BiPredicate<B, B> predicate) {
    endFieldSmallerPredicate = predicate;
  }

  /**
   * Gets the end field smaller predicate.
   *
   * @return a {@link BiPredicate} of restricted type {@link B}
   */
  public BiPredicate<B, B> getEndFieldSmallerPredicate() {
    return this.endFieldSmallerPredicate;
  }

  /**
   * Returns a copy of the TextFormatter associated to init field.
   *
   * @return a TextFormatter object
   */
  public TextFormatter<B> getFormatterInitField() {
    return formatterInitField;
  }

  /**
   * Returns a copy of the TextFormatter associated to end field.
   *
   * @return a TextFormatter object.
   */
  public TextFormatter<B> getFormatterEndField() {
    return formatterEndField;
  }

  /**
   * Returns the StringConverter for init field.
   *
   * @return a StringConverter of type {@link B}
   */
  public StringConverter<B> getInitConverter() {
    return initConverter;
  }

  /**
   * Returns the StringConverter for end field.
   *
   * @return a StringConverter of type {@link B}
   */
  public StringConverter<B> getEndConverter() {
    return endConverter;
  }

  /**
   * Perform specific configuration for ITXRange.
   * 
   * <pre>
   * Creates the init and end fields.
   * Add observables for disabled and editables properties.
   * </pre>
   */
  protected void initialize() {
    getStyleClass().add(ITX_RANGE_STYLE);

    // The range itself is skipped in focus traversal.
    setFocusTraversable(false);

    // Creation of range fields
    createFields();

    // Only later changes are forwarded; the fields' initial disable and editable states are not
    // synchronised at construction.
    disabledProperty().addListener((ChangeListener<? super Boolean>) (ov, o, n) -> disabledControl(n));
    editableProperty().addListener((ChangeListener<? super Boolean>) (ov, o, n) -> editableControl(n));

    // The fields resolve their value properties through getValue() on every call, so when the
    // RangeValue object is replaced they re-register their bindings against the new one.
    valueProperty().addListener((InvalidationListener) e -> {
      getInitField().registerITXTypedInputPropertiesBinding();
      getEndField().registerITXTypedInputPropertiesBinding();
    });
  }

  /**
   * Create new ITXTypedInputField and assign it to end and init field.
   *
   * @see ITXTypedInputField
   */
  protected void createFields() {
    initField = createInitField();
    initField.setITXLayout(ITXLayout.INLINE);
    endField = createEndField();
    endField.setITXLayout(ITXLayout.INLINE);
  }

  /**
   * Creates the init and end field formatters from the range formatter and assigns them to the fields.
   */
  protected void updateFormatters() {
    // Requires a non-null range formatter; setting it to null while a value exists fails here.
    StringConverter<B> valueConverter = getFormatter().getValueConverter();
    UnaryOperator<TextFormatter.Change> filter = getFormatter().getFilter();

    // Each field gets its own TextFormatter because JavaFX allows one TextFormatter per text
    // input. Both share the converter, the filter and the range formatter's current value as their
    // default.
    formatterInitField = new TextFormatter<>(valueConverter, getFormatter().getValue(), filter);
    formatterEndField = new TextFormatter<>(valueConverter, getFormatter().getValue(), filter);

    initField.setFormatter(formatterInitField);
    endField.setFormatter(formatterEndField);
  }

  /**
   * Assigns the range converter to the init and end fields.
   */
  protected void updateConverter() {
    // Both fields receive the same converter instance, including null when the range converter is
    // cleared.
    initConverter = getConverter();
    endConverter = getConverter();

    initField.setConverter(initConverter);
    endField.setConverter(endConverter);
  }

  /**
   * Create new init field.
   *
   * @return a ITXTypedInputField
   */
  protected ITXTypedInputField<B> createInitField() {
    return new ITXTypedInputField<B>() {
      @Override
      public void clear() {
        super.clear();
        // Clearing the field also nulls the range's init value; this throws if the range has no
        // value.
        ITXRange.this.getValue().setInitValue(null);
      }

      @Override
      protected Property<B> getFieldValueProperty() {
        // Always reads the current RangeValue, never a cached one, so the field follows value
        // replacement; a null range value throws here.
        return ITXRange.this.getValue().initValueProperty();
      }

      @Override
      protected void setValuePropertyToValidator() {
        // The style class is added before registering the extractors because their predicates
        // require it to tell the init field from the end field.
        this.getStyleClass().add(ITX_INIT_FIELD_STYLE);
        // The predicates match only this field, by hash code and style class, so the validator
        // reads the init value from the RangeValue instead of the field's own text.
        ValueExtractor.addObservableValueExtractor(c -> c instanceof ITXTypedInputField
                && c.hashCode() == this.hashCode() && c.getStyleClass().contains(ITX_INIT_FIELD_STYLE),
            control -> this.getFieldValueProperty());
        ValueExtractor.addValueExtractor(c -> c instanceof ITXTypedInputField
                && c.hashCode() == this.hashCode() && c.getStyleClass().contains(ITX_INIT_FIELD_STYLE),
            node -> this.getFieldValueProperty().getValue());
      }
    };
  }

  /**
   * Create new end field.
   *
   * @return a ITXTypedInputField
   */
  protected ITXTypedInputField<B> createEndField() {
    return new ITXTypedInputField<B>() {
      @Override
      public void clear() {
        super.clear();
        // Clearing the field also nulls the range's end value; this throws if the range has no
        // value.
        ITXRange.this.getValue().setEndValue(null);
      }

      @Override
      protected Property<B> getFieldValueProperty() {
        return ITXRange.this.getValue().endValueProperty();
      }

      @Override
      protected void setValuePropertyToValidator() {
        // Same scheme as the init field, keyed on the end style class so the two extractors never
        // match each other's field.
        this.getStyleClass().add(ITX_END_FIELD_STYLE);
        ValueExtractor.addObservableValueExtractor(c -> c instanceof ITXTypedInputField
                && c.hashCode() == this.hashCode() && c.getStyleClass().contains(ITX_END_FIELD_STYLE),
            control -> this.getFieldValueProperty());
        ValueExtractor.addValueExtractor(c -> c instanceof ITXTypedInputField
                && c.hashCode() == this.hashCode() && c.getStyleClass().contains(ITX_END_FIELD_STYLE),
            node -> this.getFieldValueProperty().getValue());
      }
    };
  }

  /**
   * Disables or enables the init and end fields.
   *
   * @param value whether the fields are disabled
   */
  protected void disabledControl(boolean value) {
    getInitField().setDisable(value);
    getEndField().setDisable(value);
  }

  /**
   * Sets whether the init and end fields are editable.
   *
   * @param value whether the fields are editable
   */
  protected void editableControl(boolean value) {
    getInitField().setEditable(value);
    getEndField().setEditable(value);
  }

  /**
   * Returns the value property for the range, creating it on first access.
   *
   * @return a ObjectProperty of type D
   */
  public ObjectProperty<D> valueProperty() {
    // Created lazily; the constructor triggers creation through setValue.
    if (value == null) {
      value = new SimpleObjectProperty<>(this, "value", null);
    }
    return value;
  }

  /**
   * Returns the value of the range.
   *
   * @return the value of type D
   */
  public D getValue() {
    return valueProperty().get();
  }

  /**
   * Sets the {@link ITXRange#valueProperty}.
   *
   * @param value instance of {@link D} (RangeValue)
   */
  public void setValue(D value) {
    valueProperty().set(value);
  }

  /**
   * Property used by formatter instances of {@link B} in input fields to be shown in the control.
   *
   * @return a StringConverter of type {@link B} that contains the converter.
   */
  public final ObjectProperty<StringConverter<B>> converterProperty() {
    if (converter == null) {
      // invalidated() runs whenever a different converter, or null, is set, pushing it straight to
      // both fields.
      converter = new SimpleObjectProperty<StringConverter<B>>(this, "converter", null) {
        @Override
        protected void invalidated() {
          updateConverter();
        }
      };
    }
    return converter;
  }

  /**
   * Sets the {@link ITXRange#converterProperty}.
   *
   * @param value instance of {@link B}
   */
  public final void setConverter(StringConverter<B> value) {
    converterProperty().set(value);
  }

  /**
   * Returns the {@link ITXRange#converterProperty}.
   *
   * @return a StringConverter of type {@link B}
   */
  public final StringConverter<B> getConverter() {
    return converterProperty().get();
  }

  /**
   * Format field of type B that only allow value entered to match the specification of a Formatter instance for the init,
   * end field.
   *
   * @return a TextFormatter of type {@link B}
   */
  public final ObjectProperty<TextFormatter<B>> formatterProperty() {
    if (formatter == null) {
      formatter = new SimpleObjectProperty<TextFormatter<B>>(this, "formatter", null) {
        @Override
        protected void invalidated() {
          // Field formatters are only rebuilt while a range value is present; a formatter set
          // while the value is null is not pushed to the fields here.
          if (getValue() != null) {
            updateFormatters();
          }
        }
      };
    }
    return formatter;
  }

  /**
   * Sets the TextFormatter property.
   *
   * @param value A TextFormatter with a type of {@link B}
   */
  public final void setFormatter(TextFormatter<B> value) {
    formatterProperty().set(value);
  }

  /**
   * Gets the {@link ITXRange#formatterProperty}.
   *
   * @return a TextFormatter
   * @see ObjectProperty
   */
  public final TextFormatter<B> getFormatter() {
    return formatterProperty().get();
  }

  /**
   * Returns the property that indicates whether the range is editable.
   *
   * @return the editable property
   * @see BooleanProperty
   */
  public BooleanProperty editableProperty() {
    return editable;
  }

  /**
   * Returns {@link ITXRange#editable}.
   *
   * @return boolean indicating if the range is editable or not
   */
  public boolean isEditable() {
    return editableProperty().getValue();
  }

  /**
   * Sets the {@link ITXRange#editable} property.
   *
   * @param value whether the range is editable
   */
  public void setEditable(boolean value) {
    editableProperty().setValue(value);
  }

  /**
   * {@inheritDoc}
   *
   * @see Skin
   */
  @Override
  protected Skin<?> createDefaultSkin() {
    return new ITXRangeSkin<>(this);
  }
}
