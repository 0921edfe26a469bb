package com.quaravo.aqsw.libjfxcomponents.base.executor.statecontrol;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.callback.OnFailed;
import com.quaravo.aqsw.libjfxcomponents.base.executor.callback.OnSucceeded;

import javafx.concurrent.WorkerStateEvent;

/**
 * This class is an {@link ExecutionStateControl<T>} implementation. This class will be in charge of linking an {@link OnSucceeded<T>} and {@link OnFailed} callbacks for the different states
 * of the current execution of an {@link ExecutionResult<T>}.
 *
 * @param <T> Return type of the current execution of an {@link ExecutionResult<T>}.
 */
public class SimpleExecutionStateControl<T> implements ExecutionStateControl<T> {

    /**
     * The method that will be executed when the current task execution of an {@link ExecutionResult<T>} is successful.
     */
    private final OnSucceeded<T> onSucceeded;

    /**
     * The method that will be executed when the current task execution of an {@link ExecutionResult<T>} fails.
     */
    private final OnFailed onFailed;

    /**
     * Default constructor for this {@link SimpleExecutionStateControl<T>} object. It will have as parameters the following:
     *
     * @param onSucceeded
     *            Object of type {@link OnSucceeded<T>}.
     * @param onFailed
     *            Object of type {@link OnFailed}.
     */
    public SimpleExecutionStateControl(final OnSucceeded<T> onSucceeded, final OnFailed onFailed) {
        super();
        // Either callback may be null. The null checks below then skip that state without error.
        this.onSucceeded = onSucceeded;
        this.onFailed = onFailed;
    }

    /**
     * This method will be executed when the {@link Worker<T>} has been successfully completed. It will have as parameters the following:
     *
     * @param workerStateEvent
     *            Event information of the {@link Worker<T>}.
     * @param result
     *            Return value of the {@link Worker<T>}.
     */
    @Override
    public void onSucceeded(final WorkerStateEvent workerStateEvent, final T result) {
        // With no success callback, a successful result is ignored. The event argument is never
        // passed on.
        if (this.onSucceeded != null) {
            this.onSucceeded.run(result);
        }
    }

    /**
     * This method will be executed when the {@link Worker<T>} execution fails. It will have as parameters the following:
     *
     * @param workerStateEvent
     *            Event information of the {@link Worker<T>}.
     * @param exception
     *            Exception in case of failed {@link Worker<T>}.
     */
    @Override
    public void onFailed(final WorkerStateEvent workerStateEvent, final Throwable exception) {
        // With no failure callback, the exception is ignored here and not rethrown. onCancelled
        // and onRunning keep the interface's empty defaults, so those states are always ignored.
        if (this.onFailed != null) {
            this.onFailed.run(exception);
        }
    }

}
