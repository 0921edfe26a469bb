package com.quaravo.aqsw.framework.common.logging.context;

import org.slf4j.MDC;

/**
 * Logging context manager.
 */
public final class LoggingContext {

    /**
     * Static helpers over the SLF4J MDC. Values are bound to the current thread and read by
     * JSONLayout as additional fields.
     */
    private LoggingContext() {
    }

    /**
     * method to put a value to the given key.
     *
     * @param key   Key name
     * @param value Key value
     */
    public static void put(final String key, final String value) {
        MDC.put(key, value);
    }

    /**
     * method to get value from a given key.
     *
     * @param key key to search
     * @return The value of the key.
     */
    public static String get(final String key) {
        return MDC.get(key);
    }

    /**
     * method removes the key-value to the given key.
     *
     * @param key key to search
     */
    public static void remove(final String key) {
        MDC.remove(key);
    }

}
