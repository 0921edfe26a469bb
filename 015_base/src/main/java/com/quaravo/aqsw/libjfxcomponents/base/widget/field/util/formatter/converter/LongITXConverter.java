package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.LongITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;

import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * This class takes care of the conversion of a {@link Long} data type to
 * {@link String} and the opposite.
 * 
 * <p>This converter can take and optional parameters about the format of the 
 * number.</p>
 * 
 * @see NumberITXConverter
 */
public class LongITXConverter extends NumberITXConverter<Long> {

	/**
	 * Creates a converter with the default format (defined by 
	 * {@link LongITXFormatter#getDefaultLongFormat()}) and the
	 * default Locale.
	 */
	public LongITXConverter() {
		this(LongITXFormatter.getDefaultLongFormat());
	}

	/**
	 * Creates a converter with an specific pattern and the default Locale. If 
	 * pattern is null or is invalid, the default format will be used (defined 
	 * by {@link LongITXFormatter#getDefaultLongFormat()}).
	 * 
	 * @param pattern		Pattern to apply. See {@link DecimalFormat} for 
	 * 						further information about the patterns.
	 */
	public LongITXConverter(final String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	/**
	 * Creates a converter with the given format. Pattern and locale are loaded
	 * from the passed format. If format is null, the default format will be
	 * used (defined by {@link LongITXFormatter#getDefaultLongFormat()}).
	 * 
	 * @param format	DecimalFormat with the pattern and format to apply in
	 * 					the format, converting from {@link String} to 
	 * 					{@link Long} and the opposite.
	 */
	public LongITXConverter(DecimalFormat format){
		super(format);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString(final Long object) {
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
	public Long fromString(String string) {
		// Null and empty text give null; the format is not consulted.
		if (string == null || string.isEmpty()) {
			return null;
		} else {
			ParsePosition pp = new ParsePosition(0);
			// Parsing reads the longest valid prefix and returns null instead of throwing on bad
			// text.
			Number num = getFormat().parse(string, pp);			
			if(num == null){
				return null;
			}
			// longValue truncates fractions: "12.9" gives 12.
			Long longNum = num.longValue();
			// With onlyPositive set, a negative value is flipped, not rejected: "-3" gives 3.
			if(isOnlyPositive() && longNum < 0){
				longNum *= -1;
			}
			return longNum;
		}
	}

	/**
	 * Use new {@link #setOnlyPositive(boolean)} 
	 * @param positiveLong	If set to {@code true}, the value will be always
	 * 							positive
	 * @deprecated
	 */
	@Deprecated
	public void setPositiveLong(final boolean positiveLong){
		setOnlyPositive(positiveLong);
	}
	
	/**
	 * Use new {@link #isOnlyPositive()} 
	 * @return	Returns whether the value has set only 
	 * 		positive values	
	 * @deprecated
	 */
	@Deprecated
	public boolean getPositiveLong(){
		return isOnlyPositive();
	}

	
	/**
	 * Use new {@link #LongITXConverter()} 
	 * @param positiveLong
	 * @deprecated
	 */
	@Deprecated
	public LongITXConverter(final boolean positiveLong){
		this();
		// The flag is set after the default format, which this call leaves unchanged.
		setOnlyPositive(positiveLong);
	}

	/**
	 * Creates a converter with the default format (defined by 
	 * {@link LongITXFormatter#getDefaultLongFormat()}) and the
	 * default Locale. Only the thousand groups may be non grouped.
	 * Use new {@link #LongITXConverter()} 
	 * @param positiveLong	If set, the value will be always positive
	 * @param withThousandsSeparator	If set, the thousand groups will be 
	 * 									separated by the separator set to the
	 * 									{@link LongITXFormatter#getDecimalFormat(String, String, String, String)}
	 * @deprecated
	 */
	@Deprecated
	public LongITXConverter(final boolean positiveLong, final boolean withThousandsSeparator){
		// withThousandsSeparator only picks the grouped or ungrouped default format.
		this(LongITXFormatter.getDefaultLongFormat(withThousandsSeparator));
		setOnlyPositive(positiveLong);
	}

}
