/*
 * Single-line input that edits a typed value of type B through a TextField, keeping the text and
 * the value in sync with a StringConverter. The converter, the filter and the formatter are three
 * linked properties: setting a converter or a filter builds a new formatter, and a formatter
 * change copies its value, converter and filter back, with identity checks stopping the cycle.
 * Each converter change rebinds the text to the value through the new converter. A focus listener
 * clears text that left no value, and validators read the value through extractors registered
 * here.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.BaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXInputField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DefaultITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.tools.ValueExtractor;

import java.util.function.UnaryOperator;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITXTypedInputField<B> extends ITXInputField<TextField, B> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXTypedInputField.class);

    /**
     * Built lazily on the first isEmpty call and reused afterwards, so callers share one binding
     * instead of creating a new one each time.
     */
    private BooleanBinding emptyTypedInputField;

    private ObjectProperty<UnaryOperator<TextFormatter.Change>> filter;

    private ObjectProperty<StringConverter<B>> converter;

    /**
     * When focus leaves while text remains but the value is still null (for example, text the
     * converter could not turn into a value), the text is cleared so the field does not show input
     * that holds no value.
     */
    private final InvalidationListener focusListener = e -> {
        if (!getField().isFocused() && !getField().getText().isEmpty() &&
             getFieldValueProperty().getValue() == null
        ) {
            getField().setText("");
        }
    };

    /** Listener de cambios para el valor del converter */
    private ChangeListener<? super StringConverter<B>> converterListener;

    /** Listener de cambios para el valor del formatter */
    private InvalidationListener formatterListener;


    public ITXTypedInputField() {}


    public ITXTypedInputField(final TextFormatter<B> formatter) {
        setFormatter(formatter);
    }


    public ITXTypedInputField(final StringConverter<B> converter) {
        setConverter(converter);
    }


    /**
     * Returns the content of this TextInputControl.
     *
     * @return The content of this TextInputControl.
     */
    public CharSequence getCharacters() {
        return field.getCharacters();
    }

    @Override
    public BooleanBinding isEmpty() {
        if (field != null) {
            if (emptyTypedInputField == null) {
                // The field counts as empty only when the text is "" or null and the value is null
                // or equal to ""; the "" check on the value covers String-typed fields. For
                // example, text "" with value 5 is not empty.
                BooleanBinding textIsEmpty = field.textProperty().isEqualTo("");
                BooleanBinding textIsNull = field.textProperty().isNull();
                BooleanBinding valueIsNull = valueProperty().isNull();
                BooleanBinding valueIsEmpty = valueProperty().isEqualTo("");
                emptyTypedInputField = (textIsEmpty.or(textIsNull)).and(valueIsNull.or(valueIsEmpty));
            }
            return emptyTypedInputField;
        }
        // Before createField has set the inner TextField there is nothing to observe, so null is
        // returned.
        return null;
    }

    /**
     * Left empty on purpose: the text-to-value binding needs a converter, so it is built in
     * registerITXTypedInputPropertiesBinding rather than by the base class.
     */
    @Override
    protected void registerPropertiesBinding() {
    }

    @Override
    protected TextField createField() {
        field = new TextField();
        return field;
    }

    @Override
    protected void configureField() {
        super.configureField();
        // The formatter listener keeps the converter, filter and value in line with the formatter.
        // The converter listener rebinds the text whenever the converter changes.
        formatterProperty().addListener(getFormatterListener());
        converterProperty().addListener(getConverterListener());
    }

    /**
     * May run several times, once per converter change. The old bidirectional binding is removed
     * first so bindings do not pile up. The focus listener is removed and then added again so it
     * stays registered once. A missing converter is logged, but the binding is still made.
     */
    public void registerITXTypedInputPropertiesBinding() {
        if (getFieldValueProperty() != null) {
            if (getConverter() == null) {
                LOGGER.error("ITXTypedInputField necesita un converter");
            }
            Bindings.unbindBidirectional(getField().textProperty(), getFieldValueProperty());
            Bindings.bindBidirectional(getField().textProperty(), getFieldValueProperty(), getConverter());
            getField().focusedProperty().removeListener(focusListener);
            getField().focusedProperty().addListener(focusListener);
        }
    }

    /**
     * Si el formatter existe devuelve el valor contenido.
     *
     * @return Valor contenido en el formatter
     */
    @SuppressWarnings("unchecked")
    protected B getFormatterValue() {
        // Each of these formatter accessors returns null when there is no formatter. The formatter
        // listener relies on this to reset value, converter and filter when the formatter is
        // removed.
        return getFormatter() == null ? null : (B) getFormatter().getValue();
    }

    /**
     * Si el formatter existe devuelve el valor del converter.
     *
     * @return Converter contenido en el field.
     */
    @SuppressWarnings("unchecked")
    protected StringConverter<B> getFormatterValueConverter() {
        return getFormatter() == null ? null : (StringConverter<B>) getFormatter().getValueConverter();
    }

    /**
     * Si el formatter existe devuelve su filtro
     *
     * @return Filtro contenido en el formatter
     */
    protected UnaryOperator<TextFormatter.Change> getFormatterFilter() {
        return getFormatter() == null ? null : getFormatter().getFilter();
    }

    /**
     * Lazily created, like the converter property. In invalidated, getFilter reads the new filter,
     * and the field's value is qualified with ITXTypedInputField.this because a bare getValue
     * would read the property itself.
     */
    public final ObjectProperty<UnaryOperator<TextFormatter.Change>> filterProperty() {
        if (filter == null) {
            // Setting a filter when there is no formatter, or one with a different filter, creates
            // one from the current converter, the current value and the filter.
            filter = new SimpleObjectProperty<UnaryOperator<TextFormatter.Change>>(this, "filter", null) {

                @Override
                protected void invalidated() {
                    // The identity check stops the loop. After setFormatter, the formatter
                    // listener calls setFilter with this same filter, which does not invalidate
                    // the property again.
                    if (getFormatter() == null || getFormatterFilter() != getFilter()) {
                        setFormatter(new TextFormatter(getConverter(), ITXTypedInputField.this.getValue(), getFilter()));
                    }
                }
            };
        }
        return filter;
    }

    public void setFilter(UnaryOperator<TextFormatter.Change> filter) {
        filterProperty().set(filter);
    }

    public UnaryOperator<TextFormatter.Change> getFilter() {
        return filterProperty().get();
    }

    public final ObjectProperty<StringConverter<B>> converterProperty() {
        if (converter == null) {
            // In invalidated, a bare getValue is the new converter, while
            // ITXTypedInputField.this.getValue() is the field's current typed value carried into
            // the new formatter.
            converter = new SimpleObjectProperty<StringConverter<B>>(this, "converter", null) {

                @Override
                protected void invalidated() {
                    // Trace of setConverter(c): invalidated runs first and sets a
                    // DefaultITXFormatter built from c. The formatter listener then finds c
                    // already current and stops, and only after that does the converter change
                    // listener rebind the text using c.
                    if (getFormatter() == null || getFormatter().getValueConverter() != getValue()) {
                        setFormatter(new DefaultITXFormatter<>(getConverter(), ITXTypedInputField.this.getValue(), getFilter()));
                    }
                }
            };
        }
        return converter;
    }

    public final void setConverter(StringConverter<B> converter) {
        converterProperty().set(converter);
    }

    public final StringConverter<B> getConverter() {
        return converterProperty().get();
    }

    @Override
    protected Property<B> getFieldValueProperty() {
        // Exposes the value property with the field's type parameter, so the binding in
        // registerITXTypedInputPropertiesBinding converts text to and from B.
        return (Property<B>) valueProperty();
    }

    public ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {
        return field.onActionProperty();
    }

    public EventHandler<ActionEvent> getOnAction() {
        return field.getOnAction();
    }

    public void setOnAction(final EventHandler<ActionEvent> value) {
        field.setOnAction(value);
    }

    public ObjectProperty<Pos> alignmentProperty() {
        return field.alignmentProperty();
    }

    public Pos getAlignment() {
        return field.getAlignment();
    }

    public void setAlignment(final Pos value) {
        field.setAlignment(value);
    }

    /**
     * Devuelve el listener de cambios para el valor del converter.
     *
     * @return Listener del converter.
     */
    protected ChangeListener<? super StringConverter<B>> getConverterListener() {
        if (converterListener == null) {
            // Only the act of changing matters: old and new values are ignored, and the binding is
            // rebuilt from the current converter.
            converterListener = (ov, oldValue, newValue) -> {
                registerITXTypedInputPropertiesBinding();
            };
        }
        return converterListener;
    }

    /**
     * Devuelve el listener de cambios para el valor del formatter.
     *
     * @return Listener del formatter.
     */
    protected InvalidationListener getFormatterListener() {
        if (formatterListener == null) {
            // Each property is set only when it differs by identity from the formatter's, which
            // ends the cycle with the filter and converter properties. With no formatter, all
            // three getters return null, so value, converter and filter are all cleared.
            formatterListener = listener -> {
                if (getValue() != getFormatterValue()) {
                    setValue(getFormatterValue());
                }
                if (getFormatter() == null || getFormatterValueConverter() != getConverter()) {
                    setConverter(getFormatterValueConverter());
                }
                if (getFormatter() == null || getFormatterFilter() != getFilter()) {
                    setFilter(getFormatterFilter());
                }
            };
        }
        return formatterListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setValuePropertyToValidator() {
        // For any ITXBaseField, a typed field with a formatter is validated through the
        // formatter's value, otherwise through its own value. Other fields fail the cast with
        // ClassCastException and fall back to BaseField's value. The generic cast erases to a
        // plain class check, so the exception is thrown at the cast.
        ValueExtractor.addObservableValueExtractor(c -> c instanceof ITXBaseField , c -> {
            try {
                return ((ITXTypedInputField<B>) c).getFormatter() != null ? ((ITXTypedInputField<B>) c).getFormatter().valueProperty()
                        : ((ITXTypedInputField<B>) c).valueProperty();
            } catch (ClassCastException e) {
                return ((BaseField<?, B>) c).valueProperty();
            }
        });
        // Same dispatch as the observable extractor above, but it returns the current value
        // instead of the property that holds it.
        ValueExtractor.addValueExtractor(n -> n instanceof ITXBaseField , node -> {
            try {
                return ((ITXTypedInputField<B>) node).getFormatter() != null ? ((ITXTypedInputField<B>) node).getFormatter().getValue()
                        : ((ITXTypedInputField<B>) node).getValue();
            } catch (ClassCastException e) {
                return ((BaseField<?, B>) node).getValue();
            }
        });
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXTypedInputFieldSkin<>(this);
    }
}
