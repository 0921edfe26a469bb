package com.quaravo.aqsw.framework.common.events.api;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * A listener whose events are delivered on the thread pool it names.
 *
 * @param <E> the event type
 */
public interface AsyncApplicationListener<E extends ApplicationEvent> extends ApplicationListener<E> {

    /**
     * @return name of a pool under amiga.common.core.events.thread-pools, or of an Executor bean
     */
    String getThreadPoolName();

}
