package com.quaravo.aqsw.framework.amiga.desktop.jobs;

import com.quaravo.aqsw.framework.amiga.desktop.AmigaBootDesktopApplication;
import com.quaravo.aqsw.framework.common.core.beans.ForbbidenBeanValidator;
import com.quaravo.aqsw.framework.common.core.processor.BeanInitModeFactoryPostProcessor;
import com.quaravo.aqsw.framework.common.events.api.AsyncApplicationListener;
import com.quaravo.aqsw.framework.common.events.api.AsyncEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * The program as the common parts see it: the boot annotation, the parts' spring.factories and a
 * few beans of its own.
 */
@AmigaBootDesktopApplication
public class JobsApplication {

    /**
     * Starts the program in the desktop's bean mode: lazy, but for the beans whose names match.
     */
    static ConfigurableApplicationContext start(final String eagerBeanNames, final String... args) {
        BeanInitModeFactoryPostProcessor.setDefaultLazyInit(true);
        BeanInitModeFactoryPostProcessor.setPatternBeanNameEager(eagerBeanNames);
        try {
            return new SpringApplicationBuilder(JobsApplication.class).web(WebApplicationType.NONE).run(args);
        } finally {
            BeanInitModeFactoryPostProcessor.setDefaultLazyInit(null);
            BeanInitModeFactoryPostProcessor.setPatternBeanNameEager(null);
        }
    }

    @Bean
    public static ForbbidenBeanValidator forbbidenBeanValidator() {
        return new ForbbidenBeanValidator(Forbidden.class);
    }

    /** Beans of this class are refused. */
    public static class Forbidden {
    }

    /** Each listener notes the thread it got the event on. */
    public static class JobsEvent extends ApplicationEvent {
        final Map<String, String> threads = new ConcurrentHashMap<>();
        final CountDownLatch received = new CountDownLatch(2);

        JobsEvent(final Object source) {
            super(source);
        }

        void received(final String listener) {
            threads.put(listener, Thread.currentThread().getName());
            received.countDown();
        }
    }

    @Component
    public static class PoolMethodListener {
        @AsyncEventListener(threadPoolName = "jobs-events")
        public void on(final JobsEvent event) {
            event.received("method");
        }
    }

    @Component
    public static class ExecutorBeanListener implements AsyncApplicationListener<JobsEvent> {
        @Override
        public String getThreadPoolName() {
            return "amiga.common.async.asyncExecutor";
        }

        @Override
        public void onApplicationEvent(final JobsEvent event) {
            event.received("bean");
        }
    }
}
