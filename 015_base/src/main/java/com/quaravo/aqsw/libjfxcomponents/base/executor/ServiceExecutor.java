package com.quaravo.aqsw.libjfxcomponents.base.executor;

import com.quaravo.aqsw.libjfxcomponents.base.executor.callback.OnFailed;
import com.quaravo.aqsw.libjfxcomponents.base.executor.callback.OnSucceeded;

/**
 * Class that will allow us to execute operations of type {@link CallableTask<T>} asynchronously.
 */
public interface ServiceExecutor {

    /**
     * This method will allow us to execute a asynchronous callable task (['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]).<br>
     * Also, it will allow configure the {@link Worker<T>} and the management of the different states of {@link ExecutionResult<T>}.
     * It will have as parameters the following:
     *
     * @param callableTask
     *            Operation that will be executed asynchronously.
     * @param configurer
     *            Configuration of the different properties of the {@link Worker<T>}.
     * @param control
     *            Management of the different states of the {@link ExecutionResult<T>}.
     * @param listeners
     *            Listeners for the {@link Worker<T>} execution.
     * @param <T>
     *            Return value of the asynchronous operation.
     * @return The {@link ExecutionResult<T>} object related to the execution.
     */
    <T> ExecutionResult<T> execute(CallableTask<T> callableTask, WorkerConfigurer<T> configurer,
            ExecutionStateControl<T> control, WorkerListener... listeners);

    /**
     * This method will allow us to execute a asynchronous callable task ( ['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]).<br>
     * Also, it will allow the management of the different states of {@link ExecutionResult<T>}.
     * It will have as parameters the following:
     *
     * @param callableTask
     *            Operation that will be executed asynchronously.
     * @param onSucceeded
     *            Method that will be executed when the asynchronous callable task has been successfully completed.
     * @param onFailed
     *            Method that will be executed whenever the asynchronous callable task fails.
     * @param listeners
     *            Listeners for the {@link Worker<T>} execution.
     * @param <T>
     *            Return value of the asynchronous operation.
     * @return The {@link ExecutionResult<T>} object related to the execution.
     */
    <T> ExecutionResult<T> execute(CallableTask<T> callableTask, OnSucceeded<T> onSucceeded, OnFailed onFailed,
            WorkerListener... listeners);

}
