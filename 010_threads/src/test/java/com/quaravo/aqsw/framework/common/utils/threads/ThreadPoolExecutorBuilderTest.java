/*
 * Builds a one-thread pool from ThreadPoolExecutorProperties and checks that the sizes, the thread
 * name format and the log-and-discard rejection policy are applied. A blocking first task holds
 * the only thread so that a second task is rejected. The test then confirms that execute did not
 * throw and that the rejected task never ran.
 */
package com.quaravo.aqsw.framework.common.utils.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorProperties.RejectExecutionPolicy;
import com.quaravo.aqsw.framework.common.utils.threads.policy.LogAndDiscardRejectedPolicy;

class ThreadPoolExecutorBuilderTest {

	@Test
	void buildsThePoolFromThePropertiesAndDiscardsWhatTheFullPoolRejects() throws Exception {
		ThreadPoolExecutorProperties properties = new ThreadPoolExecutorProperties();
		properties.setCorePoolSize(1);
		properties.setMaximumPoolSize(1);
		properties.setNameFormat("test-pool-%d");
		properties.setRejectedExecutionPolicy(RejectExecutionPolicy.LOG_AND_DISCARD);

		ThreadPoolExecutor pool = ThreadPoolExecutorBuilder.getInstance(properties).build();
		try {
			assertEquals(1, pool.getCorePoolSize());
			assertEquals(1, pool.getMaximumPoolSize());
			assertTrue(pool.getRejectedExecutionHandler() instanceof LogAndDiscardRejectedPolicy);

			// There are two latches. started tells the test that the worker is busy, and release
			// lets the worker finish once the second task has been offered.
			CountDownLatch release = new CountDownLatch(1);
			CountDownLatch started = new CountDownLatch(1);
			// A one-element array lets the lambda pass the thread name back, because a lambda can
			// only capture effectively final locals.
			String[] threadName = new String[1];
			pool.execute(() -> {
				threadName[0] = Thread.currentThread().getName();
				started.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
			assertTrue(started.await(5, TimeUnit.SECONDS));
			// With the format test-pool-%d, the first thread gets index 0, so the builder numbers
			// threads from 0.
			assertEquals("test-pool-0", threadName[0]);

			// the only thread is busy and the queue size is 0: the task is discarded, not thrown
			AtomicBoolean ran = new AtomicBoolean();
			pool.execute(() -> ran.set(true));
			release.countDown();
			// shutdown followed by awaitTermination waits for the blocked task to finish, so ran
			// is read only after any task that could have run has run.
			pool.shutdown();
			assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
			assertFalse(ran.get());
		} finally {
			// Stops the worker even if an assertion fails before release is counted down;
			// shutdownNow interrupts the waiting task, which leaves its await through the catch.
			pool.shutdownNow();
		}
	}

}
