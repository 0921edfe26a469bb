/*
 * Reports a configuration value that does not match the required pattern. The message shows the
 * value, the bean's class and name, and the expected regex. regex must be non-null because
 * getRegex is called while building the message.
 */
package com.quaravo.aqsw.framework.common.core.exception;

import com.quaravo.aqsw.framework.common.core.util.Regex;

public class InvalidConfigurationPropertiesException extends FrameworkException {

    private static final long serialVersionUID = -5344594905303237354L;

    public InvalidConfigurationPropertiesException(final Throwable cause, final String className,
            final String beanName, final String value,
            final Regex regex) {
        // Placeholder order is value, class name, bean name, regex, which differs from the
        // constructor's parameter order.
        super(String.format(
                "Invalid @ConfigurationProperties(\"%s\") value on %s bean: %s. Value should MATCH @ConfigurationProperties(\"%s\")",
                value, className, beanName, regex.getRegex()), cause);
    }

    public InvalidConfigurationPropertiesException(String className, String beanName, final String value, Regex regex) {
        // Delegates with a null cause.
        this(null, className, beanName, value, regex);
    }

}
