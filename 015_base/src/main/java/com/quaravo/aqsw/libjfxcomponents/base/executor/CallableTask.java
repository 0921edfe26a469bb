package com.quaravo.aqsw.libjfxcomponents.base.executor;

import java.util.concurrent.Future;

/**
 * This class represents an operation that will be executed asynchronously.
 *
 * @param <T> Return value of the asynchronous operation.
 */
@FunctionalInterface
public interface CallableTask<T> {

    /**
     * It will return the {@link Future<T>} object where the
     * return values of the {@link CallableTask<T>} will be stored.<br>
     * In addition, it will receive the {@link TaskControl} object for
     * control and monitoring values of the execution.
     *
     * @param taskControl the object for monitoring the task for their execution.
     * @return the return values of the execution.
     */
    Future<T> call(TaskControl taskControl);

}
