/*
 * Wraps an optional caller-supplied ExecutionStateControl and forwards each worker state event to
 * it, doing nothing when there is none. Before a failure is forwarded, the
 * LongRunningTaskException wrapper added by the aspect is removed.
 */
package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask.execution;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.javafx.longrunningtask.exception.LongRunningTaskException;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;

import javafx.concurrent.WorkerStateEvent;

public class LongRunningTaskStateControl<T> implements ExecutionStateControl<T> {

	private final ExecutionStateControl<T> executionStateControl;

	private final ScreenContext screenContext;

	public LongRunningTaskStateControl(final ScreenContext screenContext,
			final ExecutionStateControl<T> executionStateControl) {
		this.executionStateControl = executionStateControl;
		this.screenContext = screenContext;
	}

	@Override
	public void onSucceeded(final WorkerStateEvent workerStateEvent, final T value) {
		// A null delegate means the caller asked for no state callbacks, so the event is dropped.
		if (this.executionStateControl != null) {
			this.executionStateControl.onSucceeded(workerStateEvent, value);
		}

	}

	@Override
	public void onFailed(final WorkerStateEvent workerStateEvent, final Throwable throwable) {

		// unwrap checked exceptions wrapped by the aspect
		Throwable t = throwable;
		// Example: an IOException thrown by the annotated method arrives as
		// LongRunningTaskException and is forwarded as the IOException; a RuntimeException was
		// never wrapped and passes as is.
		if (t != null && LongRunningTaskException.class.isAssignableFrom(t.getClass())) {
			t = ((LongRunningTaskException) throwable).getCause();
		}

		if (this.executionStateControl != null) {
			this.executionStateControl.onFailed(workerStateEvent, t);
		}
	}

	@Override
	public void onCancelled(final WorkerStateEvent workerStateEvent) {
		if (this.executionStateControl != null) {
			this.executionStateControl.onCancelled(workerStateEvent);
		}

	}

	@Override
	public void onRunning(final WorkerStateEvent workerStateEvent) {
		if (this.executionStateControl != null) {
			this.executionStateControl.onRunning(workerStateEvent);
		}

	}

}
