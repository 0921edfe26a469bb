/*
 * Extends the date picker so each selected date also carries a time of day, kept in a
 * DateTimePickerValue model that holds default, start and end date-times. Changes to the inherited
 * date properties are merged with the current time into whichever model property matches the
 * active picker type. A bound time value follows the time part of that property. Switching the
 * picker type, the default-value policy or the "any" value rewrites all three model values to the
 * new default. The constructor must create the listeners before configure() registers them, and
 * configure() must run only after the lazily created model and current-mode properties can be
 * built.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datetimepicker;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerValue;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.ITXDatePicker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DateTimeITXFormatter;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.scene.control.Skin;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This component is an extension of {@link ITXDatePicker} that allows the selection of a {@link LocalDate} and its {@link LocalTime}.
 * </p>
 * <p>
 * The component keeps a model instance ({@link DateTimePickerValue} in a ReadOnlyObjectWrapper property to commit changes of its state.
 * </p>
 *
 * @see DateTimePickerValue
 */
public class ITXDateTimePicker extends ITXDatePicker {

    /**
     * NOW reads the clock on every call, ANY returns the defaultAnyValue property, and NONE gives
     * no default (null).
     */
    public static enum DefaultValueType {
        NOW, ANY, NONE;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ITXDateTimePicker.class);
    protected static final DateTimeFormatter DEFAULT_DATETIME_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm");
    protected static final DateTimeFormatter DEFAULT_TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Midnight, used as the time part when neither the current value nor the default supplies one.
     */
    protected static final LocalTime TIME_NOT_SET = LocalTime.MIN;

    /**
     * Created on first access with an empty model, so the model is never null unless a caller sets
     * null.
     */
    private ReadOnlyObjectWrapper<DateTimePickerValue> dateTimePickerValue;
    /**
     * The formatter given here is replaced in configure() by one seeded with the current or
     * default value.
     */
    private final ObjectProperty<TextFormatter<LocalDateTime>> dateTimeFormatter = new SimpleObjectProperty(new DateTimeITXFormatter());
    private final ReadOnlyObjectWrapper<TextFormatter<LocalTime>> timeFieldFormatter = new ReadOnlyObjectWrapper<>();
    private final ObjectProperty<DefaultValueType> defaultValueType = new SimpleObjectProperty<>(this, "defaultValueType", DefaultValueType.NONE);
    private ObjectProperty<LocalDateTime> anyDateTimeValue;
    /**
     * Holds the model property (default, start or end) that date edits and the time binding
     * currently target.
     */
    private ReadOnlyObjectWrapper<ObjectProperty<LocalDateTime>> currentModeValueProperty;
    private ReadOnlyObjectWrapper<LocalTime> timeValue;

    // Listeners
    private ChangeListener<LocalDate> dateValueChangeListener;
    private ChangeListener<DatePickerType> pickerTypeChangeListener;
    /**
     * The weak wrapper refers to its delegate only weakly, so the delegate is also kept in a
     * strong field. Without that field it could be garbage-collected and stop firing.
     */
    private WeakChangeListener<DateTimePickerValue> modelBeanChange;
    private ChangeListener<DateTimePickerValue> modelBeanChangeDelegate;
    private ChangeListener<DefaultValueType> defaultValueTypeChange;
    private ChangeListener<LocalDateTime> anyValueChange;

    /**
     * configure() registers the listener fields that createListeners() fills, so the two calls
     * must stay in this order.
     */
    public ITXDateTimePicker() {
        super();
        createListeners();
        configure();
    }

