package com.quaravo.aqsw.framework.common.events.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.event.EventListener;

/**
 * An event listener method whose events are delivered on the thread pool it names.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@EventListener
public @interface AsyncEventListener {

    /**
     * @return name of a pool under amiga.common.core.events.thread-pools, or of an Executor bean
     */
    String threadPoolName();

}
