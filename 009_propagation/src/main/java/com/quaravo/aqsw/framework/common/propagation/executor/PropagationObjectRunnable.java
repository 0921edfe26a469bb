/*
 * Wraps a Runnable so it runs with propagation values. The two-argument constructor captures the
 * constructing thread's values; the three-argument one accepts a map captured elsewhere. run
 * passes the runnable, manager and map to PropagationHelper.propagate.
 */
package com.quaravo.aqsw.framework.common.propagation.executor;

import com.quaravo.aqsw.framework.common.propagation.PropagationObject;
import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;
import com.quaravo.aqsw.framework.common.propagation.helper.PropagationHelper;

import java.util.Map;

public class PropagationObjectRunnable implements Runnable {

    private final Runnable runnable;
    private final PropagationObjectManager propagationObjectManager;
    private final Map<PropagationObject<Object>, Object> currentObjectMap;

    public PropagationObjectRunnable(final Runnable runnable, final PropagationObjectManager propagationObjectManager) {
        this.runnable = runnable;
        this.propagationObjectManager = propagationObjectManager;
        // Capture happens here, not in run, so constructing the wrapper on the submitting thread
        // is what carries that thread's values to the worker.
        this.currentObjectMap = propagationObjectManager.getCurrentObjectValues();
    }

    public PropagationObjectRunnable(final Runnable runnable, final PropagationObjectManager propagationObjectManager,
                                     final Map<PropagationObject<Object>, Object> currentObjectMap) {
        this.runnable = runnable;
        this.propagationObjectManager = propagationObjectManager;
        this.currentObjectMap = currentObjectMap;
    }

    @Override
    public void run() {
        PropagationHelper.propagate(runnable, propagationObjectManager, currentObjectMap);
    }

}
