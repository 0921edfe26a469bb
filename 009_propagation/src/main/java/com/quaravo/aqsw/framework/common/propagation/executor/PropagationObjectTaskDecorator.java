package com.quaravo.aqsw.framework.common.propagation.executor;

import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;

import org.springframework.core.task.TaskDecorator;

/**
 * A {@link TaskDecorator} that captures the current propagation object values when a
 * {@link Runnable runnable} is decorated and makes them available in the thread
 * that later runs it.
 */
public class PropagationObjectTaskDecorator implements TaskDecorator {

    private final PropagationObjectManager propagationObjectManager;

    public PropagationObjectTaskDecorator(final PropagationObjectManager propagationObjectManager) {
        this.propagationObjectManager = propagationObjectManager;
    }

    @Override
    public Runnable decorate(final Runnable runnable) {
        // Each decoration builds a new wrapper, which captures the values current on the
        // decorating thread.
        return new PropagationObjectRunnable(runnable, propagationObjectManager);
    }

}