    protected void createListeners() {
        // On a new model, points the current-mode property at the matching property of the new
        // model. It then rebinds the time value. The current mode is set before createTimeBinding
        // because that binding takes its dependency from getCurrentModeValueProperty() when it is
        // created.
        modelBeanChangeDelegate = (observable, oldValue, newValue) -> {
            ObjectProperty<LocalDateTime> properDateTimePickerValue = getProperDateTimePickerValue(getDatePickerType());
            timeValueProperty().unbind();
            setCurrentModeValueProperty(properDateTimePickerValue);
            timeValueProperty().bind(createTimeBinding(properDateTimePickerValue));
        };
        modelBeanChange = new WeakChangeListener<>(modelBeanChangeDelegate);

        // Switching the picker type first overwrites default, start and end with the current
        // default. With NONE this clears them. It then retargets the current mode and the time
        // binding, as the model listener does.
        pickerTypeChangeListener = (observable, oldValue, newValue) -> {
            refreshDefaultValues(getDefaultValue());
            ObjectProperty<LocalDateTime> properDateTimePickerValue = getProperDateTimePickerValue(newValue);
            timeValueProperty().unbind();
            setCurrentModeValueProperty(properDateTimePickerValue);
            timeValueProperty().bind(createTimeBinding(properDateTimePickerValue));
        };

        // The default is computed from the new type rather than the property, so the value written
        // matches the type just chosen.
        defaultValueTypeChange = (observable, oldValue, newValue) -> {
            LocalDateTime newDefaultValue = getDefaultValue(newValue);
            refreshDefaultValues(newDefaultValue);
        };

        dateValueChangeListener = createDateValueChangeListener();
        // An "any" value changed while another type is active is stored but not applied until the
        // type becomes ANY.
        anyValueChange = (observable, oldValue, newValue) -> {
            if (getDefaultValueType() == DefaultValueType.ANY) {
                refreshDefaultValues(newValue);
            }
        };
    }

    /**
     * Fills only the empty model slots with the default and keeps any that are set. Example:
     * default 08:00 today, model start set and end null gives only end = 08:00 today. Nothing
     * happens when the model or the default is null.
     */
    protected void setDefaultValueIfRequired(DateTimePickerValue model) {
        LocalDateTime defaultDateTimeValue = getDefaultValue();
        if (model == null || defaultDateTimeValue == null) {
            return;
        } else if (model.getDefaultValue() == null) {
            model.setDefaultValue(defaultDateTimeValue);
        }

        if (model.getInitValue() == null) {
            model.setInitValue(defaultDateTimeValue);
        }

        if (model.getEndValue() == null) {
            model.setEndValue(defaultDateTimeValue);
        }
    }

    /**
     * Writes the default for the given type into all three slots through setDateTimeValue. The
     * date goes to the inherited date model and the time to this model. A null type or a null
     * model does nothing.
     */
    protected void refreshDefaultValues(DefaultValueType type) {
        if (type == null) {
            return;
        }
        DateTimePickerValue dateTimePickerValue = getDateTimePickerValue();
        LocalDateTime newValue = getDefaultValue(type);
        if (dateTimePickerValue != null) {
            // With a null value each call clears the date and skips the time step, because
            // setTimeValue ignores a null time.
            setDateTimeValue(DatePickerType.DEFAULT, newValue);
            setDateTimeValue(DatePickerType.INIT, newValue);
            setDateTimeValue(DatePickerType.END, newValue);
        }
    }

    /**
     * Same as the type overload but with a given value, which may be null to clear all three.
     */
    protected void refreshDefaultValues(LocalDateTime dateTime) {
        DateTimePickerValue dateTimePickerValue = getDateTimePickerValue();
        if (dateTimePickerValue != null) {
            setDateTimeValue(DatePickerType.DEFAULT, dateTime);
            setDateTimeValue(DatePickerType.INIT, dateTime);
            setDateTimeValue(DatePickerType.END, dateTime);
        }
    }

    /**
     * Runs once from the constructor. getDefaultDateTimeFormatter already needs the current-mode
     * property, which is created lazily from the model here.
     */
    protected void configure() {
        getStyleClass().add("date-time-picker");
        bindDatePickerValue();
        datePickerTypeProperty().addListener(pickerTypeChangeListener);
        dateTimePickerValueProperty().addListener(modelBeanChange);
        defaultValueType.addListener(defaultValueTypeChange);
        defaultAnyValueProperty().addListener(anyValueChange);

        setDateTimeFormatter(getDefaultDateTimeFormatter());
        setTimeFieldFormatter(getDefaultTimeFieldFormatter());
        setMonthPickerMode(false);
        LocalDateTime defaultDateTimeValue = getDefaultValue();
        Property<LocalDateTime> valuePropertyBean = getProperDateTimePickerValue(getDatePickerType());
        // Writes straight to the date-time property, so the inherited date model is not updated by
        // this step. With the initial NONE type this writes null.
        valuePropertyBean.setValue(defaultDateTimeValue);
    }

