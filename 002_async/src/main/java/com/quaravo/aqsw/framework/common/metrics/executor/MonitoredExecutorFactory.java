package com.quaravo.aqsw.framework.common.metrics.executor;

import io.micrometer.core.instrument.Metrics;
import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.binder.jvm.ExecutorServiceMetrics;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Builds executors whose pool and task metrics are registered in the global meter registry.
 */
public final class MonitoredExecutorFactory {

    private MonitoredExecutorFactory() {
    }

    /**
     * @param executor the pool to monitor
     * @param name name of the executor in the metrics
     * @param tags tags added to every metric of the executor
     * @return the monitored executor, to be used instead of the given pool
     */
    public static ExecutorService createThreadPool(final ThreadPoolExecutor executor, final String name,
            final Tag... tags) {
        return ExecutorServiceMetrics.monitor(Metrics.globalRegistry, executor, name, Arrays.asList(tags));
    }

}
