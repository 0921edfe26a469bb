/*
 * Selects which date of a DatePickerValue an ITXDatePicker copies into its value: the default
 * date, the start, the end, or a range.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

public enum DatePickerType { 
	
	DEFAULT,

	INIT,

	END,

	RANGE
}
