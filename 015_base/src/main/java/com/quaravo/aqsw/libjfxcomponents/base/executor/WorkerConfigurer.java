package com.quaravo.aqsw.libjfxcomponents.base.executor;

import javafx.concurrent.Worker;

/**
 * This class allows you to set the property values of the ['Worker'][javafx.concurrent.Worker] type element.
 *
 * @param <T> Return value of the asynchronous operation.
 */
public interface WorkerConfigurer<T> {

    /**
     * This method will allow setting the property values of the ['Worker'][javafx.concurrent.Worker] type element received by parameter.
     *
     * @param worker
     *            ['Worker'][javafx.concurrent.Worker] type element whose value of their properties will be established.
     */
    void configure(Worker<T> worker);

}
