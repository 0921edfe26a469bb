/*
 * Wraps an ITXDateTimePicker in a base field whose single typed text editor always shows and edits
 * the value of the picker's current mode (default, init or end). Construction registers validator
 * value extractors and a mode listener; the editor is created lazily on first access and kept in
 * step with the picker through listeners on the current-mode value property, which are moved
 * whenever the mode changes. Edits typed into the editor flow back through the formatter into the
 * picker, with null replaced by the default value. Most public members simply delegate to the
 * wrapped picker.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.date;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datetimepicker.DateTimePickerValue;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datetimepicker.ITXDateTimePicker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.controlsfx.tools.ValueExtractor;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Skin;
import javafx.scene.control.TextFormatter;

/**
 * Field wrapping an {@link ITXDateTimePicker}. Its editor shows the value of the current picker
 * mode (default, init or end).
 */
public class ITXDateTimePickerField extends ITXBaseField<ITXDateTimePicker, DateTimePickerValue> {

    /**
     * Created lazily by editorProperty, so createEditor runs at most once per field.
     */
    private ReadOnlyObjectWrapper<ITXTypedInputField<LocalDateTime>> editor;
    /**
     * Cached emptiness binding, built on the first isEmpty call and reused afterwards.
     */
    private BooleanBinding emptyITXDatePicker;

    private static final String ITX_DATE_PICKER_FIELD_STYLE = "itx-date-picker-field";

    public ITXDateTimePickerField() {
        configureITXDatePickerField();
    }

    /**
     * Order matters: the mode is set to DEFAULT before the extractors and the mode listener are
     * installed, so the listener only reacts to later mode changes.
     */
    private void configureITXDatePickerField() {
        getStyleClass().add(ITX_DATE_PICKER_FIELD_STYLE);
        getField().setDatePickerType(DatePickerType.DEFAULT);
        this.setShowWeekNumbers(false);
        // The field's own remove button is enabled here, while createEditor turns off the editor's
        // remove button.
        setRemoveButton(true);
        ValueExtractor.addObservableValueExtractor(createObservableValueExtractor());
        ValueExtractor.addValueExtractor(createNodeValueExtractor());

        // On a mode change the bidirectional binding moves from the old mode's value property to
        // the new one; calling getEditor here creates the editor if it does not exist yet. Until
        // the first change, the editor is kept in step only by the listeners installed in
        // createEditor.
        this.getField().currentModeValueProperty().addListener((ob, o, n) -> {
            o.unbindBidirectional(this.getEditor().valueProperty());
            n.bindBidirectional(this.getEditor().valueProperty());
        });
    }

    // Registered again right before each validator, ahead of any catch-all extractor
    @Override
    protected void setValuePropertyToValidator() {
        // Both extractors match any ITXDateTimePickerField, so the value a validator sees is
        // chosen by the picker mode at the moment of extraction, not at registration.
        ValueExtractor.addObservableValueExtractor(createObservableValueExtractor());
        ValueExtractor.addValueExtractor(createNodeValueExtractor());
    }

    @SuppressWarnings("unchecked")
    protected ValueExtractor.ObservableValueExtractor createObservableValueExtractor() {
        // Maps a matching node to the observable value of its current mode, for example INIT gives
        // initValueProperty; any other mode value yields null.
        return new ValueExtractor.ObservableValueExtractor(
                n -> n instanceof ITXDateTimePickerField,
                node -> {
                    ITXDateTimePickerField dateTimePickerField = (ITXDateTimePickerField) node;
                    switch (dateTimePickerField.getDatePickerType()) {
                    case DEFAULT:
                        return dateTimePickerField.getValue().defaultValueProperty();
                    case INIT:
                        return dateTimePickerField.getValue().initValueProperty();
                    case END:
                        return dateTimePickerField.getValue().endValueProperty();
                    default:
                        return null;
                    }
                });
    }

    protected ValueExtractor.NodeValueExtractor createNodeValueExtractor() {
        // Same mode switch as the observable extractor, but returns a snapshot of the current
        // value instead of a property.
        return new ValueExtractor.NodeValueExtractor(n -> n instanceof ITXDateTimePickerField,
                node -> {
                    ITXDateTimePickerField dateTimePickerField = (ITXDateTimePickerField) node;
                    switch (dateTimePickerField.getDatePickerType()) {
                    case DEFAULT:
                        return dateTimePickerField.getValue().getDefaultValue();
                    case INIT:
                        return dateTimePickerField.getValue().getInitValue();
                    case END:
                        return dateTimePickerField.getValue().getEndValue();
                    default:
                        return null;
                    }
                });
    }

