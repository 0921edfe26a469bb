package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

import com.sun.javafx.scene.control.DatePickerContent;

import java.time.temporal.ChronoUnit;

import javafx.scene.control.DatePicker;

/**
 * Calendar shown in the popup of the date pickers: JavaFX's own content (child 0 the month and year
 * pane, child 1 the grid of days), whose month can also be moved from the skins.
 */
public class ITXDatePickerContent extends DatePickerContent {

	public ITXDatePickerContent(final DatePicker datePicker) {
		super(datePicker);
	}

	@Override
	public void forward(final int offset, final ChronoUnit unit, final boolean focusDayCell) {
		super.forward(offset, unit, focusDayCell);
	}
}
