/*
 * Stores one value per thread in a ThreadLocal; clear removes the calling thread's entry and
 * ignores the given cause.
 */
package com.quaravo.aqsw.framework.common.propagation;

import java.util.Optional;

public abstract class DefaultPropagationObject<T> implements PropagationObject<T> {

    protected final ThreadLocal<T> context = new ThreadLocal<>();

    @Override
    public void clear(final Optional<Throwable> ignored) {
        context.remove();
    }

    @Override
    public T getObject() {
        return context.get();
    }

    @Override
    public void setObject(final T object) {
        context.set(object);
    }

    @Override
    public boolean equals(final Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
