/*
 * Wraps a given ThreadPoolExecutor as a monitored ExecutorService through
 * MonitoredExecutorFactory, naming it defaultAsyncExecutor and tagging it with the system meter
 * group key. The pool is supplied fully built, so its sizing stays with the caller.
 */
package com.quaravo.aqsw.framework.common.async.metrics;

import com.quaravo.aqsw.framework.common.metrics.executor.MonitoredExecutorFactory;
import com.quaravo.aqsw.libmonitoringcenter.metrics.core.metric.SystemMetrics;

import io.micrometer.core.instrument.Tag;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class MonitoredAsyncExecutorFactory {
    private static final String DEFAULT_ASYNC_EXECUTOR = "defaultAsyncExecutor";

    private ThreadPoolExecutor executor;

    public MonitoredAsyncExecutorFactory(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public ExecutorService build() {
        // Only the tag key comes from SystemMetrics; the value is fixed here, so every executor
        // built by this class reports under the same group.
        return MonitoredExecutorFactory.createThreadPool(executor,
                DEFAULT_ASYNC_EXECUTOR,
                Tag.of(SystemMetrics.meterGroupTag().getKey(), "amiga.async.executor"));
    }
}
