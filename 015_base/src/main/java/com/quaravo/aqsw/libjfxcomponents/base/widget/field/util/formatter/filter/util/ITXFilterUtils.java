package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter.util;

import java.text.DecimalFormat;

import javafx.scene.control.TextFormatter;

/**
 * The Utils class for the Filters of {@link TextFormatter}.
 */
public class ITXFilterUtils {

    private ITXFilterUtils() {
        // Private constructor
    }

    /**
     * Method to control if the first character the user type on the field is a decimal separator.
     * If this is true, set new text with the minimum integer digits as '0' and the decimal
     * separator.
     *
     * @param change
     * @param format
     * @return {@code true} if the first character is decimal separator, otherwise {@code false}
     */
    public static boolean startWithDecimalSeparator(TextFormatter.Change change, DecimalFormat format) {

        boolean startWithDecimalSeparator = false;

        var allText = change.getControlNewText();
        StringBuilder integerDigits = new StringBuilder();
        int minimumIntegerDigits = format.getMinimumIntegerDigits();
        for (int i = 0; i < minimumIntegerDigits; i++) {
            integerDigits.append("0");
        }
        var minusAndDecimalSeapartorSings =
                ITXFilterUtils.getMinusSign(format) + ITXFilterUtils.getDecimalSeparator(format);
        // Only fires when text is inserted and the whole new text is exactly the decimal separator
        // or the negative prefix followed by it. With minimum integer digits 1 and "." as separator, typing "."
        // yields "0.". The zeros replace the change's own inserted text, so a minus prefix already
        // in the field stays in front. It still returns true when minimum integer digits is 0, and
        // then only the separator is inserted.
        if (change.isAdded() && (allText.equals(ITXFilterUtils.getDecimalSeparator(format))
                || allText.equals(minusAndDecimalSeapartorSings))) {
            change.setText(integerDigits + ITXFilterUtils.getDecimalSeparator(format));
            // Caret and anchor move by the number of zeros inserted ahead of the separator, so the
            // caret stays after it. With one zero, a caret at 1 moves to 2, right after "0.".
            change.setCaretPosition(change.getCaretPosition() + minimumIntegerDigits);
            change.setAnchor(change.getAnchor() + minimumIntegerDigits);

            startWithDecimalSeparator = true;
        }
        return startWithDecimalSeparator;
    }

    /**
     * Method to control if the user type more than one decimal separator on the field, or a
     * grouping separator after the decimal separator.
     *
     * @param change
     * @param format
     * @return {@code true} if there are more than one decimal separator, otherwise {@code false}
     */
    public static boolean twoOrMoreDecimalSeparators(TextFormatter.Change change, DecimalFormat format) {

        boolean twoOrMoreDecimalSeparators = false;

        var allText = change.getControlNewText();

        if (allText.contains(ITXFilterUtils.getDecimalSeparator(format))) {
            int firstIndexOfDecimalSeparator =
                    allText.indexOf(ITXFilterUtils.getDecimalSeparator(format));
            int lastIndexOfdecimalSeparator =
                    allText.lastIndexOf(ITXFilterUtils.getDecimalSeparator(format));

            if (firstIndexOfDecimalSeparator != lastIndexOfdecimalSeparator) {
                twoOrMoreDecimalSeparators = true;
            }
            int lastIndexOfGroupingSeparator =
                    allText.lastIndexOf(ITXFilterUtils.getGroupingSeparator(format));
            // A grouping separator anywhere after the first decimal separator also counts as an
            // error. With "," as decimal and "." as grouping, "1,5.0" returns true.
            if (allText.contains(ITXFilterUtils.getGroupingSeparator(format))
                    && lastIndexOfGroupingSeparator > firstIndexOfDecimalSeparator) {
                twoOrMoreDecimalSeparators = true;
            }
        }
        return twoOrMoreDecimalSeparators;
    }

    /**
     * Method to update the text in the field with the suffix symbol of the {@link DecimalFormat}.
     *
     * @param change
     * @param format
     * @return the updated text in the field
     */
    public static String updateSuffix(TextFormatter.Change change, DecimalFormat format) {

        var allText = change.getControlNewText();

        String suffix = "";
        // Any occurrence of the negative prefix anywhere in the text selects the negative suffix.
        boolean isNegative = allText.contains(getMinusSign(format));

        if (!isNegative) {
            suffix = format.getPositiveSuffix();
        } else {
            suffix = format.getNegativeSuffix();
        }

        // If format contains a suffix value...
        if (suffix != null && !suffix.isEmpty()) {
            // ...checks if dont have suffix...
            if (allText.indexOf(suffix) == -1) {
                // ... adds the suffix at the end of the text
                allText = allText.concat(suffix);
                // and update user input
                change.setText(change.getText() + suffix);
            }
            // checks if the suffix is at the end position
            else if (allText.indexOf(suffix) != allText.length() - suffix.length()) {
                // the suffix can only be in the last position
                // if not, the whole string is cleared.
                allText = "";
            }
        }

        // Returns the new control text with the suffix ensured. With suffix "%", "5" becomes "5%"
        // and the change also inserts "%". "5%" is unchanged. "5%1" returns "", because the first
        // occurrence of the suffix is not at the end.
        return allText;
    }

