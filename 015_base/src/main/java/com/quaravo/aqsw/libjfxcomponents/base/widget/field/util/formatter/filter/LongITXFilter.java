/*
 * Filters edits of a text control so that its text remains a long-sized whole number in the
 * configured DecimalFormat. The sequence matches IntegerITXFilter: minus, grouping and decimal
 * separator checks, length and suffix through ITXFilterUtils, a regex from the format's symbols,
 * the optional callback, then a parse. Only the final range test differs, since it relies on
 * whether DecimalFormat returned a Long.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.LongITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.util.ITXFilterUtils;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import javafx.scene.control.TextFormatter.Change;

/**
 * El LongITXFilter es una clase que extiende de NumberITXFilter para proporcionar un
 * filtrado de tipo Long para los TextField.
 *
 */
public class LongITXFilter extends NumberITXFilter {

	public LongITXFilter() {
		this(LongITXFormatter.getDefaultLongFormat());
	}

	public LongITXFilter(String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	public LongITXFilter(DecimalFormat format) {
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

			if (isOnlyPositive()) {

				return null;
			}

			int indexOfMinusSing = allText.indexOf(minusSign);
			// A minus sign anywhere but the first position, or a second one, rejects the edit.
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
		
		// A decimal separator anywhere in the text rejects it, because a long has no fraction.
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

		// DecimalFormat returns a Long when the value fits and a Double otherwise, so only a
		// Double is tested. "9223372036854775808" comes back as a Double equal to 2^63, which is
		// at least Long.MAX_VALUE once converted to double, so it is rejected.
		if (parse == null || (!(parse instanceof Long) && (parse.doubleValue() >= Long.MAX_VALUE || parse.doubleValue() <= Long.MIN_VALUE))) {

			return null;
		}

		return aChange;
	}

	@Deprecated
	public void setPositiveLong(boolean positive) {
		setOnlyPositive(positive);
	}

	@Deprecated
	public boolean getPositiveLong() {
		return isOnlyPositive();
	}

	@Deprecated
	public LongITXFilter(boolean positiveLong) {
		this();
		setOnlyPositive(positiveLong);
	}

	/**
	 * Picks the default long format with or without thousands separators and then sets the
	 * positive-only flag.
	 */
	@Deprecated
	public LongITXFilter(boolean positiveLong, boolean thousandsSeparator) {
		this(LongITXFormatter.getDefaultLongFormat(thousandsSeparator));
		setOnlyPositive(positiveLong);
	}
}
