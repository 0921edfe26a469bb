package com.quaravo.aqsw.libjfxcomponents.base.executor.support;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.callback.OnFailed;
import com.quaravo.aqsw.libjfxcomponents.base.executor.callback.OnSucceeded;
import com.quaravo.aqsw.libjfxcomponents.base.executor.statecontrol.SimpleExecutionStateControl;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;

/**
 * Default {@link ServiceExecutor}: runs each {@link CallableTask<T>} as a JavaFX {@link Task<T>} on an {@link Executor}.
 * The listeners are started before the task, on the JavaFX thread; the state control and the end of the listeners
 * are called on the JavaFX thread too.
 */
public class SimpleServiceExecutor implements ServiceExecutor {

    /** The pool used when no executor is given: daemon threads, so it never keeps the application alive. */
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "service-executor");
        thread.setDaemon(true);
        return thread;
    });

    /** The executor that runs the tasks. */
    private final Executor executor;

    /** Creates an executor that runs the tasks on a shared pool of daemon threads. */
    public SimpleServiceExecutor() {
        this(DEFAULT_EXECUTOR);
    }

    /**
     * Creates an executor that runs the tasks on the given executor.
     *
     * @param executor
     *            The executor that runs the tasks.
     */
    public SimpleServiceExecutor(final Executor executor) {
        super();
        this.executor = executor;
    }

    @Override
    public <T> ExecutionResult<T> execute(final CallableTask<T> callableTask, final WorkerConfigurer<T> configurer,
            final ExecutionStateControl<T> control, final WorkerListener... listeners) {
        final Task<T> task = new CallableTaskWorker<>(callableTask);
        if (configurer != null) {
            configurer.configure(task);
        }
        final WorkerListener[] workerListeners = listeners != null ? listeners : new WorkerListener[0];

        task.addEventHandler(WorkerStateEvent.WORKER_STATE_RUNNING, control::onRunning);
        task.addEventHandler(WorkerStateEvent.WORKER_STATE_SUCCEEDED, event -> {
            finish(task, workerListeners);
            control.onSucceeded(event, task.getValue());
        });
        task.addEventHandler(WorkerStateEvent.WORKER_STATE_FAILED, event -> {
            finish(task, workerListeners);
            control.onFailed(event, task.getException());
        });
        task.addEventHandler(WorkerStateEvent.WORKER_STATE_CANCELLED, event -> {
            finish(task, workerListeners);
            control.onCancelled(event);
        });

        final Runnable start = () -> {
            for (final WorkerListener listener : workerListeners) {
                listener.onStart(task);
            }
            executor.execute(task);
        };
        if (Platform.isFxApplicationThread()) {
            start.run();
        } else {
            Platform.runLater(start);
        }
        return new ExecutionResult<>(task, task);
    }

    @Override
    public <T> ExecutionResult<T> execute(final CallableTask<T> callableTask, final OnSucceeded<T> onSucceeded,
            final OnFailed onFailed, final WorkerListener... listeners) {
        return execute(callableTask, null, new SimpleExecutionStateControl<>(onSucceeded, onFailed), listeners);
    }

    /**
     * Tells every listener that the task has finished.
     *
     * @param task
     *            The finished task.
     * @param listeners
     *            The listeners of the task.
     */
    private static <T> void finish(final Task<T> task, final WorkerListener[] listeners) {
        for (final WorkerListener listener : listeners) {
            listener.onFinish(task);
        }
    }

    /**
     * The JavaFX task that runs a {@link CallableTask<T>} and hands it a {@link TaskControl} bound to itself.
     *
     * @param <T> Return value of the asynchronous operation.
     */
    private static final class CallableTaskWorker<T> extends Task<T> {

        /** The operation to run. */
        private final CallableTask<T> callableTask;

        private CallableTaskWorker(final CallableTask<T> callableTask) {
            super();
            this.callableTask = callableTask;
        }

        @Override
        protected T call() throws Exception {
            final Future<T> future = callableTask.call(new TaskControl() {

                @Override
                public boolean isCancelled() {
                    return CallableTaskWorker.this.isCancelled();
                }

                @Override
                public void updateProgress(final double percentage, final double total) {
                    CallableTaskWorker.this.updateProgress(percentage, total);
                }

                @Override
                public void updateProgress(final long percentage, final long total) {
                    CallableTaskWorker.this.updateProgress(percentage, total);
                }

                @Override
                public void updateTitle(final String title) {
                    CallableTaskWorker.this.updateTitle(title);
                }

                @Override
                public void updateMessage(final String message) {
                    CallableTaskWorker.this.updateMessage(message);
                }
            });
            // A task that gives no future has failed.
            if (future == null) {
                throw new IllegalStateException("The callable task returned no result");
            }
            return future.get();
        }

    }

}
