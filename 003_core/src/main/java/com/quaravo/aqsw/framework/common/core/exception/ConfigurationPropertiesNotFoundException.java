/*
 * Reports a bean whose class lacks @ConfigurationProperties, naming both the class and the bean;
 * the parent assigns it a random error code.
 */
package com.quaravo.aqsw.framework.common.core.exception;

public class ConfigurationPropertiesNotFoundException extends FrameworkException {

    private static final long serialVersionUID = 2320251738478578904L;

    public ConfigurationPropertiesNotFoundException(String className, String beanName) {
        super(String.format("@ConfigurationProperties is not present on %s bean: %s", className, beanName));
    }

}
