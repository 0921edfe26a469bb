/*
 * Keeps a per-thread force-write flag; reads return null until it is set, and the value stays on a
 * pooled thread until clearForcedLogWrite removes it.
 */
package com.quaravo.aqsw.framework.common.logging.filter;

public class ItxForceWriteLogHolder {

    private static final ThreadLocal<Boolean> FORCED_LOG_WRITE = new ThreadLocal<>();

    public static void forceLogWrite(final Boolean forced) {
        FORCED_LOG_WRITE.set(forced);
    }

    public static Boolean isForcedLogWrite() {
        return FORCED_LOG_WRITE.get();
    }

    public static void clearForcedLogWrite() {
        FORCED_LOG_WRITE.remove();
    }
}
