/*
 * Filters each edit of a text control so that its text stays a decimal number in the configured
 * DecimalFormat. apply checks sign placement, separators and length through ITXFilterUtils, then
 * strips grouping separators and matches the rest against a pattern built from the format's
 * symbols. It then runs the optional callback from NumberITXFilter and finally checks that the
 * format can parse the text. Returning null rejects the edit, and returning the change accepts it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.BigDecimalITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.util.ITXFilterUtils;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import javafx.scene.control.TextFormatter.Change;

public class BigDecimalITXFilter extends NumberITXFilter {

	public BigDecimalITXFilter() {
		this(BigDecimalITXFormatter.getDefaultBigDecimalFormat());
	}

	public BigDecimalITXFilter(String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	public BigDecimalITXFilter(DecimalFormat format) {
		super(format);
	}

	@Override
	public Change apply(Change change) {

		String allText = change.getControlNewText();

		if (allText == null || allText.isEmpty()) {
			return change;
		}

		// Pure deletions and edits that change no text, such as caret or selection moves, pass
		// unchecked, so removing characters is never blocked.
		if ((change.isDeleted() && !change.isReplaced()) || !change.isContentChange()) {
			return change;
		}

		String minusSign = ITXFilterUtils.getMinusSign(getFormat());

		if (allText.contains(minusSign)) {

			if (isOnlyPositive()) {
				return null;
			}

			// A lone minus sign is accepted so that a negative number can be typed from its first
			// character.
			if (allText.equals(minusSign)) {
				return change;
			}

			int indexOfMinusSing = allText.indexOf(minusSign);
			if (indexOfMinusSing != 0 || allText.lastIndexOf(minusSign) > 0) {
				return null;
			}
		}

		if (ITXFilterUtils.startWithDecimalSeparator(change, getFormat()))

			return change;

		if (ITXFilterUtils.twoOrMoreDecimalSeparators(change, getFormat())) {
			return null;
		}

		if (ITXFilterUtils.secuencialGroupingSeparator(change, getFormat())) {
			return null;
		}

		if (ITXFilterUtils.moreCharactersThanAllowed(allText, getFormat())) {
			return null;
		}

		allText = ITXFilterUtils.updateSuffix(change, getFormat());

		if (allText.isEmpty()) {
			return null;
		}

		if (getFormat().isGroupingUsed())
			allText = allText.replaceAll("\\" + getFormat().getDecimalFormatSymbols().getGroupingSeparator(), "");

		String decimalSeparator = ITXFilterUtils.getDecimalSeparator(getFormat());
		String positiveSuffix = getFormat().getPositiveSuffix();

		String integerPattern = "(" + minusSign + "?)[0-9]*";
		String decimalPattern = "(\\" + decimalSeparator + "[0-9]*)?";
		String suffixPattern = positiveSuffix + "?";

		String pattern = integerPattern + decimalPattern + suffixPattern;

		if (!allText.matches(pattern)) {
			return null;
		}

		if (getApplayCallback() != null)
			change = getApplayCallback().call(change);

		ParsePosition parsePosition = new ParsePosition(0);

		// Only a null result rejects the text here, because this filter, unlike the Double,
		// Integer and Long ones, checks no range on the parsed value.
		Number parse = getFormat().parse(allText, parsePosition);

		if (parse == null) {
			return null;
		}

		return change;
	}
}
