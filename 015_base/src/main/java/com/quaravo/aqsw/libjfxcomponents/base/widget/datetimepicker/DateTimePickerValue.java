/*
 * Holds the state of a date-time range picker as four observable properties: a default, a start
 * and an end date-time, plus a flag saying whether the time part is still the default one.
 * Listeners can watch each value directly through its property accessor. Clearing resets only the
 * three date-time values.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datetimepicker;

import com.quaravo.aqsw.libjfxcomponents.base.widget.range.RangeValue;

import java.time.LocalDateTime;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.reactfx.inhibeans.property.SimpleBooleanProperty;

/**
 * <p>
 * Model for the {@link ITXDateTimePicker DateTime picker} state.
 * </p>
 */
public class DateTimePickerValue implements RangeValue<LocalDateTime> {

    /**
     * Starts as true. Only an explicit setDefaultTime call changes it; clear() leaves it as it is.
     */
    private final BooleanProperty defaultTime = new SimpleBooleanProperty(true);
    private final ObjectProperty<LocalDateTime> initValue = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDateTime> endValue = new SimpleObjectProperty();
    private final ObjectProperty<LocalDateTime> defaultValue = new SimpleObjectProperty<>();

    public DateTimePickerValue() {
        // Default empty constructor
    }

    /**
     * Each argument may be null. A null leaves that slot empty, the same as the no-argument
     * constructor does.
     */
    public DateTimePickerValue(LocalDateTime initValue, LocalDateTime endValue,
            LocalDateTime defaultValue) {
        setInitValue(initValue);
        setEndValue(endValue);
        setDefaultValue(defaultValue);
    }

    @Override
    public ObjectProperty<LocalDateTime> initValueProperty() {
        return initValue;
    }

    @Override
    public LocalDateTime getInitValue() {
        return initValueProperty().get();
    }

    @Override
    public void setInitValue(LocalDateTime initValue) {
        initValueProperty().set(initValue);
    }

    @Override
    public ObjectProperty<LocalDateTime> endValueProperty() {
        return endValue;
    }

    @Override
    public LocalDateTime getEndValue() {
        return endValueProperty().get();
    }

    @Override
    public void setEndValue(LocalDateTime endValue) {
        endValueProperty().set(endValue);
    }

    public final ObjectProperty<LocalDateTime> defaultValueProperty() {
        return defaultValue;
    }

    public final LocalDateTime getDefaultValue() {
        return defaultValueProperty().get();
    }

    public final void setDefaultValue(LocalDateTime defaultValue) {
        defaultValueProperty().set(defaultValue);
    }

    public BooleanProperty defaultTimeProperty() {
        return defaultTime;
    }

    public boolean hasDefaultTime() {
        return defaultTimeProperty().get();
    }

    public void setDefaultTime(boolean defaultTime) {
        defaultTimeProperty().set(defaultTime);
    }

    /**
     * Sets the three date-time values to null and leaves the defaultTime flag unchanged.
     */
    @Override
    public void clear() {
        setInitValue(null);
        setEndValue(null);
        setDefaultValue(null);
    }

    @Override
    public String toString() {
        // The defaultTime flag is not part of this text.
        return "DateTimePickerValue{"
                + " default: " + getDefaultValue()
                + ", init: " + getInitValue()
                + ", end: " + getEndValue()
                + "}";
    }
}
