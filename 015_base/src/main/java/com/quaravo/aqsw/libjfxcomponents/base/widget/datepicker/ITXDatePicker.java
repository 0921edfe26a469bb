/*
 * Extends the JavaFX DatePicker with a DatePickerValue that holds a default, a start and an end
 * date, plus a DatePickerType that chooses which of them becomes the picker's own value. It also
 * adds month-only mode, a first day of the week and a text converter that can be swapped. Setting
 * a new DatePickerValue triggers invalidated(), which copies the chosen date into the picker's
 * value. The converter falls back to the editor's formatter, then to a dd/MM/uuuu or MM/uuuu
 * formatter. The control is drawn by ITXDatePickerSkin.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DateITXConverter;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Skin;
import javafx.util.StringConverter;

public class ITXDatePicker extends DatePicker {
	private boolean selectOnlyInitDateMode = false;
	private boolean selectOnlyEndDateMode = false;
	private DateTimeFormatter defaultFormatter;
	
	public ITXDatePicker() {
		super();

		// Field initializers have already run at this point, so monthPickerMode is still false and
		// the fallback converter uses dd/MM/uuuu. Turning month mode on later does not replace
		// this converter by itself.
		setConverter(getDatePickerConverter());

	}

	public void setSelectOnlyInitDateMode(boolean selectOnlyInitDateMode) {
		this.selectOnlyInitDateMode = selectOnlyInitDateMode;
	}

	public boolean isSelectOnlyInitDateMode() {
		return selectOnlyInitDateMode;
	}

	public void setSelectOnlyEndDateMode(boolean value) {
		this.selectOnlyEndDateMode = value;
	}

	public boolean isSelectOnlyEndDateMode() {
		return selectOnlyEndDateMode;
	}

	/**
	 * Builds a new formatter on every call from the current month mode and the default locale, and
	 * stores it in defaultFormatter. It uses MM/uuuu in month mode and dd/MM/uuuu otherwise.
	 */
	DateTimeFormatter getDefaultFormatter() {
		if (isMonthPickerMode()) {
			this.defaultFormatter = DateTimeFormatter.ofPattern("MM/uuuu", Locale.getDefault());
		} else {
			this.defaultFormatter = DateTimeFormatter.ofPattern("dd/MM/uuuu", Locale.getDefault());
		}
		return this.defaultFormatter;
	}
 
	/**
	 * Starts with an all-null DatePickerValue instead of null. Callers should not set null,
	 * because setInitialValue reads fields from the value without a null check.
	 */
	private final ObjectProperty<DatePickerValue> datePickerValue = new SimpleObjectProperty<DatePickerValue>(this,
			"datePickerValue", new DatePickerValue(null, null, null)) {

		private InvalidationListener valueInvalidationListener;
		private final ChangeListener<DatePickerValue> forceUpdateModel = (observable, oldValue,
				newValue) -> updateValueListeners(observable, oldValue, newValue);{

					// Any change inside the current value replaces it with a fresh copy
					valueInvalidationListener = observable -> {
						DatePickerValue value = get();
						if (value != null) {
							LocalDate defaultValue = value.getDefaultValue();
							LocalDate initValue = value.getInitValue();
							LocalDate endValue = value.getEndValue();
	
						datePickerValue.removeListener(forceUpdateModel);
						// Setting the copy runs invalidated() again, which pushes the selected
						// date back into the picker.
						datePickerValue.set(new DatePickerValue(initValue, endValue, defaultValue));
						datePickerValue.addListener(forceUpdateModel);
					}
					datePickerValue.addListener(forceUpdateModel);
				
					};
				}

			// Runs on every set. setInitialValue reads the property back through get(), which
			// makes it valid again, so the next set invalidates it once more.
			@Override
		protected void invalidated() {
			setInitialValue();
		}

	// DEFAULT, INIT and END copy their one field even when it is null, which clears the picker.
	// RANGE skips null fields and sets the start and then the end, so when both are present the
	// end is what stays. For example, a start on the 1st and an end on the 9th leaves the 9th.
	// Changing only the type does not call this method.
	private void setInitialValue() {
		if (getDatePickerType().equals(DatePickerType.DEFAULT)) {
			ITXDatePicker.this.setValue(getDatePickerValue().getDefaultValue());
		} else if (getDatePickerType().equals(DatePickerType.INIT)) {
			ITXDatePicker.this.setValue(getDatePickerValue().getInitValue());
		} else if (getDatePickerType().equals(DatePickerType.END)) {
			ITXDatePicker.this.setValue(getDatePickerValue().getEndValue());
		} else if (getDatePickerType().equals(DatePickerType.RANGE)) {
			if (getDatePickerValue().getInitValue() != null) {
				ITXDatePicker.this.setValue(getDatePickerValue().getInitValue());
			}

			if (getDatePickerValue().getEndValue() != null) {
				ITXDatePicker.this.setValue(getDatePickerValue().getEndValue());
			}
		}
	}

	// Moves the invalidation listener from the three date properties of the previous
	// DatePickerValue to those of the new one.
	private void updateValueListeners(ObservableValue observable, DatePickerValue oldValue, DatePickerValue newValue) {
		if (oldValue != null) {
			oldValue.defaultValueProperty().removeListener(valueInvalidationListener);
			oldValue.initValueProperty().removeListener(valueInvalidationListener);
			oldValue.endValueProperty().removeListener(valueInvalidationListener);
		}

		if (newValue != null) {
			newValue.defaultValueProperty().addListener(valueInvalidationListener);
			newValue.initValueProperty().addListener(valueInvalidationListener); 
			newValue.endValueProperty().addListener(valueInvalidationListener);
		}
	}
 
	};

	public ObjectProperty<DatePickerValue> datePickerValueProperty() {
		return datePickerValue;
	}

	public void setDatePickerValue(DatePickerValue datePickerValue) {
		datePickerValueProperty().set(datePickerValue);
	}

	public DatePickerValue getDatePickerValue() {
		return datePickerValueProperty().get();
	}

	/**
	 * Created lazily. getDatePickerType returns DEFAULT without creating it.
	 */
	private ObjectProperty<DatePickerType> type;

	public ObjectProperty<DatePickerType> datePickerTypeProperty() {
		if (type == null) {
			type = new SimpleObjectProperty<>(DatePickerType.DEFAULT);
		}
		return type;
	}

	public void setDatePickerType(DatePickerType value) {
		datePickerTypeProperty().set(value);
	}

	public DatePickerType getDatePickerType() {
		return type == null ? DatePickerType.DEFAULT : datePickerTypeProperty().get();
	}

	private final BooleanProperty visibleConfiguration = new SimpleBooleanProperty();
	private ObjectProperty<StringConverter<LocalDate>> datePickerConverter;

	public BooleanProperty visibleConfigurationProperty() {
		return visibleConfiguration;
	}

	public void setVisibleConfiguration(boolean value) {
		visibleConfigurationProperty().set(value);
	}

	public boolean isVisibleConfiguration() {
		return visibleConfigurationProperty().get();
	}

	/**
	 * Created lazily with a null converter, so getDatePickerConverter falls through to its other
	 * choices until one is set.
	 */
	public final ObjectProperty<StringConverter<LocalDate>> datePickerConverterProperty() {
		if (datePickerConverter == null) {
			datePickerConverter = new SimpleObjectProperty<>(this, "datePickerConverter", null);
		}
		return datePickerConverter;
	}

	public final void setDatePickerConverter(StringConverter<LocalDate> value) {
		datePickerConverterProperty().set(value);
	}


	/**
	 * Chooses the converter in this order: one set through setDatePickerConverter, then the value
	 * converter of the editor's TextFormatter, then a new DateITXConverter over
	 * getDefaultFormatter(). The middle case is cast to DateITXConverter, so any converter in the
	 * editor's formatter must be of that class.
	 */
	@SuppressWarnings("unchecked")
	public final StringConverter<LocalDate> getDatePickerConverter() {
		StringConverter<LocalDate> converter = datePickerConverterProperty().get();

		StringConverter<?> valueConverter = null;

		if (this.getEditor() != null && this.getEditor().getTextFormatter() != null)
			valueConverter = this.getEditor().getTextFormatter().getValueConverter();

		return converter != null ? converter : valueConverter != null ? (DateITXConverter) valueConverter : new DateITXConverter(getDefaultFormatter());
	}
	
	private final BooleanProperty monthPickerMode = new SimpleBooleanProperty(this, "monthPickerMode", false);
	private ObjectProperty<DayOfWeek> firstDayOfWeek;

	public BooleanProperty monthPickerModeProperty() {
		return monthPickerMode;
	}

	public void setMonthPickerMode(boolean value) {
		monthPickerModeProperty().set(value);
	}

	public boolean isMonthPickerMode() {
		return monthPickerModeProperty().get();
	}

	public ObjectProperty<DayOfWeek> firstDayOfWeekProperty() {
		if (firstDayOfWeek == null) {
			// Fixed on first access from the default locale's week rules, for example Sunday for
			// Locale.US. Later changes to the default locale do not update it.
			firstDayOfWeek = new SimpleObjectProperty<>(this, "firstDayOfWeek ", WeekFields.of(Locale.getDefault()).getFirstDayOfWeek());
		}
		return firstDayOfWeek;
	}

	public void setFirstDayOfWeek(DayOfWeek day) {
		firstDayOfWeekProperty().set(day);
	}

	public DayOfWeek getFirstDayOfWeek() {
		return firstDayOfWeekProperty().get();
	}		
	
	@Override
	protected Skin<?> createDefaultSkin() {
		return new ITXDatePickerSkin(this);
	}
}
