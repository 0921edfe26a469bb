/*
 * Immutable holder for the running task's TaskControl, published by the aspect through
 * LongRunningTaskContext.
 */
package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask;

import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;

public class LongRunningTaskContextData {

	private final TaskControl taskControl;

	public LongRunningTaskContextData(final TaskControl taskControl) {
		this.taskControl = taskControl;
	}

	public TaskControl getTaskControl() {
		return taskControl;
	}

}
