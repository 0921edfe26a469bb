/*
 * Supplies Spring's async support with an executor that is resolved only when getAsyncExecutor is
 * called, wrapped in a ConcurrentTaskExecutor that passes each submitted task through one composed
 * decorator. The constructor folds the decorator list into that single decorator once, while each
 * getAsyncExecutor call asks the supplier again and builds a new wrapper around whatever it
 * returns. Uncaught exceptions from async methods are rethrown as AsyncException carrying the
 * invocation arguments.
 */
package com.quaravo.aqsw.framework.common.async.autoconfigure;

import com.quaravo.aqsw.framework.common.async.exception.AsyncException;
import com.quaravo.aqsw.framework.common.async.task.ComposedTaskDecorator;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.core.task.AsyncListenableTaskExecutor;
import org.springframework.core.task.TaskDecorator;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.concurrent.ConcurrentTaskExecutor;

/**
 * Implements AsyncConfigurer to provide an instance of AsyncListenableTaskExecutor.
 * It accepts a list of TaskDecorators that will be applied to the AsyncListenableTaskExecutor.
 * It also accepts a supplier for the underlying executor to be used by the AsyncListenableTaskExecutor.
 */
public class DeferredAsyncConfigurer implements AsyncConfigurer {

    private Supplier<Executor> executorProvider;
    private TaskDecorator taskDecorator;

    public DeferredAsyncConfigurer(Supplier<Executor> executorProvider,
                                   List<TaskDecorator> taskDecorators) {
        this.executorProvider = executorProvider;
        this.taskDecorator = composeTaskDecorators(taskDecorators);
    }

    @Override
    public AsyncListenableTaskExecutor getAsyncExecutor() {
        return buildAsyncListenableTaskExecutor();
    }

    @Override
    public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
        return (ex, method, params) -> {
            // The original throwable becomes the cause and the method arguments travel along as
            // params.
            throw new AsyncException("Uncaught async error", ex, params);
        };
    }

    private TaskDecorator composeTaskDecorators(List<TaskDecorator> taskDecorators) {
        return new ComposedTaskDecorator(taskDecorators);
    }

    private AsyncListenableTaskExecutor buildAsyncListenableTaskExecutor() {
        // Resolving the executor here rather than in the constructor lets this configurer be
        // created before the executor bean exists.
        Executor executor = executorProvider.get();
        ConcurrentTaskExecutor concurrentTaskExecutor = new ConcurrentTaskExecutor(executor);
        // Decorators apply in list order; with an empty list tasks pass through undecorated.
        concurrentTaskExecutor.setTaskDecorator(taskDecorator);
        return concurrentTaskExecutor;
    }
}
