package com.quaravo.aqsw.libjfxcomponents.base.executor;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * An already completed {@link Future<V>}, returned by a {@link CallableTask<V>} that has finished its work.
 *
 * @param <V> Type of the value.
 */
public class AsyncResult<V> implements Future<V> {

    /** The value, which may be null. */
    private final V value;

    /**
     * Creates a completed future holding the given value.
     *
     * @param value
     *            The value (may be null).
     */
    public AsyncResult(final V value) {
        super();
        this.value = value;
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        return value;
    }

    @Override
    public V get(final long timeout, final TimeUnit unit) {
        return value;
    }

}
