package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.IntegerITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;

import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * This class takes care of the conversion of a {@link Integer} data type to
 * {@link String} and the opposite.
 * 
 * <p>This converter can take and optional parameters about the format of the 
 * number.</p>
 * 
 * @see NumberITXConverter
 */
public class IntegerITXConverter extends NumberITXConverter<Integer> {

    /**
     * Creates a converter with the default format (defined by 
     * {@link IntegerITXFormatter#getDefaultIntegerFormat()}) and the
     * default Locale.
     */
	public IntegerITXConverter() {
		this(IntegerITXFormatter.getDefaultIntegerFormat());
	}

    /**
     * Creates a converter with an specific pattern and the default Locale. If 
     * pattern is null or is invalid, the default format will be used (defined 
     * by {@link IntegerITXFormatter#getDefaultIntegerFormat()}).
     * 
     * @param pattern		Pattern to apply. See {@link DecimalFormat} for 
     * 						further information about the patterns.
     */
	public IntegerITXConverter(final String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

    /**
	 * Creates a converter with the given format. Pattern and locale are loaded
	 * from the passed format. If format is null, the default format will be
	 * used (defined by {@link IntegerITXFormatter#getDefaultIntegerFormat()}).
     * 
     * @param format	DecimalFormat with the pattern and format to apply in
     * 					the format, converting from {@link String} to 
     * 					{@link Integer} and the opposite.
     */
	public IntegerITXConverter(DecimalFormat format){
		super(format);
	}

    /**
     * {@inheritDoc}
     */
 	@Override
	public String toString(final Integer object) {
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
	public Integer fromString(String string) {
		String value = string;
		// Null and empty text give null; the format is not consulted.
		if ((value == null || value.isEmpty())) {
			return null;
		} else {
			ParsePosition pp = new ParsePosition(0);
			// Parsing reads the longest valid prefix and returns null instead of throwing on bad
			// text.
			Number num = getFormat().parse(string, pp);
			if (num == null) {
				return null;
			}
			// intValue truncates fractions: "12.9" gives 12. Values beyond the int range give
			// null instead of wrapping.
			if (num.longValue() < Integer.MIN_VALUE || num.longValue() > Integer.MAX_VALUE) {
				return null;
			}
			Integer intNum = num.intValue();
			// With onlyPositive set, a negative value is flipped, not rejected: "-7" gives 7.
			if(isOnlyPositive() && intNum < 0){
				intNum *= -1;
			}
			return intNum;
		}
	}

	/**
	 * Use new {@link #setOnlyPositive(boolean)} 
	 * @param positiveInteger	If set to {@code true}, the value will be always
	 * 							positive
	 * @deprecated
	 */
	@Deprecated
	public void setPositiveInteger(final boolean positiveInteger){
		// Same flag as setOnlyPositive; both names change one field.
		setOnlyPositive(positiveInteger);
	}
	
	/**
	 * Use new {@link #isOnlyPositive()} 
	 * @return	Returns whether the value has set only 
	 * 		positive values	
	 * @deprecated
	 */
	@Deprecated
	public boolean getPositiveInteger(){
		return isOnlyPositive();
	}

	
	/**
	 * Use new {@link #IntegerITXConverter()} 
	 * @param positiveInteger
	 * @deprecated
	 */
	@Deprecated
	public IntegerITXConverter(final boolean positiveInteger){
		this();
		// The flag is set after the default format, which this call leaves unchanged.
		setOnlyPositive(positiveInteger);
	}

	/**
	 * Creates a converter with the default format (defined by 
	 * {@link IntegerITXFormatter#getDefaultIntegerFormat()}) and the
	 * default Locale. Only the thousand groups may be non grouped.
	 * Use new {@link #IntegerITXConverter()} 
	 * @param positiveInteger	If set, the value will be always positive
	 * @param withThousandsSeparator	If set, the thousand groups will be 
	 * 									separated by the separator set to the
	 * 									{@link IntegerITXFormatter#getDecimalFormat(String, String, String, String)}
	 * @deprecated
	 */
	@Deprecated
	public IntegerITXConverter(final boolean positiveInteger, final boolean withThousandsSeparator){
		// withThousandsSeparator only picks the grouped or ungrouped default format.
		this(IntegerITXFormatter.getDefaultIntegerFormat(withThousandsSeparator));
		setOnlyPositive(positiveInteger);
	}

}
