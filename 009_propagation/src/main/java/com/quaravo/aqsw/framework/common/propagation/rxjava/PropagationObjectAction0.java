package com.quaravo.aqsw.framework.common.propagation.rxjava;

import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;
import com.quaravo.aqsw.framework.common.propagation.executor.PropagationObjectRunnable;

import rx.functions.Action0;

/**
 * A propagation system to handle an Action0 that propagates PropagationObjects information.
 */
public class PropagationObjectAction0 implements Action0 {
	
	/**
	 * The action that can be substituted by a PropagationObjectRunnable
	 */
	private final PropagationObjectRunnable runnable;
	
	/**
	 * @param action0                  the action
	 * @param propagationObjectManager the manager of a collection of PropagationObjects
	 */
	public PropagationObjectAction0(final Action0 action0, final PropagationObjectManager propagationObjectManager) {
		// Built here, when RxJava schedules the action, rather than in call(), which runs later on
		// the thread the scheduler picks.
		runnable = new PropagationObjectRunnable(() -> action0.call(), propagationObjectManager);
	}
	
	
	/**
	 * Interface method to pass the call to underlying runnable.
	 */
	@Override
	public void call() {
		// Every call goes through the same runnable, so setup and clearing of the propagated
		// values surround each execution of the action.
		runnable.run();
	}
}
