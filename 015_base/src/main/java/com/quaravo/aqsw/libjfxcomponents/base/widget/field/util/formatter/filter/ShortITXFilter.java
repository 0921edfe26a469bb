/*
 * Checks each edit to a JavaFX text field so that the text can only become a whole number in the
 * range of a Java short. It uses the DecimalFormat held by the parent NumberITXFilter for the
 * minus sign, grouping separator, decimal separator and positive suffix. apply returns the change
 * to accept it, or null to reject it. The deprecated members map the older positive-short flag
 * onto the inherited only-positive setting.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.ShortITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.util.ITXFilterUtils;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import javafx.scene.control.TextFormatter;

public class ShortITXFilter extends NumberITXFilter {

	public ShortITXFilter() {

		this(ShortITXFormatter.getDefaultShortFormat());
	}

	/**
	 * Crea un filtro para números con el pattern indicado.
	 *
	 * @param pattern El pattern al que se ajustará el número.
	 *                
	 * @see DecimalFormat
	 */
	public ShortITXFilter(String pattern) {

		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	public ShortITXFilter(DecimalFormat format) {

		super(format);
	}

	@Override
	public TextFormatter.Change apply(TextFormatter.Change change) {

		// Empty text is accepted before any check, and so are edits that only delete or do not
		// touch the content, so clearing the field always passes.
		String allText = change.getControlNewText();
		if ((allText == null) || (allText.isEmpty())) {
			
			return change;
		}
		
		if(change.isDeleted() && !change.isReplaced()){
			
			return change;
		}
		else if(!change.isContentChange()){
			
			return change;
		}
		
		String minusSign = ITXFilterUtils.getMinusSign(getFormat());
		if(allText.contains(minusSign) ){
			
			if(isOnlyPositive()){
				
				return null;
			}
			
			// The minus sign may appear only once and only in first place. A lone minus sign is
			// accepted so the user can start typing a negative number.
			int indexOfMinusSing = allText.indexOf(minusSign);
			if(indexOfMinusSing != 0 || allText.lastIndexOf(minusSign) > 0){
				
				//Si el "-" no esta al principio o existe a más de una vez
				return null;
			}
			
			if(allText.equals(minusSign)){
				
				return change;
			}
		}

		if(ITXFilterUtils.secuencialGroupingSeparator(change, getFormat())){

			return null;
		}
		
		// A short has no fractional part, so any decimal separator rejects the edit.
		String decimalSeparator = ITXFilterUtils.getDecimalSeparator(getFormat());
		if(allText.contains(decimalSeparator)) {

			return null;
		}
		
		if(ITXFilterUtils.moreCharactersThanAllowed(allText, getFormat())) {
			
			return null;
		}
		
		allText = ITXFilterUtils.updateSuffix(change, getFormat());
		if(allText.isEmpty()) {

			return null;
		}

		// The grouping separator is escaped with a backslash so that a character such as '.' is
		// matched literally by replaceAll.
		if(getFormat().isGroupingUsed()) {
		
			allText = allText.replaceAll("\\" + getFormat().getDecimalFormatSymbols().getGroupingSeparator(), "");
		}
		
		String positiveSuffix = getFormat().getPositiveSuffix();
		// With minus sign '-' and an empty suffix the pattern becomes "(-?)[0-9]*?", which matches
		// "-123" but not "12a".
		String integerPattern = "(" + minusSign + "?)[0-9]*";
		String suffixPattern = positiveSuffix + "?";
		String pattern = integerPattern + suffixPattern;
		
		if (!allText.matches(pattern)) {
			
			return null;
		}
		
		// The callback may replace the change, but the range check below still parses allText as
		// it was computed above.
		if(getApplayCallback() != null) {
			
			change = getApplayCallback().call(change);
		}

		// The value is compared as a double, so "40000" is rejected because it is above 32767.
		// Text the format cannot parse gives null and is also rejected.
		ParsePosition parsePosition = new ParsePosition(0);
		Number result = getFormat().parse(allText, parsePosition);
		if ((result == null) || (result.doubleValue() > Short.MAX_VALUE) || (result.doubleValue() < Short.MIN_VALUE)) {
			
			return null;
		}
		
		return change;
	}

	@Deprecated 
	public void setPositiveShort(boolean positiveShort) {
		
		setOnlyPositive(positiveShort);
	}

	@Deprecated
	public boolean getPositiveShort() {

		return isOnlyPositive();
	}
	
	@Deprecated
	public ShortITXFilter(boolean positiveShort) {
		
		this();
		
		setOnlyPositive(positiveShort);
	}
	
	/**
	 * Builds the default short format with or without thousands grouping, then applies the
	 * positive-only flag.
	 */
	@Deprecated
	public ShortITXFilter(boolean positiveShort, boolean withThousandsSeparator) {

		this(ShortITXFormatter.getDefaultShortFormat(withThousandsSeparator));

		setOnlyPositive(positiveShort);
	}
}
