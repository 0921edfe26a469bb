package com.quaravo.aqsw.libjfxcomponents.base.executor;

import com.quaravo.aqsw.libjfxcomponents.base.executor.support.SimpleServiceExecutor;

/**
 * Class that will allow us to set up both the lifting and the offloading of a class that implements the ['ServiceExecutor'][com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor] interface.
 */
public final class ServiceExecutorContext {

    /** The internal 'ServiceExecutor' implementation. */
    private static ServiceExecutor serviceExecutor = new SimpleServiceExecutor();

    /** Private constructor. */
    private ServiceExecutorContext() {
        super();
    }

    /**
     * This method will allow us to return the internal 'ServiceExecutor' implementation.
     *
     * @return The internal 'ServiceExecutor' implementation.
     */
    public static ServiceExecutor getServiceExecutor() {
        // Returns whatever was set last, or the SimpleServiceExecutor created when the class was
        // initialised.
        return serviceExecutor;
    }

    /**
     * This method will allow us to modify the internal 'ServiceExecutor' implementation.
     *
     * @param serviceExecutor
     *            'ServiceExecutor' implementation that will be set.
     */
    public static void setServiceExecutor(final ServiceExecutor serviceExecutor) {
        // Replaces the one static instance seen by every later getServiceExecutor caller. No null
        // check is made, so null is stored and returned as is.
        ServiceExecutorContext.serviceExecutor = serviceExecutor;
    }

}