    /**
     * The editor is built from the picker's date-time formatter and starts with the current mode
     * value, or getDefaultValue when that is null. Changes in the model are pushed into the
     * editor, and changes to the formatter value are pushed back into the picker.
     */
    protected ITXTypedInputField<LocalDateTime> createEditor() {
        ITXTypedInputField<LocalDateTime> editor = new ITXTypedInputField<LocalDateTime>(getDateTimeFormatter()) {

            // Overridden as a no-op so clearing the editor alone never empties the text; clearing
            // the model goes through the field's clear.
            @Override
            public void clear() {
                /* We don't want to clear on the editor level. */
            }
        };

        editor.setFocusTraversable(true);
        ReadOnlyObjectWrapper<ObjectProperty<LocalDateTime>> currentFieldValuePropertyWrapper = getField()
                .currentModeValueProperty();
        ObjectProperty<LocalDateTime> currentFieldValueProperty = currentFieldValuePropertyWrapper.get();
        editor.setValue(currentFieldValueProperty.get() == null
                ? getDefaultValue() : currentFieldValueProperty.get());
        final ChangeListener<LocalDateTime> valueModelChange =
                (ob, o, n) -> editor.setValue(n);

        // Model-to-editor direction: every new value of the current mode's property is copied into
        // the editor.
        currentFieldValueProperty.addListener(valueModelChange);

        // Move the listener to the value property of the new mode.
        currentFieldValuePropertyWrapper.addListener((ob, o, n) -> {
            // Without this move the editor would keep following the property of the mode that was
            // active when it was created.
            o.removeListener(valueModelChange);
            n.addListener(valueModelChange);
        });

        // Editor-to-model direction: a null formatter value, for example after the user erases the
        // text, is replaced by getDefaultValue before being written to the picker.
        editor.getFormatter().valueProperty().addListener((ob, o, n) -> getField().setDateTimeValue(n != null
                ? (LocalDateTime) n
                : getDefaultValue()));
        editor.setRemoveButton(false);
        return editor;
    }

    @Override
    protected ITXDateTimePicker createField() {
        // Stores the picker in the inherited field reference as well as returning it, so getField
        // works once creation is done.
        field = new ITXDateTimePicker();
        return field;
    }

    @Override
    protected Property<DateTimePickerValue> getFieldValueProperty() {
        // The base field's value is the picker's whole value object holding the default, init and
        // end values together, not just the current mode's value.
        return getField().dateTimePickerValueProperty();
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXDateTimePickerFieldSkin(this);
    }

    @Override
    public void clear() {
        if (this.getField() != null) {
            LocalDateTime defaultValue = this.getDefaultValue();
            if (defaultValue == null) {
                this.getField().getDateTimePickerValue().clear();
            } else {
                this.getField().getDateTimePickerValue().setInitValue(defaultValue);
                this.getField().getDateTimePickerValue().setEndValue(defaultValue);
                this.getField().getDateTimePickerValue().setDefaultValue(defaultValue);
            }
        }
    }

    @Override
    public BooleanBinding isEmpty() {
        if (this.getField() != null) {
            if (emptyITXDatePicker == null) {
                emptyITXDatePicker = Bindings
                        .and(this.getValue().initValueProperty().isNull(),
                                this.getValue().endValueProperty().isNull())
                        .and(this.getValue().defaultValueProperty().isNull());
            }
            return emptyITXDatePicker;
        } else {
            return null;
        }
    }

    /**
     * <br>
     * Delegate methods of {@link ITXDateTimePicker} <br>
     * <br>
     */

    /**
     * Shows the ITXDatePicker popup.
     */
    public void show() {
        // Opens the picker popup; the remaining public members below forward to the wrapped picker
        // in the same way.
        getField().show();
    }

    /** Method for hiding the type {@link ITXDateTimePicker} popup. */
    public void hide() {
        getField().hide();
    }

    /**
     * A {@link java.lang.String} representing some text to display in the field when there is no
     * date selected.<br>
     * This text is generally a "hint" to instruct the user what to do.
     */
    public final StringProperty promptTextProperty() {
        return getField().promptTextProperty();
    }

    public final void setPromptText(String value) {
        getField().setPromptText(value);
    }

    public final String getPromptText() {
        return getField().getPromptText();
    }

