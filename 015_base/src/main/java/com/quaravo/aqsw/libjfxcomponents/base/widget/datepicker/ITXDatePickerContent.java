package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import com.sun.javafx.scene.control.DatePickerContent;

import java.time.DayOfWeek;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import javafx.scene.control.DatePicker;

/**
 * Calendar shown in the popup of the date pickers: JavaFX's own content (child 0 the month and year
 * pane, child 1 the grid of days), whose month can also be moved from the skins. The days are laid
 * out from the first day of the week of the {@link ITXDatePicker}, as the skins name the columns.
 */
public class ITXDatePickerContent extends DatePickerContent {

	public ITXDatePickerContent(final DatePicker datePicker) {
		super(datePicker);
	}

	@Override
	public void forward(final int offset, final ChronoUnit unit, final boolean focusDayCell) {
		super.forward(offset, unit, focusDayCell);
	}

	@Override
	protected Locale getLocale() {
		final DayOfWeek firstDay = datePicker instanceof ITXDatePicker ? ((ITXDatePicker) datePicker).getFirstDayOfWeek() : null;
		return firstDay == null ? super.getLocale() : new Locale.Builder().setLocale(super.getLocale())
				.setUnicodeLocaleKeyword("fw", firstDay.name().substring(0, 3).toLowerCase(Locale.ROOT)).build();
	}
}
