package com.quaravo.aqsw.framework.common.propagation.helper;

import com.quaravo.aqsw.framework.common.propagation.PropagationObject;
import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * Contains the logic to propagate a PropagationObject.
 */
public final class PropagationHelper {
	
	/**
	 * Processes a collection of PropagationObjects:
	 *   1. Sets the given values on the current thread.
	 *   2. Runs the runnable.
	 *   3. Clears the values afterwards.
	 * 
	 * @param runnable the runnable
	 * @param propagationObjectManager the ObjectManager
	 * @param currentObjectMap the current ObjectMap
	 */
	public static void propagate(final Runnable runnable,
			final PropagationObjectManager propagationObjectManager,
			final Map<PropagationObject<Object>, Object> currentObjectMap) {
		// Defaults to clearing the values afterwards rather than restoring what the thread held
		// before.
		propagate(runnable, propagationObjectManager, currentObjectMap, false);
	}
	
	/**
	 * Processes a collection of PropagationObjects:
	 *   1. Sets the given values on the current thread.
	 *   2. Runs the runnable.
	 *   3. Clears the values, or restores the previous ones when requested.
	 * 
	 * @param runnable the runnable
	 * @param propagationObjectManager the ObjectManager
	 * @param currentObjectMap the current ObjectMap
	 * @param setOldObjectMap the clear option: true if a map of old values must kept
	 */
	public static void propagate(final Runnable runnable,
			final PropagationObjectManager propagationObjectManager,
			final Map<PropagationObject<Object>, Object> currentObjectMap,
			boolean setOldObjectMap) {
		Throwable t = null;
		Map<PropagationObject<Object>, Object> oldObjectMap = null;
		
		if(setOldObjectMap) {
			// The snapshot is taken before the new values are set, so the finally block can put
			// back what this thread already carried instead of leaving it empty.
			oldObjectMap = propagationObjectManager.getCurrentObjectValues();
		}
		
		try {
			propagationObjectManager.setCurrentObjectValues(currentObjectMap);
			runnable.run();
		} catch (Exception e) {
			// Only Exception is recorded; an Error passes through uncaught, and clearing then sees
			// null as for a normal return.
			t = e;
			throw e;
		} finally {
			// In restore mode clearValues is never called, so the recorded failure is not handed
			// to the propagations.
			if(!setOldObjectMap) {
				propagationObjectManager.clearValues(t);
			} else {
				propagationObjectManager.setCurrentObjectValues(oldObjectMap);
			}
		}
		
	}
	
	/**
	 * Processes a collection of PropagationObjects:
	 *   1. Sets the given values on the current thread.
	 *   2. Calls the supplier.
	 *   3. Clears the values afterwards.
	 * 
	 * @param supplier the supplier
	 * @param propagationObjectManager the ObjectManager
	 * @param currentObjectMap the current ObjectMap
	 * @param <T> parameter type inherited from supplier
	 * @return the output of the collaborator supplier
	 */
	public static <T> T propagateSupplier(final Supplier<T> supplier,
			final PropagationObjectManager propagationObjectManager,
			final Map<PropagationObject<Object>, Object> currentObjectMap) {
		Throwable t = null;
		try {
			propagationObjectManager.setCurrentObjectValues(currentObjectMap);
			return supplier.get();
		} catch (Exception e) {
			t = e;
			throw e;
		} finally {
			// Each propagation is cleared directly instead of through clearValues;
			// Optional.ofNullable turns the null of a normal return into an empty Optional.
			for(PropagationObject propagationObject : propagationObjectManager.getPropagations()) {
				propagationObject.clear(Optional.ofNullable(t));
			}
		}
	}
	
	/**
	 * Processes a collection of PropagationObjects:
	 *   1. Sets the given values on the current thread.
	 *   2. Calls the callable.
	 *   3. Clears the values afterwards.
	 * 
	 * @param callable the callable
	 * @param propagationObjectManager the ObjectManager
	 * @param currentObjectMap the current ObjectMap
	 * @param <T> parameter type inherited from callable
	 * @return the output of the collaborator callable
	 * @throws Exception for compatibility exception
	 */
	public static <T> T propagate(final Callable<T> callable,
			final PropagationObjectManager propagationObjectManager,
			final Map<PropagationObject<Object>, Object> currentObjectMap) throws Exception {
		Throwable t = null;
		try {
			propagationObjectManager.setCurrentObjectValues(currentObjectMap);
			return callable.call();
		} catch (Exception e) {
			t = e;
			throw e;
		} finally {
			// Clearing runs whether the call returned or threw, so no value set above stays on a
			// pooled thread.
			for(PropagationObject propagationObject : propagationObjectManager.getPropagations()) {
				propagationObject.clear(Optional.ofNullable(t));
			}
		}
		
	}
	
}
