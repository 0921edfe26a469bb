/*
 * Routes Spring application listeners to separate multicasters. Synchronous listeners go to the
 * supplied multicaster, and asynchronous ones go to one SimpleApplicationEventMulticaster per
 * named thread pool. The pool name comes from an AsyncApplicationListener or from
 * @AsyncEventListener on an annotated listener method. Pools are created on first use and cached
 * by name, either from configured ThreadPoolExecutorProperties or from an Executor bean of that
 * name. Each event is published first to the synchronous multicaster and then to every pool
 * multicaster. Removals go to all of them because where a listener was placed is not recorded.
 */
package com.quaravo.aqsw.framework.common.core.events;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.common.events.api.AsyncApplicationListener;
import com.quaravo.aqsw.framework.common.events.api.AsyncEventListener;
import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorBuilder;
import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.context.event.ApplicationListenerMethodAdapter;
import org.springframework.context.event.SimpleApplicationEventMulticaster;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotationUtils;

public class DistributiveEventMulticaster implements ApplicationEventMulticaster {

    private static final Logger LOG = LoggerFactory.getLogger(DistributiveEventMulticaster.class);

    /**
     * Used to look up listener beans by name and, for pools without configured properties,
     * Executor beans named after the pool.
     */
    private final BeanFactory bf;
    private final ApplicationEventMulticaster syncEventMulticaster;
    /**
     * Thread pool settings keyed by pool name. A name found here wins over an Executor bean of the
     * same name.
     */
    private final Map<String, ThreadPoolExecutorProperties> poolProperties;
    /**
     * Cache of pool multicasters keyed by pool name. It is read without a lock on the hot path and
     * written only inside the synchronized registerPool, hence the concurrent map.
     */
    private final Map<String, ApplicationEventMulticaster> customEventMulticasters;

    public DistributiveEventMulticaster(final BeanFactory bf,
            final ApplicationEventMulticaster syncEventMulticaster,
            final Map<String, ThreadPoolExecutorProperties> poolProperties) {
        customEventMulticasters = new ConcurrentHashMap<>();
        this.bf = bf;
        this.syncEventMulticaster = syncEventMulticaster;
        this.poolProperties = poolProperties;
    }

    @Override
    public void addApplicationListener(final ApplicationListener listener) {
        // A listener is placed in exactly one multicaster, so it is invoked on that multicaster's
        // executor, or on the caller's thread for the synchronous one.
        final ApplicationEventMulticaster multicaster = getApplicationEventMulticaster(listener);
        multicaster.addApplicationListener(listener);
    }

    public void addApplicationListenerBean(final String listenerBeanName) {
        LOG.debug("Adding listener " + listenerBeanName);
        // The bean is resolved immediately and then routed like any directly added listener.
        addApplicationListener(bf.getBean(listenerBeanName, ApplicationListener.class));
    }

    @Override
    public void removeApplicationListener(final ApplicationListener listener) {
        syncEventMulticaster.removeApplicationListener(listener);
        // The listener may sit in any of the multicasters, so removal is asked of every one.
        customEventMulticasters.entrySet().stream().forEach(e -> e.getValue().removeApplicationListener(listener));
    }

    public void removeApplicationListenerBean(final String listenerBeanName) {
        LOG.debug("Removing listener " + listenerBeanName);
    }

    @Override
    public void removeAllListeners() {
        syncEventMulticaster.removeAllListeners();
        customEventMulticasters.entrySet().stream().forEach(e -> e.getValue().removeAllListeners());
    }

    @Override
    public void multicastEvent(final ApplicationEvent event) {
        // The synchronous listeners finish on the calling thread before any pool multicaster
        // receives the event. The order among pools follows the map's iteration order.
        syncEventMulticaster.multicastEvent(event);
        customEventMulticasters.entrySet().stream().forEach(e -> e.getValue().multicastEvent(event));
    }

    @Override
    public void multicastEvent(final ApplicationEvent event, final ResolvableType eventType) {
        syncEventMulticaster.multicastEvent(event, eventType);
        customEventMulticasters.entrySet().stream().forEach(e -> e.getValue().multicastEvent(event, eventType));
    }

    private ApplicationEventMulticaster getApplicationEventMulticaster(final ApplicationListener listener) {
        // These listeners name their pool directly.
        if (listener instanceof AsyncApplicationListener) {
            final String poolName = ((AsyncApplicationListener) listener).getThreadPoolName();
            // Unlocked lookup first; on a miss, registerPool checks again under its lock.
            ApplicationEventMulticaster result = customEventMulticasters.get(poolName);
            if (result == null) {
                result = registerPool(poolName);
            }
            return result;

        }

        // Annotation-driven listener methods arrive wrapped in ApplicationListenerMethodAdapter.
        // Its private "method" field is read reflectively to see whether the method carries
        // @AsyncEventListener, directly or as a meta-annotation.
        if (listener instanceof ApplicationListenerMethodAdapter) {
            try {
                final Field f = ApplicationListenerMethodAdapter.class.getDeclaredField("method");
                f.setAccessible(true);
                final Method method = (Method) f.get(listener);

                final AsyncEventListener asyncAnnotation = AnnotationUtils.getAnnotation(method,
                        AsyncEventListener.class);
                // An annotated listener without @AsyncEventListener stays synchronous.
                if (asyncAnnotation == null) {
                    return syncEventMulticaster;
                }

                final String poolName = asyncAnnotation.threadPoolName();

                ApplicationEventMulticaster result = customEventMulticasters.get(poolName);
                if (result == null) {
                    result = registerPool(poolName);
                }
                return result;

            } catch (final ReflectiveOperationException e) {
                // Do nothing
            }
        }

        // Reached by plain listeners and when the reflective read fails, which is caught and
        // ignored. In both cases the listener runs synchronously.
        return syncEventMulticaster;

    }

    /**
     * The lock plus the repeated lookup ensure that two threads asking for the same new pool
     * create only one executor and multicaster.
     */
    private synchronized ApplicationEventMulticaster registerPool(final String name) {
        ApplicationEventMulticaster result = customEventMulticasters.get(name);
        if (result == null) {
            final ThreadPoolExecutorProperties properties = poolProperties.get(name);
            if (properties == null) {
                // Without configured properties, the pool name is taken as the bean name of an
                // Executor.
                final Executor executor = bf.getBean(name, Executor.class);
                if (executor == null) {
                    throw new FrameworkException("Error obtaining ApplicationEventMulticaster named " + name);
                } else {
                    result = toApplicationMulticaster(executor);
                    customEventMulticasters.put(name, result);
                }
            } else {
                result = toApplicationMulticaster(properties);
                customEventMulticasters.put(name, result);
            }

        }
        return result;
    }

    private static ApplicationEventMulticaster toApplicationMulticaster(final ThreadPoolExecutorProperties properties) {
        return toApplicationMulticaster(toThreadPoolExecutor(properties));
    }

    private static ApplicationEventMulticaster toApplicationMulticaster(final Executor executor) {
        // Setting a task executor is what makes this multicaster invoke its listeners on the pool
        // instead of the publishing thread.
        final SimpleApplicationEventMulticaster eventMulticaster = new SimpleApplicationEventMulticaster();
        eventMulticaster.setTaskExecutor(executor);
        return eventMulticaster;
    }

    private static ThreadPoolExecutor toThreadPoolExecutor(
            final ThreadPoolExecutorProperties properties) {
        // The builder turns the configured settings into a ThreadPoolExecutor.
        final ThreadPoolExecutorBuilder threadBuilder = ThreadPoolExecutorBuilder.getInstance(properties);
        return threadBuilder.build();
    }

}
