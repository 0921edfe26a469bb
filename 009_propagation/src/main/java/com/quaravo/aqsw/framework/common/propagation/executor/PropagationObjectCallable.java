/*
 * Wraps a Callable so it runs with propagation values. The two-argument constructor snapshots the
 * current thread's values; the three-argument one takes a prepared map. call hands the delegate,
 * manager and map to PropagationHelper.propagate and returns its result.
 */
package com.quaravo.aqsw.framework.common.propagation.executor;

import com.quaravo.aqsw.framework.common.propagation.PropagationObject;
import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;
import com.quaravo.aqsw.framework.common.propagation.helper.PropagationHelper;

import java.util.Map;
import java.util.concurrent.Callable;

public class PropagationObjectCallable<T> implements Callable<T> {

    private final Callable<T> delegate;
    private final PropagationObjectManager propagationObjectManager;
    private final Map<PropagationObject<Object>, Object> currentObjectMap;

    public PropagationObjectCallable(final Callable<T> delegate, final PropagationObjectManager propagationObjectManager) {
        this.delegate = delegate;
        this.propagationObjectManager = propagationObjectManager;
        // The snapshot is taken on the constructing thread, so the wrapper must be built before
        // the task moves to another thread; building it on the worker would capture the worker's
        // values.
        this.currentObjectMap = propagationObjectManager.getCurrentObjectValues();
    }

    public PropagationObjectCallable(final Callable<T> delegate, final PropagationObjectManager propagationObjectManager, final Map<PropagationObject<Object>, Object> currentObjectMap) {
        this.delegate = delegate;
        this.propagationObjectManager = propagationObjectManager;
        this.currentObjectMap = currentObjectMap;
    }

    @Override
    public T call() throws Exception {
        return PropagationHelper.propagate(delegate, propagationObjectManager, currentObjectMap);
    }

}
