/*
 * Observable holder for a start date, an end date and a separate default date, each in its own
 * JavaFX ObjectProperty so listeners can follow any one of them. It implements RangeValue for the
 * start and end, and clear sets all three to null. The deprecated methods are aliases that read
 * and write the same three properties.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import com.quaravo.aqsw.libjfxcomponents.base.widget.range.RangeValue;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class DatePickerValue implements RangeValue<LocalDate>  {
	private final ObjectProperty<LocalDate> initValue = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> endValue = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> defaultValue = new SimpleObjectProperty<>();

	public DatePickerValue() {
		super();
	}

	/**
	 * The arguments map in order to the start, the end and the default. Any of them may be null.
	 */
	public DatePickerValue(LocalDate lowDate, LocalDate highDate, LocalDate defaultInitDate) {
		super();
		setInitValue(lowDate);
		setEndValue(highDate);
		setDefaultValue(defaultInitDate);
	}

	@Override
	public final ObjectProperty<LocalDate> initValueProperty() {
		return this.initValue;
	}

	@Override
	public final LocalDate getInitValue() {
		return initValueProperty().get();
	}

	@Override
	public final void setInitValue(LocalDate initData) {
		initValueProperty().set(initData);
	}

	@Override
	public final ObjectProperty<LocalDate> endValueProperty() {
		return this.endValue;
	}

	@Override
	public final LocalDate getEndValue() {
		return endValueProperty().get();
	}

	@Override
	public final void setEndValue(LocalDate endValue) {
		endValueProperty().set(endValue);
	}

	public final ObjectProperty<LocalDate> defaultValueProperty() {
		return this.defaultValue;
	}

	public final LocalDate getDefaultValue() {
		return defaultValueProperty().get();
	}

	public final void setDefaultValue(LocalDate defaultValue) {
		defaultValueProperty().set(defaultValue);
	}
	

	/**
	 * Each property notifies its own listeners when it changes, so an observer of all three can
	 * receive up to three separate notifications from one clear.
	 */
	@Override
	public void clear() {
		setInitValue(null);
		setEndValue(null);
		setDefaultValue(null);
	}
	
	/**
	 * Returns the same property object as initValueProperty, so listeners added through either
	 * name see the same changes.
	 */
	@Deprecated
	public ObjectProperty<LocalDate> initLocalDateProperty() {
		return initValue;
	}

	@Deprecated
	public LocalDate getInitLocalDate() {
		return initLocalDateProperty().get();
	}

	@Deprecated
	public void setInitLocalDate(LocalDate initDate) {
		initLocalDateProperty().set(initDate);
	}

	@Deprecated
	public ObjectProperty<LocalDate> endLocalDateProperty() {
		return endValue;
	}

	@Deprecated
	public LocalDate getEndLocalDate() {
		return endLocalDateProperty().get();
	}

	@Deprecated
	public void setEndLocalDate(LocalDate endDate) {
		endLocalDateProperty().set(endDate);
	}

	@Deprecated
	public ObjectProperty<LocalDate> defaultValueLocalDateProperty() {
		return defaultValue;
	}

	@Deprecated
	public void setDefaultValueLocalDate(LocalDate defaultValue) {
		defaultValueLocalDateProperty().set(defaultValue);
	}

	@Deprecated
	public LocalDate getDefaultValueLocalDate() {
		return defaultValueLocalDateProperty().get();
	}

}
