package com.quaravo.aqsw.framework.common.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Small helpers of the core part.
 */
public final class CoreUtils {

    private CoreUtils() {
    }

    /**
     * @return the name of the local host, or "localhost" when it cannot be resolved
     */
    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            return "localhost";
        }
    }

}
