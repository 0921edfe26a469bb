package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DateTimeITXFormatter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

import javafx.util.StringConverter;

/**
 * This class takes care of the conversion of a {@link LocalDateTime} data type to
 * {@link String} and the opposite.
 * 
 * <p>This converter can take and optional parameters about the format of the 
 * date and time.</p>
 * 
 * @see NumberITXConverter
 */
public class DateTimeITXConverter extends StringConverter<LocalDateTime> {
	
	/**
	 * Used by both toString and fromString, so text written by toString parses back with the same
	 * pattern.
	 */
	private DateTimeFormatter format;
	
	/**
	 * Creates a converter with the default format (defined by 
	 * {@link DateTimeITXFormatter#getDefaultLocalDateTimeFormat()}) and the default 
	 * Locale.
	 */
	public DateTimeITXConverter() {
		this(DateTimeITXFormatter.getDefaultLocalDateTimeFormat());
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * pattern is null or is invalid, the default format will be used 
	 * (defined by {@link DateTimeITXFormatter#getDefaultLocalDateTimeFormat()}).
	 * 
	 * @param pattern		Pattern to apply. See {@link DateTimeFormatter} for 
	 * 						further information about the patterns.
	 */
	public DateTimeITXConverter(String pattern) {
		this(DateTimeITXFormatter.getDateTimeFormatter(pattern));
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * format is null or is invalid, the default format will be used 
	 * (defined by {@link DateTimeITXFormatter#getDefaultLocalDateTimeFormat()}).
	 * 
	 * @param format		Format to apply. See {@link DateTimeFormatter} for 
	 * 						further information about the patterns.
	 */
	public DateTimeITXConverter(DateTimeFormatter format) {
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
    public String toString(final LocalDateTime object) {
        if (object != null) {
            return getFormat().format(object);
        }
        // A null value gives "", which fromString maps back to null.
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime fromString(final String string) {
        if (string != null && !string.isEmpty()) {
			try {
				// The whole text must match the pattern. Trailing characters make parse throw
				// DateTimeParseException; it does not read a prefix.
				TemporalAccessor temporal = getFormat().parse(string);
				// LocalDateTime needs both date and time fields, so the pattern must carry both.
				return LocalDateTime.from(temporal);
			} catch (DateTimeParseException dte) {
				// Unparseable text clears the value instead of passing the exception on.
				return null;
			}
        } else {
            return null;
        }
    }	
}
