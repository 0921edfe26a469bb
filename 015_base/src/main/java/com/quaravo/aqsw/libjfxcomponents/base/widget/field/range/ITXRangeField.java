package com.quaravo.aqsw.libjfxcomponents.base.widget.field.range;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.range.ITXRange;
import com.quaravo.aqsw.libjfxcomponents.base.widget.range.ITXRangeValue;

import java.util.function.BiPredicate;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Skin;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

/**
 * Base field for ranges of any type.
 * <p>
 * This field contains two fields for the selected type (initial and end of the range) and two {@link StringConverter} for each of those fields.
 * </p>
 *
 * @param <B> Range type
 */
public class ITXRangeField<B> extends ITXBaseField<ITXRange<B, ITXRangeValue<B>>, ITXRangeValue<B>> {

    /**
     * Empty binding between init and end values of the {@link #field}.
     */
    private BooleanBinding emptyValue;

    /**
     * Contructor for {@link javafx.scene.control.TextFormatter} {@link ITXTypedInputField}
     *
     * @param formatter Field formatter
     */
    public ITXRangeField(TextFormatter<B> formatter) {
        super();
        // field is used right after super(), so the base constructor must already have created it.
        field.setFormatter(formatter);
    }

    /**
     * Contructor for {@link javafx.util.StringConverter} {@link ITXTypedInputField}
     *
     * @param converter Field converter
     */
    public ITXRangeField(StringConverter<B> converter) {
        super();
        // This is the same precondition as the formatter constructor: field must exist once
        // super() returns.
        field.setConverter(converter);
    }

    /**
     * @return The {@link ITXTypedInputField} of the initial value of the range
     */
    public ITXTypedInputField<B> getInitField() {
        return field.getInitField();
    }

    /**
     * @return The {@link ITXTypedInputField} of the end value of the range
     */
    public ITXTypedInputField<B> getEndField() {
        return field.getEndField();
    }

    /**
     * Sets a predicate to validate when the end value is smaller than the initial.
     *
     * @param endFieldSmallerPredicate Predicate
     */
    public void setEndFieldSmallerPredicate(BiPredicate<B, B> endFieldSmallerPredicate) {
        field.setEndFieldSmallerPredicate(endFieldSmallerPredicate);
    }

    /**
     * @return predicate to validate when the end value is smaller than the initial.
     */
    public BiPredicate<B, B> getEndFieldSmallerPredicate() {
        return field.getEndFieldSmallerPredicate();
    }

    /**
     * @return The initial value {@link javafx.scene.control.TextFormatter}
     */
    public TextFormatter<B> getFormatterInitField() {
        return field.getFormatterInitField();
    }

    /**
     * @return The end value {@link javafx.scene.control.TextFormatter}
     */
    public TextFormatter<B> getFormatterEndField() {
        return field.getFormatterEndField();
    }

    /**
     * @return {@link javafx.util.StringConverter} for the initial value
     */
    public StringConverter<B> getInitConverter() {
        return field.getInitConverter();
    }

    /**
     * @return {@link javafx.util.StringConverter} for the end value
     */
    public StringConverter<B> getEndConverter() {
        return field.getEndConverter();
    }

    /**
     * {@link ITXBaseField#isEmpty()} override.
     *
     * @return True if both fields are empty.
     */
    @Override
    public BooleanBinding isEmpty() {
        if (field != null) {
            if (this.emptyValue == null) {
                // The range counts as empty only when both ends are null. Setting just one end
                // makes it non-empty. The cached binding watches the properties of the range value
                // object present at the first call.
                emptyValue = Bindings.and(getValue().initValueProperty().isNull(), getValue().endValueProperty().isNull());
            }
            return emptyValue;
        }
        return null;
    }

    /**
     * Clears the whole range.
     */
    @Override
    public void clear() {
        // Clears the existing range value object in place instead of replacing it, so the cached
        // emptiness binding, which watches that object, sees the change.
        getFieldValueProperty().getValue().clear();
    }

    /**
     * Creates the {@link #field}.
     *
     * @return The {@link #field}
     */
    @Override
    protected ITXRange<B, ITXRangeValue<B>> createField() {
        // Both ends start as null, so a new range field reports itself empty.
        field = new ITXRange<>(new ITXRangeValue<>(null, null));
        return field;
    }

    /**
     * Configures the {@link #field}.
     */
    @Override
    protected void configureField() {
        super.configureField();
        // Runs after the base configuration so that range fields always end up with a remove
        // button.
        setRemoveButton(true);
    }

    /**
     * Creates a field value property used in validations.
     *
     * @return The {@link ITXRange#valueProperty()}
     */
    @Override
    protected ObjectProperty<ITXRangeValue<B>> getFieldValueProperty() {
        return field.valueProperty();
    }

    /**
     * Intentionally does nothing, so no validator is set on {@link ITXRange#valueProperty()}.
     */
    @Override
    protected void setValuePropertyToValidator() {
        // intentionally do nothing
    }

    /**
     * @return a property containing the editable state
     */
    public BooleanProperty editableProperty() {
        return field.editableProperty();
    }

    /**
     * @return true if the range is editable, false otherwise
     */
    public boolean isEditable() {
        return field.isEditable();
    }

    /**
     * Sets the editable state of the range.
     *
     * @param value new property value
     */
    public void setEditable(boolean value) {
        field.setEditable(value);
    }

    /**
     * Creates the default skin for this field.
     *
     * @return skin
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXRangeFieldSkin<B>(this);
    }
}