    /**
     * Merges a changed date with a time of day into the current-mode property, whichever date
     * property fired. The time comes from the current value, then from the default, then midnight.
     * Example: current at 14:30 and a new date picked gives the new date at 14:30. A null date
     * clears the value.
     */
    protected ChangeListener<LocalDate> createDateValueChangeListener() {
        return (observable, oldValue, newValue) -> {
            LocalDateTime defaultDateTimeValue = getDefaultValue();
            LocalTime currentTime = defaultDateTimeValue != null ? defaultDateTimeValue.toLocalTime() : TIME_NOT_SET;
            boolean clearField = newValue == null;
            Property<LocalDateTime> currentValue = getCurrentModeValueProperty();
            // A picker type with no matching property leaves the current mode null, and the change
            // is then ignored.
            if (currentValue == null) {
                return;
            } else if (currentValue.getValue() != null) {
                currentTime = getCurrentModeValueProperty().getValue().toLocalTime();
            }
            currentValue.setValue(clearField ? null : LocalDateTime.of(newValue, currentTime));
        };
    }

    /**
     * Moves the date listener when the date model is replaced, so only the active date model
     * drives this picker.
     */
    protected void bindDatePickerValue() {
        if (getDatePickerValue() != null) {
            bindDatePickerValueProps(getDatePickerValue());
        }
        datePickerValueProperty().addListener((ChangeListener<DatePickerValue>) (observable, oldValue, newValue) -> {
            unbindDatePickerValueProps(oldValue);
            bindDatePickerValueProps(newValue);
        });
    }

    protected void bindDatePickerValueProps(DatePickerValue value) {
        if (value != null) {
            value.defaultValueProperty().addListener(dateValueChangeListener);
            value.initValueProperty().addListener(dateValueChangeListener);
            value.endValueProperty().addListener(dateValueChangeListener);
        }
    }

    protected void unbindDatePickerValueProps(DatePickerValue value) {
        if (value != null) {
            value.defaultValueProperty().removeListener(dateValueChangeListener);
            value.initValueProperty().removeListener(dateValueChangeListener);
            value.endValueProperty().removeListener(dateValueChangeListener);
        }
    }

    /**
     * Lazily created with an empty model, because the constructor reaches it through configure()
     * before any field could be set otherwise.
     */
    public ReadOnlyObjectWrapper<DateTimePickerValue> dateTimePickerValueProperty() {
        if (dateTimePickerValue == null) {
            this.dateTimePickerValue = new ReadOnlyObjectWrapper<>(this, "dateTimePickerValue", new DateTimePickerValue());
        }
        return dateTimePickerValue;
    }

    public DateTimePickerValue getDateTimePickerValue() {
        return dateTimePickerValueProperty().get();
    }

    public void setDateTimePickerValue(DateTimePickerValue value) {
        dateTimePickerValueProperty().set(value);
    }

    public ObjectProperty<TextFormatter<LocalDateTime>> dateTimeFormatterProperty() {
        return dateTimeFormatter;
    }

    public TextFormatter<LocalDateTime> getDateTimeFormatter() {
        return dateTimeFormatterProperty().get();
    }

    public void setDateTimeFormatter(TextFormatter<LocalDateTime> formatter) {
        dateTimeFormatterProperty().set(formatter);
    }

    public ReadOnlyObjectWrapper<TextFormatter<LocalTime>> timeFieldFormatterProperty() {
        return timeFieldFormatter;
    }

    public TextFormatter<LocalTime> getTimeFieldFormatter() {
        return timeFieldFormatterProperty().get();
    }

    public void setTimeFieldFormatter(TextFormatter<LocalTime> formatter) {
        timeFieldFormatterProperty().set(formatter);
    }

    public ObjectProperty<DefaultValueType> defaultValueTypeProperty() {
        return defaultValueType;
    }

    public DefaultValueType getDefaultValueType() {
        return defaultValueTypeProperty().get();
    }

    public void setDefaultValueType(DefaultValueType defaultValueType) {
        defaultValueTypeProperty().set(defaultValueType);
    }

    /**
     * The initial value is today at midnight, with the date taken on first access rather than at
     * construction.
     */
    public ObjectProperty<LocalDateTime> defaultAnyValueProperty() {
        if (anyDateTimeValue == null) {
            anyDateTimeValue = new SimpleObjectProperty<>(this, "anyDateTimeValue", LocalDateTime.of(LocalDate.now(), LocalTime.MIN));
        }
        return anyDateTimeValue;
    }

