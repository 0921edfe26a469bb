package com.quaravo.aqsw.libjfxcomponents.base.executor;

import java.util.concurrent.Future;

import javafx.concurrent.Worker;

/**
 * Result of the execution of a {@link CallableTask<T>}: the {@link Worker<T>} that runs it and the
 * {@link Future<T>} that will hold its return value.
 *
 * @param <T> Return value of the asynchronous operation.
 */
public class ExecutionResult<T> {

    /** The worker that runs the task. */
    private final Worker<T> worker;

    /** The future that holds the return value of the task. */
    private final Future<T> future;

    /**
     * Creates the result of an execution.
     *
     * @param worker
     *            The worker that runs the task.
     * @param future
     *            The future that holds the return value of the task.
     */
    public ExecutionResult(final Worker<T> worker, final Future<T> future) {
        super();
        this.worker = worker;
        this.future = future;
    }

    /**
     * @return the worker that runs the task.
     */
    public Worker<T> getWorker() {
        return worker;
    }

    /**
     * @return the future that holds the return value of the task; {@code get()} waits for the end of the task.
     */
    public Future<T> getFuture() {
        return future;
    }

}
