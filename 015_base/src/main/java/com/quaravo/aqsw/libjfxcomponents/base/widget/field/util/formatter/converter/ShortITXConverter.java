package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.ShortITXFormatter;

import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * This class takes care of the conversion of a {@link Short} data type to
 * {@link String} and the opposite.
 * 
 * <p>This converter can take and optional parameters about the format of the 
 * number.</p>
 * 
 * @see NumberITXConverter
 */
public class ShortITXConverter extends NumberITXConverter<Short> {

	/**
	 * Creates a converter with the default format (defined by 
	 * {@link ShortITXFormatter#getDefaultShortFormat()}) and the
	 * default Locale.
	 */
	public ShortITXConverter() {
		this(ShortITXFormatter.getDefaultShortFormat());
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * pattern is null or is invalid, the default format will be used (defined 
	 * by {@link ShortITXFormatter#getDefaultShortFormat()}).
	 * 
	 * @param pattern		Pattern to apply. See {@link DecimalFormat} for 
	 * 						further information about the patterns.
	 */
	public ShortITXConverter(final String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	/**
	 * Creates a converter with the given format. Pattern and locale are loaded
	 * from the passed format. If format is null, the default format will be
	 * used (defined by {@link ShortITXFormatter#getDefaultShortFormat()}).
	 * 
	 * @param format	DecimalFormat with the pattern and format to apply in
	 * 					the format, converting from {@link String} to 
	 * 					{@link Short} and the opposite.
	 */
	public ShortITXConverter(DecimalFormat format) {
		super(format);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString(final Short object) {
		if (null == object) {
			return "";
		} else {
			return getFormat().format(object);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Short fromString(final String string) {
		// Null and empty text give null; the format is not consulted.
		if (string != null && !string.isEmpty()) {
			ParsePosition pp = new ParsePosition(0);
			// Parsing reads the longest valid prefix and returns null instead of throwing on bad
			// text.
			Number num = getFormat().parse(string, pp);
			if (num == null) {
				return null;
			}
			// shortValue truncates fractions and narrows. Values beyond the short range give
			// null instead of wrapping.
			if (num.longValue() < Short.MIN_VALUE || num.longValue() > Short.MAX_VALUE) {
				return null;
			}
			Short shortNum = num.shortValue();
			if (isOnlyPositive() && shortNum < 0) {
				// Multiplying a short yields an int, so the cast back to short is required.
				shortNum = (short) (shortNum.shortValue() * -1);
			}
			return shortNum;
		} else {
			return null;
		}
	}

	/**
	 * Use new {@link #setOnlyPositive(boolean)} 
	 * @param positiveShort	If set to {@code true}, the value will be always
	 * 							positive
	 * @deprecated
	 */
	@Deprecated
	public void setPositiveShort(final boolean positiveShort) {
		setOnlyPositive(positiveShort);
	}
	
	/**
	 * Use new {@link #isOnlyPositive()} 
	 * @return	Returns whether the value has set only 
	 * 		positive values	
	 * @deprecated
	 */
	@Deprecated
	public boolean getPositiveShort() {
		return isOnlyPositive();
	}

	
	/**
	 * Use new {@link #ShortITXConverter()} 
	 * @param positiveShort
	 * @deprecated
	 */
	@Deprecated
	public ShortITXConverter(final boolean positiveShort) {
		this();
		// The flag is set after the default format, which this call leaves unchanged.
		setOnlyPositive(positiveShort);
	}

	/**
	 * Creates a converter with the default format (defined by 
	 * {@link ShortITXFormatter#getDefaultShortFormat()}) and the
	 * default Locale. Only the thousand groups may be non grouped.
	 * Use new {@link #ShortITXConverter()} 
	 * @param positiveShort	If set, the value will be always positive
	 * @param withThousandsSeparator	If set, the thousand groups will be 
	 * 									separated by the separator set to the
	 * 									{@link ShortITXFormatter#getDecimalFormat(String, String, String, String)}
	 * @deprecated
	 */
	@Deprecated
	public ShortITXConverter(final boolean positiveShort, final boolean withThousandsSeparator) {
		// withThousandsSeparator only picks the grouped or ungrouped default format.
		this(ShortITXFormatter.getDefaultShortFormat(withThousandsSeparator));
		setOnlyPositive(positiveShort);
	}

}
