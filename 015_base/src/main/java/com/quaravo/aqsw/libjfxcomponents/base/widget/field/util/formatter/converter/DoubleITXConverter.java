package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DoubleITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;

import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * This class takes care of the conversion of a {@link Double} data type to
 * {@link String} and the opposite.
 * 
 * <p>This converter can take an optional parameter about the format of the 
 * number.</p>
 * 
 * @see NumberITXConverter
 */
public class DoubleITXConverter extends NumberITXConverter<Double> {

	/**
	 * Creates a converter with the default format (defined by 
	 * {@link DoubleITXFormatter#getDefaultDoubleFormat()}) and the default Locale.
	 */
	public DoubleITXConverter() {
		this(DoubleITXFormatter.getDefaultDoubleFormat());
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * pattern is null or is invalid, the default format will be used (defined by 
	 * {@link DoubleITXFormatter#getDefaultDoubleFormat()}).
	 * 
	 * @param pattern		Pattern to apply. See {@link DecimalFormat} for 
	 * 						further information about the patterns.
	 */
	public DoubleITXConverter(String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	/**
	 * Creates a converter with the given format. Pattern and locale are loaded
	 * from the passed format. If format is null, the default format with thousands
	 * separator will be used (defined by {@link DoubleITXFormatter#getDefaultDoubleFormat()}).
	 * 
	 * @param format		DecimalFormat with the pattern and format to apply in
	 * 						the format.
	 */
	public DoubleITXConverter(DecimalFormat format) {
		super(format);
	}

	
	@Override
	public String toString(final Double object) {
		if (null == object) {
			return "";
		} else {
			return getFormat().format(object);
		}
	}

	@Override
	public Double fromString(String string) {
		// Returns null for null, empty or unparseable text. Parsing reads the longest valid
		// prefix, so with a '.' decimal separator "3.5kg" yields 3.5.
		if (string != null && !string.isEmpty()) {
			ParsePosition pp = new ParsePosition(0);
			Number num =  getFormat().parse(string, pp);
			if (num == null) {
				return null;
			}
			// DecimalFormat may return a Long for whole numbers ("3" gives 3L); doubleValue turns
			// either kind into a Double. The onlyPositive flag is not applied here.
			return num.doubleValue();
		} else {
			return null;
		}
	}

}
