/*
 * Holds the settings bound under "amiga.common.core.events". threadPools maps pool names to
 * ThreadPoolExecutorProperties, the same shape DistributiveEventMulticaster takes for its pools,
 * and security holds the security-event switches.
 */
package com.quaravo.aqsw.framework.common.core.events.properties;

import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorProperties;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("amiga.common.core.events")
public class EventsProperties {

    /**
     * Starts as an empty map, so reading it is safe when no pools are configured.
     */
    private Map<String, ThreadPoolExecutorProperties> threadPools = new HashMap<>();
    /**
     * Stays null unless the security settings are bound or set.
     */
    private SecurityEventsProperties security;

    public SecurityEventsProperties getSecurity() {
        return security;
    }

    public void setSecurity(final SecurityEventsProperties security) {
        this.security = security;
    }

    public Map<String, ThreadPoolExecutorProperties> getThreadPools() {
        return threadPools;
    }

    public void setThreadPools(final Map<String, ThreadPoolExecutorProperties> threadPools) {
        this.threadPools = threadPools;
    }

}
