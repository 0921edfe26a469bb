package com.quaravo.aqsw.framework.common.core.util;

import java.util.regex.Pattern;

/**
 * A regular expression compiled once, matched against whole values.
 */
public class Regex {

    private final String regex;
    private final Pattern pattern;

    public Regex(final String regex) {
        this.regex = regex;
        this.pattern = Pattern.compile(regex);
    }

    /**
     * @param value text to check
     * @return true if the whole value matches the expression
     */
    public boolean matches(final String value) {
        return value != null && pattern.matcher(value).matches();
    }

    public String getRegex() {
        return regex;
    }

}