    /**
     * The typed input editor showing the value of the current mode of the
     * {@link ITXDateTimePicker}.
     */
    public ReadOnlyObjectProperty<ITXTypedInputField<LocalDateTime>> editorProperty() {
        // First access builds the editor and wraps it with this field as bean and "editor" as the
        // property name; callers get only the read-only view.
        if (editor == null) {
            editor = new ReadOnlyObjectWrapper<ITXTypedInputField<LocalDateTime>>(
                    this, "editor", createEditor());
        }
        return editor.getReadOnlyProperty();
    }

    public ITXTypedInputField<LocalDateTime> getEditor() {
        return editorProperty().get();
    }

    /** The formatter used by the type {@link ITXDateTimePicker} for dealing with the text content. */
    public ObjectProperty<TextFormatter<LocalDateTime>> dateTimeFormatterProperty() {
        return getField().dateTimeFormatterProperty();
    }

    public void setDateTimeConverter(TextFormatter<LocalDateTime> formatter) {
        getField().setDateTimeFormatter(formatter);
    }

    public TextFormatter<LocalDateTime> getDateTimeFormatter() {
        return getField().getDateTimeFormatter();
    }

    /**
     * Whether the user may write manually into the editor of the {@link ITXDateTimePicker}.
     */
    public BooleanProperty editableProperty() {
        return getField().editableProperty();
    }

    public void setEditable(boolean value) {
        getField().setEditable(value);
    }

    public boolean isEditable() {
        return getField().isEditable();
    }

    /**
     * Retrieves whether or not this {@link ITXDateTimePicker} is showing.
     */
    public ReadOnlyBooleanProperty showingProperty() {
        return getField().showingProperty();
    }

    public boolean isShowing() {
        return getField().isShowing();
    }

    /**
     * Whether to show the week number in the calendar.
     */
    public BooleanProperty showWeekNumbersProperty() {
        return getField().showWeekNumbersProperty();
    }

    public void setShowWeekNumbers(boolean value) {
        getField().setShowWeekNumbers(value);
    }

    public boolean isShowWeekNumbers() {
        return getField().isShowWeekNumbers();
    }

    /**
     * The formatter used by the time field editor, specified as a {@link TextFormatter}.
     */
    public ReadOnlyObjectWrapper<TextFormatter<LocalTime>> timeFieldFormatterProperty() {
        // Returns the picker's writable wrapper rather than a read-only view, so callers can set
        // the formatter through it, as setTimeFieldFormatter does.
        return getField().timeFieldFormatterProperty();
    }

    public TextFormatter<LocalTime> getTimeFieldFormatter() {
        return getField().timeFieldFormatterProperty().get();
    }

    public void setTimeFieldFormatter(TextFormatter<LocalTime> formatter) {
        getField().timeFieldFormatterProperty().set(formatter);
    }

    /** The type of default value of {@link ITXDateTimePicker}, which is used when the input value is null. */
    public ObjectProperty<ITXDateTimePicker.DefaultValueType> defaultValueTypeProperty() {
        return getField().defaultValueTypeProperty();
    }

    public ITXDateTimePicker.DefaultValueType getDefaultValueType() {
        return getField().getDefaultValueType();
    }

    public void setDefaultValueType(ITXDateTimePicker.DefaultValueType value) {
        getField().setDefaultValueType(value);
    }

    /** Allow to set the any default value of {@link ITXDateTimePicker}. */
    public ObjectProperty<LocalDateTime> defaultAnyValueProperty() {
        return getField().defaultAnyValueProperty();
    }

    public LocalDateTime getDefaultAnyValue() {
        return getField().getDefaultAnyValue();
    }

    public void setDefaultAnyValue(LocalDateTime value) {
        getField().setDefaultAnyValue(value);
    }

    /** This properties show the current ITXDateTimePicker type value(default,init,end). */
    public ObjectProperty<DatePickerType> datePickerTypeProperty() {
        return getField().datePickerTypeProperty();
    }

    public DatePickerType getDatePickerType() {
        return getField().getDatePickerType();
    }

    public void setDatePickerType(DatePickerType type) {
        getField().setDatePickerType(type);
    }

    /**
     * Value used by createEditor and clear whenever the current value or the typed value is null.
     */
    public LocalDateTime getDefaultValue() {
        return getField().getDefaultValue();
    }

    public ObjectProperty<DayOfWeek> firstDayOfWeekProperty() {
        return getField().firstDayOfWeekProperty();
    }

    public void setFirstDayOfWeek(DayOfWeek day) {
        // Goes through the property rather than a picker setter, so listeners on
        // firstDayOfWeekProperty are notified.
        firstDayOfWeekProperty().set(day);
    }

    public DayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeekProperty().get();
    }
}
