package com.quaravo.aqsw.libjfxcomponents.base.executor;

import javafx.concurrent.Worker;

/**
 * This class registers all those events relative to the execution of an instance of the Worker<T> interface.
 */
public interface WorkerListener {

    /**
     * Method that will be executed when the start event of the ['Worker'][javafx.concurrent.Worker] interface has been triggered.
     */
    <T> void onStart(Worker<T> worker);

    /**
     * Method that will be executed when the finish event of the ['Worker'][javafx.concurrent.Worker] interface has been triggered.
     */
    <T> void onFinish(Worker<T> worker);

}
