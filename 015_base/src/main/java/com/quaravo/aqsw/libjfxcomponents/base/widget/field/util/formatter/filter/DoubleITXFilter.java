/*
 * Filters edits of a text control so that its text remains a number that fits a double in the
 * configured DecimalFormat. apply runs checks in a fixed order: minus sign, decimal and grouping
 * separators, length and suffix through ITXFilterUtils. A regex built from the format's symbols
 * comes next, then the optional callback, and last a parse with a range test. Any failed step
 * returns null, which makes the control discard the edit.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DoubleITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.NumberITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.util.ITXFilterUtils;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import javafx.scene.control.TextFormatter.Change;

/**
 * El DoubleFilter es una clase que extiende de NumberITXFilter para proporcionar un
 * filtrado de tipo Double para los TextField.
 *
 */
public class DoubleITXFilter extends NumberITXFilter {

	public DoubleITXFilter() {
		this(DoubleITXFormatter.getDefaultDoubleFormat());
	}

	public DoubleITXFilter(String pattern) {
		this(NumberITXFormatter.getDecimalFormat(pattern));
	}

	public DoubleITXFilter(DecimalFormat format) {
		super(format);
	}

	@Override
	public Change apply(Change change) {

		String allText = change.getControlNewText();

		if (allText == null || allText.isEmpty()) {

			return change;
		}

		if ((change.isDeleted() && !change.isReplaced()) || !change.isContentChange()) {

			return change;
		}

		String minusSign = ITXFilterUtils.getMinusSign(getFormat());

		if (allText.contains(minusSign)) {

			if (isOnlyPositive()) {
				return null;
			}

			if (allText.equals(minusSign)) {

				return change;
			}

			int indexOfMinusSing = allText.indexOf(minusSign);

			// The minus must be the first character and must appear once: "-12" passes, "1-2"
			// fails because indexOf is 1, and "--" fails because lastIndexOf is 1.
			if (indexOfMinusSing != 0 || allText.lastIndexOf(minusSign) > 0) {

				return null;
			}
		}

		if (ITXFilterUtils.startWithDecimalSeparator(change, getFormat())) {

			return change;
		}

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

		if (getFormat().isGroupingUsed()) {

			// The separator character is escaped so that, for example, '.' matches literally;
			// "1.234,5" becomes "1234,5".
			allText = allText.replaceAll("\\" + getFormat().getDecimalFormatSymbols().getGroupingSeparator(), "");
		}

		String decimalSeparator = ITXFilterUtils.getDecimalSeparator(getFormat());
		String positiveSuffix = getFormat().getPositiveSuffix();

		String integerPattern = "(" + minusSign + "?)[0-9]*";
		String decimalPattern = "(\\" + decimalSeparator + "[0-9]*)?";
		String suffixPattern = positiveSuffix + "?";

		String pattern = integerPattern + decimalPattern + suffixPattern;

		// With minus '-', decimal separator ',' and no suffix, "-1234,5" and "12," match, while
		// "12a" does not.
		if (!allText.matches(pattern)) {

			return null;
		}

		if (getApplayCallback() != null) {

			// The callback runs before parsing, so it is invoked even for changes that the parse
			// step then rejects, and the text parsed is the one computed before the callback.
			change = getApplayCallback().call(change);
		}

		ParsePosition parsePosition = new ParsePosition(0);

		Number parse = getFormat().parse(allText, parsePosition);

		// Only an infinite result can lie beyond ±Double.MAX_VALUE, so this check rejects numbers
		// too large to hold in a double.
		if (parse == null || parse.doubleValue() > Double.MAX_VALUE || parse.doubleValue() < -Double.MAX_VALUE) {

			return null;
		}

		return change;
	}
}
