/*
 * Extends the propagating executor to scheduled tasks. Each of the four scheduling methods wraps
 * the task once, when it is scheduled, and hands it to the ScheduledExecutorService delegate with
 * the timing arguments unchanged. The other methods are inherited, so one delegate receives both
 * kinds of task.
 */
package com.quaravo.aqsw.framework.common.propagation.executor;

import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A {@link PropagationExecutorService} over a {@link ScheduledExecutorService}: scheduled tasks
 * are wrapped too, so the values captured when they are scheduled follow every run.
 */
public class PropagationScheduledExecutorService extends PropagationExecutorService
        implements ScheduledExecutorService {

    /**
     * Held with the narrower ScheduledExecutorService type so that the schedule methods can be
     * forwarded; the superclass holds the same object as a plain ExecutorService.
     */
    private final ScheduledExecutorService delegate;

    public PropagationScheduledExecutorService(final ScheduledExecutorService delegate,
            final PropagationObjectManager propagationObjectManager) {
        super(delegate, propagationObjectManager);
        this.delegate = delegate;
    }

    @Override
    public ScheduledFuture<?> schedule(final Runnable command, final long delay, final TimeUnit unit) {
        return delegate.schedule(decorateForPropagation(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(final Callable<V> callable, final long delay, final TimeUnit unit) {
        return delegate.schedule(decorateForPropagation(callable), delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(final Runnable command, final long initialDelay,
            final long period, final TimeUnit unit) {
        // The wrapper is built here only once for the whole schedule. Values changed on the
        // scheduling thread after this call therefore do not reach later runs, while every run of
        // the same wrapper sees the same captured set.
        return delegate.scheduleAtFixedRate(decorateForPropagation(command), initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable command, final long initialDelay,
            final long delay, final TimeUnit unit) {
        return delegate.scheduleWithFixedDelay(decorateForPropagation(command), initialDelay, delay, unit);
    }

}
