/*
 * Keeps the running task's context data in a per-thread slot, so code inside a long-running task
 * can read it without extra parameters.
 */
package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask;

public class LongRunningTaskContext {

	private static final ThreadLocal<LongRunningTaskContextData> CONTEXT = new ThreadLocal<LongRunningTaskContextData>();

	public static void set(final LongRunningTaskContextData contextData) {
		CONTEXT.set(contextData);
	}

	public static LongRunningTaskContextData get() {
		return CONTEXT.get();
	}

	public static void remove() {
		CONTEXT.remove();
	}

}
