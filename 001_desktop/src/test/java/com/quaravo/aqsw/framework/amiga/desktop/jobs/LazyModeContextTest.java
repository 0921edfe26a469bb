package com.quaravo.aqsw.framework.amiga.desktop.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaravo.aqsw.framework.common.core.beans.GracefulShutdown;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Bean init modes, async listeners and graceful shutdown, with only the shutdown bean eager.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LazyModeContextTest {

    private static ConfigurableApplicationContext context;

    @BeforeAll
    static void start() {
        context = JobsApplication.start("gracefulShutdown",
                "--amiga.common.core.graceful-shutdown.enabled=true",
                "--amiga.common.core.graceful-shutdown.readiness-period-seconds=1",
                "--amiga.common.core.graceful-shutdown.readiness-failure-threshold=1",
                "--amiga.common.core.graceful-shutdown.readiness-timeout-seconds=0");
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    @Order(1)
    void beansAreLazyUnlessTheirNameMatchesTheEagerPattern() {
        ConfigurableListableBeanFactory beanFactory = context.getBeanFactory();
        assertTrue(beanFactory.getBeanDefinition("jobsService").isLazyInit());
        assertFalse(beanFactory.containsSingleton("jobsService"));
        assertTrue(beanFactory.containsSingleton("gracefulShutdown"));
    }

    @Test
    @Order(2)
    void asyncListenersGetEventsOnTheirPools() throws Exception {
        JobsApplication.JobsEvent event = new JobsApplication.JobsEvent(this);
        context.publishEvent(event);
        assertTrue(event.received.await(10, TimeUnit.SECONDS));
        assertTrue(event.threads.get("method").startsWith("jobs-events-"), event.threads.toString());
        assertTrue(event.threads.get("bean").startsWith("amiga-async-"), event.threads.toString());
    }

    @Test
    @Order(3)
    void closingWaitsForTheReadinessProbe() {
        GracefulShutdown shutdown = context.getBean(GracefulShutdown.class);
        long start = System.nanoTime();
        context.close();
        assertTrue(shutdown.isShutdownStarted());
        assertTrue(System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(1));
    }
}
