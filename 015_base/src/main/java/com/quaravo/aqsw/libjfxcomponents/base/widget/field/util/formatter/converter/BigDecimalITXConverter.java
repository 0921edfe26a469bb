package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.BigDecimalITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * This class takes care of the conversion of a {@link BigDecimal} data type to
 * {@link String} and the opposite.
 * 
 * <p>This converter can take and optional parameters about the format of the 
 * number.</p>
 * 
 * @see NumberITXConverter
 */
public class BigDecimalITXConverter extends NumberITXConverter<BigDecimal> {

	/**
	 * Creates a converter with the default format (defined by 
	 * {@link BigDecimalITXFormatter#getDefaultBigDecimalFormat()}) and the
	 * default Locale.
	 */
	public BigDecimalITXConverter() {
		this(BigDecimalITXFormatter.getDefaultBigDecimalFormat());
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * pattern is null or is invalid, the default format will be used (defined 
	 * by {@link BigDecimalITXFormatter#getDefaultBigDecimalFormat()}).
	 * 
	 * @param pattern		Pattern to apply. See {@link DecimalFormat} for 
	 * 						further information about the patterns.
	 */
	public BigDecimalITXConverter(String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));

	}

	/**
	 * Creates a converter with the given format. Pattern and locale are loaded
	 * from the passed format. If format is null, the default format will be
	 * used (defined by {@link BigDecimalITXFormatter#getDefaultBigDecimalFormat()}).
	 * 
	 * @param format	DecimalFormat with the pattern and format to apply in
	 * 					the format, converting from {@link String} to 
	 * 					{@link BigDecimal} and the opposite.
	 */
	public BigDecimalITXConverter(DecimalFormat format) {
		super(format);
	}

	/**
	 * A null value becomes an empty string, so an unset value shows as a blank field.
	 */
	@Override
	public String toString(final BigDecimal object) {
		if (null == object) {
			return "";
		} else {
			return getFormat().format(object);
		}
	}

	/**
	 * Returns null for null, empty or unparseable text. Parsing with a ParsePosition does not
	 * throw. It reads the longest valid prefix, so with a '.' decimal separator "12.5abc" yields
	 * 12.5 and the trailing text is dropped.
	 */
	@Override
	public BigDecimal fromString(String string) {
		if (string != null && !string.isEmpty()) {
			ParsePosition pp = new ParsePosition(0);
			Number num = getFormat().parse(string, pp);
			if (num == null) {
				return null;
			}
			// DecimalFormat returns BigDecimal only when setParseBigDecimal(true) is set on it; a
			// format built from a pattern gives Long or Double.
			return num instanceof BigDecimal ? (BigDecimal) num : new BigDecimal(num.toString());
		} else {
			return null;
		}
	}

}
