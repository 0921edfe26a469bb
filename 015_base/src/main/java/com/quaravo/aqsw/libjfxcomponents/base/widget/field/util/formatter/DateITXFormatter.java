/*
 * Builds a TextFormatter for LocalDate values. Every constructor ends in the (DateTimeFormatter,
 * LocalDate) one, which gives the formatter to a new converter and a new filter. It then stores
 * the formatter in the format property and registers a listener. After that, each later setFormat
 * pushes the new formatter into the converter and the filter. Without an explicit pattern,
 * "dd/MM/uuuu" with the default locale is used.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DateITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.DateITXFilter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * @see DefaultITXFormatter
 * @see DateITXFilter
 * @see DateITXConverter
 */
public class DateITXFormatter extends DefaultITXFormatter<LocalDate, DateITXConverter, DateITXFilter> {

    private static final String DATE_PATTERN = "dd/MM/uuuu";
    
    public DateITXFormatter() {
	// The cast selects the LocalDate overload, since null alone would also fit the String and
	// DateTimeFormatter constructors.
	this((LocalDate) null);
    }

    public DateITXFormatter(LocalDate defaultValue) {
	this(DateITXFormatter.getDefaultLocalDateFormat(), defaultValue);
    }
    
    public DateITXFormatter(String pattern) {
	this(pattern, null);
    }

    public DateITXFormatter(String pattern, LocalDate defaultValue) {
	this(DateITXFormatter.getDateTimeFormatter(pattern), defaultValue);
    }
    
    public DateITXFormatter(DateTimeFormatter format) {
	this(format, (LocalDate) null);
    }

    public DateITXFormatter(DateTimeFormatter format, LocalDate defaultValue) {
	super(
		new DateITXConverter(format),
		defaultValue,
		new DateITXFilter(format)
		);
	// Field initializers run after super() returns, so the format property and the listener
	// already exist here. The value is set before the listener is attached, because the converter
	// and filter were built with this formatter already.
	setFormat(format);
	// Reading the value makes the property valid again, so the next set fires an invalidation.
	getFormat();
	formatProperty().addListener(newFormatListener);
    }
    
    public static DateTimeFormatter getDefaultLocalDateFormat() {
	return DateTimeFormatter.ofPattern(DATE_PATTERN, Locale.getDefault());
    }
    
    public static DateTimeFormatter getDateTimeFormatter(String pattern) {
	return DateTimeFormatter.ofPattern(pattern, Locale.getDefault());
    }

    /**
     * Date time format of the {@link DateITXFormatter}. Every change is
     * passed on to the formatter's converter and filter.
     */
    private final ObjectProperty<DateTimeFormatter> format =
	    new SimpleObjectProperty<>(this, "format", null);
    public ObjectProperty<DateTimeFormatter> formatProperty() { return this.format; }
    public DateTimeFormatter getFormat() { return this.formatProperty().get(); }
    public void setFormat(final DateTimeFormatter format) { this.formatProperty().set(format); }
    /**
     * An invalidation listener fires only when the property goes from valid to invalid. Calling
     * getFormat here makes the property valid again, so every later setFormat reaches the
     * converter and filter, not only the first one.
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