    public LocalDateTime getDefaultAnyValue() {
        return defaultAnyValueProperty().get();
    }

    public void setDefaultAnyValue(LocalDateTime value) {
        defaultAnyValueProperty().set(value);
    }

    /**
     * Lazily seeded from the current picker type. getProperDateTimePickerValue reads the model, so
     * the model must be non-null at that point.
     */
    public ReadOnlyObjectWrapper<ObjectProperty<LocalDateTime>> currentModeValueProperty() {
        if (currentModeValueProperty == null) {
            this.currentModeValueProperty = new ReadOnlyObjectWrapper<>(getProperDateTimePickerValue(getDatePickerType()));
        }
        return currentModeValueProperty;
    }

    public ObjectProperty<LocalDateTime> getCurrentModeValueProperty() {
        return currentModeValueProperty().get();
    }

    protected void setCurrentModeValueProperty(ObjectProperty<LocalDateTime> value) {
        currentModeValueProperty().set(value);
    }

    /**
     * Read-only to callers and bound to the time part of the current-mode property. It is null
     * when that value is null.
     */
    protected ReadOnlyObjectWrapper<LocalTime> timeValueProperty() {
        if (timeValue == null) {
            ObjectBinding<LocalTime> timeBinding = createTimeBinding(getCurrentModeValueProperty());
            this.timeValue = new ReadOnlyObjectWrapper<>(timeBinding.get());
            timeValue.bind(timeBinding);
        }
        return timeValue;
    }

    /**
     * Recomputes only when the current-mode property, as it was when the binding was created,
     * changes. Callers therefore pass that same property and must set the current mode before
     * calling. Example: 14:30 on any date gives 14:30.
     */
    protected ObjectBinding<LocalTime> createTimeBinding(Property<LocalDateTime> prop) {
        return Bindings.createObjectBinding(() -> {
            LocalDateTime value = prop.getValue();
            if (value != null) {
                return value.toLocalTime();
            }
            return null;
        }, getCurrentModeValueProperty());
    }

    protected LocalTime getTimeValue() {
        return timeValueProperty().get();
    }

    /**
     * The type must be non-null, since a switch on a null enum throws NullPointerException. Each
     * NOW call reads the clock again, so two calls can differ.
     */
    public LocalDateTime getDefaultValue(DefaultValueType type) {
        switch (type) {
            case NOW:
                return LocalDateTime.now();
            case ANY:
                return getDefaultAnyValue();
            case NONE:
                return null;
            default:
                return null;
        }
    }

    /**
     * Same policy as the overload above, using the current defaultValueType.
     */
    public LocalDateTime getDefaultValue() {
        switch (getDefaultValueType()) {
            case NOW:
                return LocalDateTime.now();
            case ANY:
                return getDefaultAnyValue();
            case NONE:
                return null;
            default:
                return null;
        }
    }

    /**
     * A null time is a no-op and leaves the defaultTime flag unchanged. Otherwise the date already
     * stored is kept. Example: an empty slot with type NONE and 09:15 gives today at 09:15. The
     * flag is cleared even when the type has no property, which requires a non-null model.
     */
    public void setTimeValue(DatePickerType pickerType, LocalTime time) {
        if (time == null) {
            return;
        }

        Property<LocalDateTime> properDateTimeValue = getProperDateTimePickerValue(pickerType);
        if (properDateTimeValue != null) {
            LocalDateTime dateTimeValue = properDateTimeValue.getValue();

            if (dateTimeValue != null) {
                properDateTimeValue.setValue(LocalDateTime.of(dateTimeValue.toLocalDate(), time));
            } else {
                final LocalDate defaultDateValue = getDefaultValue() != null ? getDefaultValue().toLocalDate() : LocalDate.now();
                properDateTimeValue.setValue(LocalDateTime.of(defaultDateValue, time));
            }
        }
        getDateTimePickerValue().setDefaultTime(false);
    }

    public void setDateTimeValue(LocalDateTime value) {
        // The date is set first, so the date listener builds a value with the old or default time.
        // setTimeValue then replaces that time. A null value only clears the date.
        setDateValue(getDatePickerType(), value == null ? null : value.toLocalDate());
        setTimeValue(getDatePickerType(), value == null ? null : value.toLocalTime());
    }

