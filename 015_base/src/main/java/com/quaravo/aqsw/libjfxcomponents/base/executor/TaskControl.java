package com.quaravo.aqsw.libjfxcomponents.base.executor;

/**
 * This class allows you to verify and monitor the states of an asynchronous operation (['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]).
 */
public interface TaskControl {

    /**
     * This method will allow us to verify if the current asynchronous task (['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]) has been canceled.
     *
     * @return true if it has been canceled, otherwise, false.
     */
    boolean isCancelled();

    /**
     * This method will allow us to update the ratio of progress of the current asynchronous task (['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]).
     * It will have as parameters the following:
     *
     * @param percentage
     *            The value with the completed percentage of the current asynchronous task.
     * @param total
     *            The total value that represents the percentage of the current asynchronous task.
     */
    void updateProgress(double percentage, double total);

    /**
     * This method will allow us to update the ratio of progress of the current asynchronous task (['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]).
     * It will have as parameters the following:
     *
     * @param percentage
     *            The value with the completed percentage of the current asynchronous task.
     * @param total
     *            The total value that represents the percentage of the current asynchronous task.
     */
    void updateProgress(long percentage, long total);

    /**
     * This method will allow us to update the title of the current asynchronous task (['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]).
     * It will have as parameters the following:
     *
     * @param title
     *            The new title of the current asynchronous task.
     */
    void updateTitle(String title);

    /**
     * This method will allow us to update the message of the current asynchronous task (['CallableTask'][com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask<T>]).
     * It will have as parameters the following:
     *
     * @param message
     *            The new message of the current asynchronous task.
     */
    void updateMessage(String message);

}
