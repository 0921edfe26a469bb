/*
 * Wraps every task given to an ExecutorService so that the values held by a
 * PropagationObjectManager when the task is submitted are available on the worker thread. Each
 * Callable is wrapped in its own PropagationObjectCallable. A collection of callables becomes a
 * list of wrapped ones before it reaches the delegate. The Runnable overload of
 * decorateForPropagation comes from PropagationExecutor. Lifecycle and termination calls go
 * straight to the delegate, so shutting down this wrapper shuts down the decorated service, and
 * futures come back from the delegate as they are.
 */
package com.quaravo.aqsw.framework.common.propagation.executor;

import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

/**
 * An {@link ExecutorService} that decorates the provided one: every task is wrapped, when it is
 * submitted, so that the values of the {@link PropagationObjectManager} follow it to the thread
 * that runs it. Every other method is handed to the decorated service.
 */
public class PropagationExecutorService extends PropagationExecutor implements ExecutorService {

    /**
     * Typed as ExecutorService so that submit, invokeAll, invokeAny and the lifecycle methods can
     * be forwarded; the same instance is also given to the superclass.
     */
    private final ExecutorService delegate;
    private final PropagationObjectManager propagationObjectManager;

    public PropagationExecutorService(final ExecutorService delegate,
            final PropagationObjectManager propagationObjectManager) {
        super(delegate, propagationObjectManager);
        this.delegate = delegate;
        this.propagationObjectManager = propagationObjectManager;
    }

    <T> Callable<T> decorateForPropagation(final Callable<T> callable) {
        // A new wrapper is built on each call, so each task carries the values current when it was
        // decorated. The method is package-private so that the scheduled subclass in this package
        // can reuse it.
        return new PropagationObjectCallable<>(callable, propagationObjectManager);
    }

    <T> List<Callable<T>> decorateForPropagation(final Collection<? extends Callable<T>> tasks) {
        // The stream keeps the input order, so the futures from invokeAll still line up with the
        // caller's tasks; an empty collection gives an empty list.
        return tasks.stream().map(this::decorateForPropagation).collect(Collectors.toList());
    }

    @Override
    public void shutdown() {
        // Only forwarded: tasks already queued in the delegate stay wrapped and still carry their
        // values when they run.
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // The returned Runnables are whatever the delegate had queued, so they are wrappers, not
        // the tasks the caller submitted.
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(final long timeout, final TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        return delegate.submit(decorateForPropagation(task));
    }

    @Override
    public <T> Future<T> submit(final Runnable task, final T result) {
        // Only the Runnable is wrapped; the result value passes through as it is.
        return delegate.submit(decorateForPropagation(task), result);
    }

    @Override
    public Future<?> submit(final Runnable task) {
        return delegate.submit(decorateForPropagation(task));
    }

    @Override
    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate.invokeAll(decorateForPropagation(tasks));
    }

    @Override
    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks, final long timeout,
            final TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(decorateForPropagation(tasks), timeout, unit);
    }

    @Override
    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        // Every candidate is wrapped, so whichever task finishes first ran with the caller's
        // values.
        return delegate.invokeAny(decorateForPropagation(tasks));
    }

    @Override
    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(decorateForPropagation(tasks), timeout, unit);
    }

}
