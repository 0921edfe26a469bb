/*
 * Filters a string down to its digits and cased letters, optionally keeping one extra character,
 * for the validators that extend this class to check.
 */
package com.quaravo.aqsw.framework.common.validation.constraints.impl;

import static java.lang.Character.isDigit;
import static java.lang.Character.isLowerCase;
import static java.lang.Character.isUpperCase;

public class AbstractValidator {
    
    /**
     * Keeps digits and upper- or lowercase letters in the Unicode sense and drops spaces, dashes
     * and other symbols, so "12-34 a" becomes "1234a"; a null text throws from toCharArray.
     */
    public static String normalize(final String text) {
        final StringBuilder normalizedText = new StringBuilder();
        for (final char c : text.toCharArray()) {
            if (isDigit(c) || isUpperCase(c) || isLowerCase(c)) {
                normalizedText.append(c);
            }
        }
        return normalizedText.toString();
    }
    
    /**
     * Same filter, but it also keeps the given exception character, as the phone validator does
     * with '+'.
     */
    public static String normalize(final String text, final char exception) {
        final StringBuilder normalizedText = new StringBuilder();
        for (final char c : text.toCharArray()) {
            if (isDigit(c) || isUpperCase(c) || isLowerCase(c) || c == exception) {
                normalizedText.append(c);
            }
        }
        return normalizedText.toString();
    }
    
}
