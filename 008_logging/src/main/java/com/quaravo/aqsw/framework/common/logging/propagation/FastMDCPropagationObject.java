/*
 * Reads and writes the current thread's MDC map by taking the logback adapter's ThreadLocal once
 * through reflection, so a context captured with getObject on one thread can be installed with
 * setObject on another. clear then removes that thread's entry.
 */
package com.quaravo.aqsw.framework.common.logging.propagation;

import com.quaravo.aqsw.framework.common.propagation.PropagationObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.MDC;
import org.springframework.util.ReflectionUtils;

/**
 * Reflection-assisted MDC propagation using the logback-specific
 * <code>copyOnThreadLocal</code> ThreadLocal map.
 *
 */
public class FastMDCPropagationObject implements PropagationObject<Map<String, String>> {

    /**
     * Fixed at construction; each method acts on the calling thread's value of this single
     * ThreadLocal.
     */
    final ThreadLocal<Map<String, String>> mdcThreadLocal;

    @SuppressWarnings("unchecked")
    public FastMDCPropagationObject() {
        try {
            Field copyField = ReflectionUtils.findField(Class.forName("ch.qos.logback.classic.util.LogbackMDCAdapter"),
                    "copyOnThreadLocal", ThreadLocal.class);
            copyField.setAccessible(true);
            mdcThreadLocal = (ThreadLocal<Map<String, String>>) copyField.get(MDC.getMDCAdapter());
        } catch (Exception e) {
            // A missing logback class or field fails construction with an unchecked exception that
            // keeps the cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public Map<String, String> getObject() {
        // Returns a copy of the thread-local's map, so a target thread gets a snapshot rather
        // than sharing it.
        Map<String, String> map = mdcThreadLocal.get();
        return map == null ? null : new HashMap<>(map);
    }

    @Override
    public void setObject(Map<String, String> object) {
        // Stores the given map itself without copying, so later changes to it show up in this
        // thread's MDC.
        mdcThreadLocal.set(object);
    }

    public void clear(Optional<Throwable> t) {
        // Drops the thread's entry entirely; the Throwable argument is ignored.
        mdcThreadLocal.remove();
    }

}
