/*
 * Captures and restores the current thread's MDC context through the public SLF4J calls; clear
 * wipes the whole context whatever Throwable is passed.
 */
package com.quaravo.aqsw.framework.common.logging.propagation;

import com.quaravo.aqsw.framework.common.propagation.PropagationObject;

import java.util.Map;
import java.util.Optional;

import org.slf4j.MDC;

/**
 * Propagates the MDC context between threads through the public MDC API.
 *
 */
public class MDCPropagationObject implements PropagationObject<Map<String, String>> {

    public void clear(final Optional<Throwable> t) {
        MDC.clear();
    }

    @Override
    public Map<String, String> getObject() {
        // Returns a copy, which may be null when no context is set.
        return MDC.getCopyOfContextMap();
    }

    @Override
    public void setObject(final Map<String, String> object) {
        MDC.setContextMap(object);
    }

}
