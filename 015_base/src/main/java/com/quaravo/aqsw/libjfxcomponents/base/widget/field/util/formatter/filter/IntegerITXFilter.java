/*
 * Filters edits of a text control so that its text remains an int-sized whole number in the
 * configured DecimalFormat. apply validates the minus sign, then grouping separators, then the
 * absence of any decimal separator, then length and suffix through ITXFilterUtils. A regex built
 * from the format's symbols follows, then the optional callback, and last a parse bounded by
 * Integer limits. The deprecated constructors and accessors map their positive-only flag onto
 * onlyPositive from NumberITXFilter.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.IntegerITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.util.ITXFilterUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

import javafx.scene.control.TextFormatter.Change;

/**
 * El IntegerFilter es una clase que extiende de NumberITXFilter para proporcionar un
 * filtrado de tipo Integer para los TextField.
 *
 */
public class IntegerITXFilter extends NumberITXFilter {

	public IntegerITXFilter() {
		this(IntegerITXFormatter.getDefaultIntegerFormat());
	}

	public IntegerITXFilter(String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	public IntegerITXFilter(DecimalFormat format) {
		super(format);
	}

	@Override
	public Change apply(Change aChange) {

		String allText = aChange.getControlNewText();

		if (allText == null || allText.isEmpty()) {

			return aChange;
		}

		if ((aChange.isDeleted() && !aChange.isReplaced()) || !aChange.isContentChange()) {

			return aChange;
		}

		String minusSign = ITXFilterUtils.getMinusSign(getFormat());

		if (allText.contains(minusSign)) {

			// When onlyPositive is set, any minus sign is refused, even a lone one.
			if (isOnlyPositive()) {

				return null;
			}

			int indexOfMinusSing = allText.indexOf(minusSign);
			// "-5" passes, while "5-" (minus at index 1) and "--5" (second minus at index 1) are
			// rejected.
			if (indexOfMinusSing != 0 || allText.lastIndexOf(minusSign) > 0 ) {

				return null;
			}

			if (allText.equals(minusSign)) {

				return aChange;
			}
		}

		if (ITXFilterUtils.secuencialGroupingSeparator(aChange, getFormat())) {
			
			return null;
		}
		
		// Any decimal separator rejects the text, so a whole number cannot gain a fraction by
		// typing.
		if (allText.contains(ITXFilterUtils.getDecimalSeparator(getFormat()))) {

			return null;
		}

		if (ITXFilterUtils.moreCharactersThanAllowed(allText, getFormat())) {
			return null;
		}

		allText = ITXFilterUtils.updateSuffix(aChange, getFormat());

		if (allText.isEmpty()) {

			return null;
		}

		if (getFormat().isGroupingUsed()) {

			// Removing grouping separators before matching lets "1,234" with ',' grouping be
			// checked as "1234".
			allText = allText.replaceAll("\\" + getFormat().getDecimalFormatSymbols().getGroupingSeparator(), "");
		}

		String positiveSuffix = getFormat().getPositiveSuffix();

		String integerPattern = "(" + minusSign + "?)[0-9]*";
		String suffixPattern = positiveSuffix + "?";

		String pattern = integerPattern + suffixPattern;

		if (!allText.matches(pattern)) {

			return null;
		}

		if (getApplayCallback() != null) {

			aChange = getApplayCallback().call(aChange);
		}

		ParsePosition parsePosition = new ParsePosition(0);

		Number parse = getFormat().parse(allText, parsePosition);

		// "2147483648" parses to 2147483648, which is above Integer.MAX_VALUE (2147483647), so the
		// edit is rejected.
		if (parse == null || parse.doubleValue() > Integer.MAX_VALUE || parse.doubleValue() < Integer.MIN_VALUE) {

			return null;
		}

		return aChange;
	}

	@Deprecated
	public void setPositiveInteger(boolean positive) {
		setOnlyPositive(positive);
	}

	@Deprecated
	public boolean getPositiveInteger() {
		return isOnlyPositive();
	}

	@Deprecated
	public IntegerITXFilter(boolean positiveInteger) {
		this();
		setOnlyPositive(positiveInteger);
	}

	/**
	 * Uses the default integer format variant chosen by thousandsSeparator and then applies the
	 * positive-only flag.
	 */
	@Deprecated
	public IntegerITXFilter(boolean positiveInteger, boolean thousandsSeparator) {
		this(IntegerITXFormatter.getDefaultIntegerFormat(thousandsSeparator));
		setOnlyPositive(positiveInteger);
	}

	/**
	 * Builds a regex of an optional minus sign, any non-space text, one or more digits or decimal,
	 * grouping or monetary separators, more non-space text and an optional percent or per-mill
	 * sign, all taken from the format's symbols.
	 */
	protected String generateRestrictivePattern() {
		DecimalFormatSymbols decimalFormatSymbols = getFormat().getDecimalFormatSymbols();

		char decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
		char groupingSeparator = decimalFormatSymbols.getGroupingSeparator();
		char minusSign = decimalFormatSymbols.getMinusSign();
		char monetaryDecimalSeparator = decimalFormatSymbols.getMonetaryDecimalSeparator();
		char perMill = decimalFormatSymbols.getPerMill();
		char percent = decimalFormatSymbols.getPercent();

		String restrictivePattern = minusSign + "?\\S*[0-9" + decimalSeparator + groupingSeparator
				+ monetaryDecimalSeparator + "]+\\S*[" + percent + perMill + "]?";

		return restrictivePattern;
	}
}
