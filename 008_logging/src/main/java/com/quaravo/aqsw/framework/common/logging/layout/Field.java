package com.quaravo.aqsw.framework.common.logging.layout;

/**
 * A static field of {@link JSONLayout}: a key and its value, set from the logback configuration
 * ({@code <staticField><key>k</key><value>v</value></staticField>}).
 */
public class Field {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

}
