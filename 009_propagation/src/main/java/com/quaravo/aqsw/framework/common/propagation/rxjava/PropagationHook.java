package com.quaravo.aqsw.framework.common.propagation.rxjava;

import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;

import rx.plugins.RxJavaHooks;

/**
 * A hook that wraps the on schedule actions in a PropagationObjectAction0.
 */
public class PropagationHook {
	/*
    PropagationHook is the "plugin" for supporting propagation logic
    with RxJava.
    @see RxJavaHooks 
    @see PropagationObjectAction0
     */
	
	/**
	 * @param propagationObjectManager The propagation object manager
	 * */
	public PropagationHook(final PropagationObjectManager propagationObjectManager) {
		// RxJavaHooks holds one global on-schedule hook, so each new instance replaces whatever
		// hook was registered before.
		RxJavaHooks.setOnScheduleAction(action ->
				new PropagationObjectAction0(action, propagationObjectManager));
	}

	
}