    /**
     * Method to control the secuencial use of grouping separator.
     *
     * @param change
     * @param format
     * @return {@code true} if there is secuencial use of grouping separator, otherwise
     *         {@code false}
     */
    public static boolean secuencialGroupingSeparator(TextFormatter.Change change,
            DecimalFormat format) {

        var allText = change.getControlNewText();

        // True for two adjacent grouping separators anywhere in the new text, not only at the
        // caret.
        return allText.contains(
                ITXFilterUtils.getGroupingSeparator(format)
                        + ITXFilterUtils.getGroupingSeparator(format));
    }

    /**
     * Method to return the minus sign, taken from the negative prefix of the format.
     *
     * @return the minus sign of the format
     */
    public static String getMinusSign(DecimalFormat format) {
        // The whole negative prefix is used, so the "minus sign" may be longer than one character.
        return format.getNegativePrefix();
    }

    /**
     * Method to return the decimal separator format symbol.
     *
     * @return the decimal separator format symbol
     */
    public static String getDecimalSeparator(DecimalFormat format) {
        char decimalSeparator = format.getDecimalFormatSymbols().getDecimalSeparator();
        return String.valueOf(decimalSeparator);
    }

    /**
     * Method to return the grouping separator format symbol.
     *
     * @return the grouping separator format symbol.
     */
    public static String getGroupingSeparator(DecimalFormat format) {
        char groupingSeparator = format.getDecimalFormatSymbols().getGroupingSeparator();
        return String.valueOf(groupingSeparator);
    }

    /**
     * Method to return the previous character of position char in a string.
     *
     * @param text string to search
     * @param position position of the char
     * @return the previous character of position char in string
     */
    public static String getPreviousCharacter(String text, int position) {
        // Position must be at least 1. Position 0 makes charAt throw
        // StringIndexOutOfBoundsException.
        return String.valueOf(text.charAt(position - 1));
    }

    /**
     * Method to return the next character of position char in a string.
     *
     * @param text string to search
     * @param position position of the char
     * @return the next character of position char in string
     */
    public static String getNextCharacter(String text, int position) {

        // For "abc", position 1 gives "c", and position 2 or beyond gives "".
        if (text.length() <= position + 1) {
            return "";
        }
        return String.valueOf(text.charAt(position + 1));
    }

    /**
     * Method to control if the number of integer digits is greater than the maximum integer
     * digits of the format or the number of decimal digits is greater than its maximum fraction
     * digits.
     *
     * @param allText
     * @param format
     * @return {@code true} if the number has more characters than allowed, otherwise {@code false}
     */
    public static boolean moreCharactersThanAllowed(String allText, DecimalFormat format) {
        boolean hasMoreCharactersThanAllowed = false;
        // Only the first decimal separator splits the text. The fraction part keeps the separator,
        // but only digits are counted, so separators, signs and suffixes never add to either
        // count.
        int indexOfDecimalSeparator = allText.indexOf(getDecimalSeparator(format));
        String integer = "";
        String decimal = "";

        if (indexOfDecimalSeparator != -1) {
            integer = allText.substring(0, indexOfDecimalSeparator);
            decimal = allText.substring(indexOfDecimalSeparator, allText.length());
        } else {
            integer = allText;
        }

        int counterIntegerDigit = 0;
        for (char character : integer.toCharArray()) {
            if (Character.isDigit(character)) {
                counterIntegerDigit++;
            }
        }

        // With maximum integer digits 4, "12345" gives 5 digits and returns true. "1.234" with "."
        // as grouping separator gives 4 and passes.
        if (counterIntegerDigit > format.getMaximumIntegerDigits()) {
            hasMoreCharactersThanAllowed = true;
        }

        // The fraction count is skipped once the integer part already exceeds its limit. With
        // maximum fraction digits 2 and "," as decimal separator, "1,234" counts 3 and returns
        // true.
        if (!hasMoreCharactersThanAllowed && decimal.length() > 0) {
            int counterDecimalDigit = 0;
            for (char character : decimal.toCharArray()) {
                if (Character.isDigit(character)) {
                    counterDecimalDigit++;
                }
            }
            if (counterDecimalDigit > format.getMaximumFractionDigits()) {
                hasMoreCharactersThanAllowed = true;
            }
        }

        return hasMoreCharactersThanAllowed;
    }

}
