package com.quaravo.aqsw.framework.common.propagation.executor;

import com.quaravo.aqsw.framework.common.core.util.Decorated;
import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} proxy that decorates the provided {@link Executor}
 * (which might implement a scheduler feature) and ensures the ThreadLocal propagation
 * by using a {@link PropagationObjectManager}.
 */
public class PropagationExecutor implements Executor, Decorated<Executor> {

    private final Executor delegate;
    private final PropagationObjectManager propagationObjectManager;

    public PropagationExecutor(final Executor delegate, final PropagationObjectManager propagationObjectManager) {
        this.delegate = delegate;
        this.propagationObjectManager = propagationObjectManager;
    }

    /**
     * Gives access to the undecorated executor behind this wrapper.
     */
    @Override
    public Executor unwrapDecorated() {
        return delegate;
    }

    @Override
    public void execute(final Runnable command) {
        // Each command is wrapped when it is submitted, so values are captured on the submitting
        // thread rather than on the worker.
        delegate.execute(decorateForPropagation(command));
    }

    Runnable decorateForPropagation(final Runnable runnable) {
        return new PropagationObjectRunnable(runnable, propagationObjectManager);
    }

}
