/*
 * Six orderings of day, month and year, which DatePickerSpeedDial turns into a formatter pattern.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker;

public enum SpeedDialDateOrder { 
	DAY_MONTH_YEAR,
	DAY_YEAR_MONTH , 
	MONTH_YEAR_DAY,
	MONTH_DAY_YEAR,
	YEAR_DAY_MONTH,
	YEAR_MONTH_DAY
}
