package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DateITXFormatter;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

import javafx.util.StringConverter;

/**
 * This class takes care of the conversion of a {@link LocalDate} data type to
 * {@link String} and the opposite.
 * 
 * <p>This converter can take and optional parameters about the format of the 
 * date.</p>
 * 
 * @see NumberITXConverter
 */
public class DateITXConverter extends StringConverter<LocalDate> {
	
	/**
	 * Used by both toString and fromString, so text written by toString parses back with the same
	 * pattern.
	 */
	private DateTimeFormatter format;
	
	/**
	 * Creates a converter with the default format (defined by 
	 * {@link DateITXFormatter#getDefaultLocalDateFormat()}) and the default 
	 * Locale.
	 */
	public DateITXConverter() {
		this(DateITXFormatter.getDefaultLocalDateFormat());
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * pattern is null or is invalid, the default format will be used (defined 
	 * by {@link DateITXFormatter#getDefaultLocalDateFormat()}).
	 * The given {@link Locale} is ignored.
	 * 
	 * @param pattern		The pattern for this date formatter.
	 * @param locale		The locale for the formatter.
	 * @deprecated			Use new {@link DateITXConverter#DateITXConverter(String)}
	 */
	@Deprecated
	public DateITXConverter(final String pattern, final Locale locale) {
		// The locale is dropped; only the pattern reaches the formatter.
		this(DateITXFormatter.getDateTimeFormatter(pattern));
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * format is null or is invalid, the default format will be used (defined 
	 * by {@link DateITXFormatter#getDefaultLocalDateFormat()}).
	 * 
	 * @param pattern		Pattern to apply. See {@link DateTimeFormatter} for 
	 * 						further information about the patterns.
	 */
	public DateITXConverter(String pattern) {
		this(DateITXFormatter.getDateTimeFormatter(pattern));
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * format is null or is invalid, the default format will be used (defined 
	 * by {@link DateITXFormatter#getDefaultLocalDateFormat()}).
	 * 
	 * @param format		Format to apply. See {@link DateTimeFormatter} for 
	 * 						further information about the patterns.
	 */
	public DateITXConverter(DateTimeFormatter format) {
		// DateTimeFormatter is immutable, so one instance may be shared between converters and
		// threads.
		setFormat(format);
	}
	
	/**
	 * Gets the format used to convert the date to text and the opposite.
	 * 
	 * @return	Format set in the converter.
	 */
	public DateTimeFormatter getFormat() {
		return format;
	}
	
	/**
	 * Sets the format used to convert the date to text and the opposite.
	 * 
	 * @param format	Format to set to the converter.
	 */
	public void setFormat(DateTimeFormatter format) {
		this.format = format;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString(final LocalDate object) {
        // A null date gives "", the blank value that fromString maps back to null.
        if (object != null) {
            return getFormat().format(object);
        }
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDate fromString(final String string) {
        // Null and empty text both give null instead of an error.
        if (string != null && !string.isEmpty()) {
			try {
				// The whole text must match the pattern. Trailing characters make parse throw
				// DateTimeParseException; it does not read a prefix.
				TemporalAccessor temporal = getFormat().parse(string);
				// Only the date fields are taken, so if the pattern also has time fields the time
				// is dropped. A pattern without a day (a month picker's) gives the month's first day.
				return temporal.isSupported(ChronoField.DAY_OF_MONTH) ? LocalDate.from(temporal) : YearMonth.from(temporal).atDay(1);
			} catch (DateTimeParseException dte) {
				// Unparseable text clears the value instead of passing the exception on.
				return null;
			}
        } else {
            return null;
        }
    }
	
	/**
	 * This method will not work. Use new {@link DateITXConverter#DateITXConverter(String)}
	 * @param pattern
	 * @deprecated
	 */
	@Deprecated
	public void setPattern(final String pattern) {}
	
	/**
	 * This method always will return ""
	 * @deprecated
	 */	
	@Deprecated
	public String getPattern() {
		// Kept for old callers; the pattern now lives only inside the formatter.
		return "";
	}


}
