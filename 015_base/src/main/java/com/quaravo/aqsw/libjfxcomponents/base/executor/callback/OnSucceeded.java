package com.quaravo.aqsw.libjfxcomponents.base.executor.callback;

/**
 * This class represents a method that will be executed when the callable task has been successfully completed.
 */
@FunctionalInterface
public interface OnSucceeded<T> {

    /**
     * This method will be executed when the callable task has been successfully completed.
     *
     * @param result
     *            Return value of the callable task.
     */
    void run(T result);

}
