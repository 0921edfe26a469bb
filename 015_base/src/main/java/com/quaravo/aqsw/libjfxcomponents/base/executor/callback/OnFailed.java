package com.quaravo.aqsw.libjfxcomponents.base.executor.callback;

/**
 * This class represents a method that will be executed in case of failed.
 */
@FunctionalInterface
public interface OnFailed {

    /**
     * This method will be executed in case of failed.
     *
     * @param throwable
     *            Exception produced.
     */
    void run(Throwable throwable);

}
