package com.quaravo.aqsw.framework.common.core.processor;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.util.StopWatch;

/**
 * 
 * The Class TimeWatchBeanPostProcessor.
 */
public class TimeWatchBeanPostProcessor implements BeanPostProcessor, ApplicationListener<ContextRefreshedEvent> {
    
    /** The stop watch. */
    private StopWatch stopWatch;

    /** The per-bean stop watch of the current thread, used after refresh. */
    private final ThreadLocal<StopWatch> beanWatch = new ThreadLocal<StopWatch>();
    
    /**
     * Set on the first ContextRefreshedEvent. After that, each bean gets its own StopWatch.
     */
    private boolean init = false;

    /**
     * The Constructor.
     */
    public TimeWatchBeanPostProcessor() {
        stopWatch = new StopWatch("SPRING INIT");
    }

    /**
     * {@inheritDoc}
     * 
     * @see
     * org.springframework.beans.factory.config.BeanPostProcessor#postProcessBeforeInitialization
     * (java.lang.Object, java.lang.String)
     */
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {

    	// After refresh, each bean is timed by its own watch held for the current thread.
    	if (init) {
    		StopWatch watch = new StopWatch("SPRING BEAN INIT [" + beanName + "] " + bean.getClass().toString());
    		watch.start("[" + beanName + "] " + bean.getClass().toString());
    		beanWatch.set(watch);
    		return bean;
    	}
    	// Before refresh, one watch records a task per bean. A bean initialized while another is
    	// being timed gets no task of its own.
    	if (!stopWatch.isRunning()) {
            stopWatch.start("[" + beanName + "] " + bean.getClass().toString());
        }

        return bean;
    }

    /**
     * {@inheritDoc}
     * 
     * @see
     * org.springframework.beans.factory.config.BeanPostProcessor#postProcessAfterInitialization(
     * java.lang.Object, java.lang.String)
     */
    @Override
    public Object postProcessAfterInitialization(final Object bean, final String beanName) throws BeansException {
        if (init) {
            StopWatch watch = beanWatch.get();
            beanWatch.remove();
            if (watch != null && watch.isRunning()) {
                watch.stop();
                System.out.println(watch.shortSummary());
            }
            return bean;
        }

        if (stopWatch.isRunning()) {
            stopWatch.stop();
            // Per-bean summaries are printed only after refresh.
            if (init)
            System.out.println(stopWatch.shortSummary());
        }

        return bean;
    }

    /**
     * On application event.
     *
     * @param event
     *            the event
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Runs on every refresh and prints the startup watch.
        System.out.println(stopWatch.prettyPrint());
        init = true;

    }
}
