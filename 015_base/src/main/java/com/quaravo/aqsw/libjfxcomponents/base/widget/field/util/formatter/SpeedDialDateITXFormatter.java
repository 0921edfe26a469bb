/*
 * Builds a TextFormatter for LocalDate values tied to a DatePickerSpeedDial. The converter gets a
 * formatter built from the speed dial's pattern plus the speed dial itself, while the filter gets
 * only the speed dial. There is no format property, so the pattern is read once, when the
 * formatter is built.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerSpeedDial;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.SpeedDialDateITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.SpeedDialDateITXFilter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * @see DefaultITXFormatter
 * @see SpeedDialDateITXFilter
 * @see SpeedDialDateITXConverter
 */
public class SpeedDialDateITXFormatter
	extends DefaultITXFormatter<LocalDate, SpeedDialDateITXConverter, SpeedDialDateITXFilter> {
    
    public SpeedDialDateITXFormatter(DatePickerSpeedDial speedDial) {
	this(speedDial, null);
    }

    public SpeedDialDateITXFormatter(
	    DatePickerSpeedDial speedDial,
	    LocalDate defaultValue
	    ) {
	
	// The formatter is computed in a static call because no statement may come before this().
	this(getDateTimeFormatter(speedDial), speedDial, defaultValue);
	
    }

    protected SpeedDialDateITXFormatter(
	    DateTimeFormatter format,
	    DatePickerSpeedDial speedDial,
	    LocalDate defaultValue
	    ) {
	
	super(
		new SpeedDialDateITXConverter(format, speedDial),
		defaultValue,
		new SpeedDialDateITXFilter(speedDial)
		);
	
    }

    public static DateTimeFormatter getDateTimeFormatter(DatePickerSpeedDial speedDial) {
	// The speed dial must not be null, since its pattern is read here. A pattern that
	// DateTimeFormatter rejects throws IllegalArgumentException.
	return DateTimeFormatter.ofPattern(speedDial.getPattern(), Locale.getDefault());
    }

}
