package com.quaravo.aqsw.libjfxcomponents.base.executor;

import javafx.concurrent.WorkerStateEvent;

/**
 * Allows you to control the different states of the {@link ExecutionResult<T>}.
 *
 * @param <T> Return value of a {@link CallableTask<T>}.
 */
public interface ExecutionStateControl<T> {

    /**
     * This method will be executed when the {@link Worker<T>} has been successfully completed. It will have as parameters the following:
     *
     * @param workerStateEvent
     *            Event information of the {@link Worker<T>}.
     * @param result
     *            Return value of the {@link Worker<T>}.
     */
    default void onSucceeded(WorkerStateEvent workerStateEvent, final T result) {
        // Is not necessary implement this method.
    }

    /**
     * This method will be executed when the {@link Worker<T>} execution fails. It will have as parameters the following:
     *
     * @param workerStateEvent
     *            Event information of the {@link Worker<T>}.
     * @param exception
     *            Exception in case of failed {@link Worker<T>}.
     */
    default void onFailed(WorkerStateEvent workerStateEvent, final Throwable exception) {
        // Is not necessary implement this method.
    }

    /**
     * This method will be executed when the {@link Worker<T>} execution is canceled. It will have as parameters the following:
     *
     * @param workerStateEvent
     *            Event information of the {@link Worker<T>}.
     */
    default void onCancelled(WorkerStateEvent workerStateEvent) {
        // Is not necessary implement this method.
    }

    /**
     * This method will be executed while the {@link Worker<T>} execution is running.
     *
     * @param workerStateEvent
     *            Event information of the {@link Worker<T>}.
     */
    default void onRunning(WorkerStateEvent workerStateEvent) {
        // Is not necessary implement this method.
    }

}
