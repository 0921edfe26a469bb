/*
 * Builds a TextFormatter for LocalDateTime values in the same way as the date variant. All
 * constructors converge on the (DateTimeFormatter, LocalDateTime) constructor. That constructor
 * creates the converter and filter from one formatter and records it in the format property. A
 * listener is added last, so replacing the format afterwards updates both the converter and the
 * filter. By default the pattern is "dd/MM/uuuu HH:mm" in the default locale.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DateTimeITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.DateTimeITXFilter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * @see DefaultITXFormatter
 * @see DateTimeITXFilter
 * @see DateTimeITXConverter
 */
public class DateTimeITXFormatter extends DefaultITXFormatter<LocalDateTime, DateTimeITXConverter, DateTimeITXFilter> {

    /**
     * The pattern shows day, month, year, a 24-hour hour and minutes, so seconds are neither shown
     * nor typed.
     */
    private static final String DATETIME_PATTERN = "dd/MM/uuuu HH:mm";
    
    public DateTimeITXFormatter() {
	// The cast is needed because an untyped null would also match the String and DateTimeFormatter
	// constructors.
	this((LocalDateTime) null);
    }

    public DateTimeITXFormatter(LocalDateTime defaultValue) {
	this(DateTimeITXFormatter.getDefaultLocalDateTimeFormat(), defaultValue);
    }
    
    public DateTimeITXFormatter(String pattern) {
	this(pattern, null);
    }

    public DateTimeITXFormatter(String pattern, LocalDateTime defaultValue) {
	this(DateTimeITXFormatter.getDateTimeFormatter(pattern), defaultValue);
    }
    
    public DateTimeITXFormatter(DateTimeFormatter format) {
	this(format, null);
    }

    public DateTimeITXFormatter(DateTimeFormatter format, LocalDateTime defaultValue) {
	super(
		new DateTimeITXConverter(format),
		defaultValue,
		new DateTimeITXFilter(format)
		);
	// This initial set happens before the listener exists. The converter and filter already hold
	// this formatter from the super call, so pushing it again is not needed.
	setFormat(format);
	// Reading the value makes the property valid again, so the next set fires an invalidation.
	getFormat();
	formatProperty().addListener(newFormatListener);
    }
    
    public static DateTimeFormatter getDefaultLocalDateTimeFormat() {
	return DateTimeFormatter.ofPattern(DATETIME_PATTERN, Locale.getDefault());
    }
    
    public static DateTimeFormatter getDateTimeFormatter(String pattern) {
	return DateTimeFormatter.ofPattern(pattern, Locale.getDefault());
    }

    /**
     * Date time format of the {@link DateTimeITXFormatter}. Every change is
     * passed on to the formatter's converter and filter.
     */
    private final ObjectProperty<DateTimeFormatter> format =
	    new SimpleObjectProperty<>(this, "format", null);
    public ObjectProperty<DateTimeFormatter> formatProperty() { return this.format; }
    public DateTimeFormatter getFormat() { return this.formatProperty().get(); }
    public void setFormat(final DateTimeFormatter format) { this.formatProperty().set(format); }
    /**
     * The listener reads the new value through getFormat, which revalidates the property. Without
     * that read, a second setFormat in a row would fire no invalidation and would not reach the
     * converter or filter.
     */
    private final InvalidationListener newFormatListener = listener -> {
	if (getITXConverter() != null) {
	    getITXConverter().setFormat(getFormat());
	}
	if (getITXFilter() != null) {
	    getITXFilter().setFormat(getFormat());
	}
    };
}