    public void setDateTimeValue(LocalDate date, LocalTime time) {
        setDateValue(getDatePickerType(), date);
        setTimeValue(getDatePickerType(), time);
    }

    public void setDateTimeValue(DatePickerType type, LocalDateTime value) {
        setDateValue(type, value == null ? null : value.toLocalDate());
        setTimeValue(type, value == null ? null : value.toLocalTime());
    }

    public void setDateTimeValue(DatePickerType type, LocalDate date, LocalTime time) {
        setDateValue(type, date);
        setTimeValue(type, time);
    }

    /**
     * Types without a matching date property apply the date to both start and end.
     */
    public void setDateValue(DatePickerType type, LocalDate date) {
        Property<LocalDate> properDatePickerValue = getProperDatePickerValue(type);
        if (properDatePickerValue != null) {
            properDatePickerValue.setValue(date);
        } else {
            // No property for this type: apply the date to both init and end.
            setDateValue(DatePickerType.INIT, date);
            setDateValue(DatePickerType.END, date);
        }
    }

    /**
     * Returns null for types other than default, start and end. Both lookups dereference their
     * model, so it must be non-null.
     */
    protected ObjectProperty<LocalDateTime> getProperDateTimePickerValue(DatePickerType datePickerType) {
        DateTimePickerValue dateTimeValue = getDateTimePickerValue();
        switch (datePickerType) {
            case DEFAULT:
                return dateTimeValue.defaultValueProperty();
            case INIT:
                return dateTimeValue.initValueProperty();
            case END:
                return dateTimeValue.endValueProperty();
            default:
                return null;
        }
    }

    protected ObjectProperty<LocalDate> getProperDatePickerValue(DatePickerType datePickerType) {
        DatePickerValue dateValue = getDatePickerValue();
        switch (datePickerType) {
            case DEFAULT:
                return dateValue.defaultValueProperty();
            case INIT:
                return dateValue.initValueProperty();
            case END:
                return dateValue.endValueProperty();
            default:
                return null;
        }
    }

    /**
     * Seeds the formatter with the current value if set, otherwise with the default, which may be
     * null.
     */
    protected TextFormatter<LocalDateTime> getDefaultDateTimeFormatter() {
        LocalDateTime defaultDateTimeValue = getCurrentModeValueProperty().get() != null
                ? getCurrentModeValueProperty().get() : getDefaultValue();
        return new DateTimeITXFormatter(DEFAULT_DATETIME_FORMATTER, defaultDateTimeValue);
    }

    /**
     * Converts between text and time with the pattern HH:mm. Example: "09:05" parses to 09:05.
     * Text that fails to parse, such as "9:5", is logged and yields the default's time, or null
     * when there is no default. Formatting a null time gives an empty string.
     */
    protected TextFormatter<LocalTime> getDefaultTimeFieldFormatter() {
        StringConverter<LocalTime> converter = new StringConverter<LocalTime>() {

            @Override
            public String toString(LocalTime time) {
                if (time == null) {
                    return "";
                } else {
                    try {
                        return DEFAULT_TIME_FORMATTER.format(time);
                    } catch (DateTimeException ex) {
                        LOGGER.info(ex.getLocalizedMessage());
                        LocalDateTime defaultDateTimeValue = getDefaultValue();
                        return defaultDateTimeValue != null ? DEFAULT_TIME_FORMATTER.format(defaultDateTimeValue.toLocalTime()) : "";
                    }
                }
            }

            @Override
            public LocalTime fromString(String time) {
                try {
                    return LocalTime.parse(time, DEFAULT_TIME_FORMATTER);
                } catch (DateTimeException ex) {
                    LOGGER.info(ex.getLocalizedMessage());
                    LocalDateTime defaultDateTimeValue = getDefaultValue();
                    return defaultDateTimeValue != null ? defaultDateTimeValue.toLocalTime() : null;
                }
            }
        };
        // The formatter starts at the default's time, or null under NONE.
        return new TextFormatter<>(converter, getDefaultValue() != null ? getDefaultValue().toLocalTime() : null);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXDateTimePickerSkin(this);
    }
}
