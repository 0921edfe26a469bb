package com.quaravo.aqsw.framework.common.utils.threads;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool executor builder used to define properties for a {@link ThreadPoolExecutor} instance by
 * value object {@link ThreadPoolExecutorProperties}
 *
 * @see #getInstance(ThreadPoolExecutorProperties) to get an instance of this builder
 */
public class ThreadPoolExecutorBuilder {

	private final ThreadPoolExecutorProperties configuration;

	private ThreadPoolExecutorBuilder(ThreadPoolExecutorProperties configuration) {
		this.configuration = configuration;
	}

	/**
	 * @param configuration with the properties to set in the builder
	 *
	 * @return an instance of this builder
	 */
	public static ThreadPoolExecutorBuilder getInstance(ThreadPoolExecutorProperties configuration) {
		return new ThreadPoolExecutorBuilder(configuration);
	}

	/**
	 * @return a {@link ThreadPoolExecutor} instance built from the given properties
	 */
	public ThreadPoolExecutor build() {

		return buildByType(false);

	}

	/**
	 * @return a {@link ScheduledThreadPoolExecutor} instance built from the given properties
	 */
	public ScheduledThreadPoolExecutor buildScheduled() {

		// The cast always holds, because buildByType(true) only creates a
		// ScheduledThreadPoolExecutor.
		return (ScheduledThreadPoolExecutor) buildByType(true);

	}

	/**
	 * Core and maximum sizes have no default. They are checked first, so a missing one fails with
	 * a NullPointerException naming the field rather than a bare unboxing error.
	 */
	private ThreadPoolExecutor buildByType(boolean isScheduled) {

		//noinspection ConstantConditions
		validateNonDefaultButRequiredConfiguration(
				"corePoolSize", configuration.getCorePoolSize(),
				"maximumPoolSize", configuration.getMaximumPoolSize());

		// With the default format, %d gets a per-factory counter from 0, e.g.
		// amiga-default-thread-pool-0.
		ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat(configuration.getNameFormat()).setDaemon(
				configuration.isDaemonThreads()).build();

		// 0 means direct handoff: a task needs a free or new thread up to maximumPoolSize, or it
		// is rejected. A positive value bounds the buffer, and a negative one makes
		// ArrayBlockingQueue throw.
		int capacity = configuration.getQueueSize();
		BlockingQueue<Runnable> workQueue;
		if (capacity == 0) {
			workQueue = new SynchronousQueue<>();
		} else {
			workQueue = new ArrayBlockingQueue<>(capacity);
		}

		// Scheduled executors get the maximum pool size and keep-alive time through setters
		ThreadPoolExecutor threadPoolExecutor;
		if (!isScheduled) {
			// This constructor throws IllegalArgumentException if core is negative, maximum is not
			// positive or maximum is below core.
			threadPoolExecutor = new ThreadPoolExecutor(configuration.getCorePoolSize(),
					configuration.getMaximumPoolSize(),
					configuration.getKeepAliveTime().toMillis(),
					TimeUnit.MILLISECONDS,
					workQueue,
					threadFactory);
		} else {
			threadPoolExecutor = new ScheduledThreadPoolExecutor(configuration.getCorePoolSize(), threadFactory);
			threadPoolExecutor.setMaximumPoolSize(configuration.getMaximumPoolSize());
			threadPoolExecutor.setKeepAliveTime(configuration.getKeepAliveTime().toMillis(), TimeUnit.MILLISECONDS);
		}

		// Keep-alive is cut to whole milliseconds, so a sub-millisecond value becomes 0, and
		// enabling core time-out with 0 keep-alive throws IllegalArgumentException.
		threadPoolExecutor.allowCoreThreadTimeOut(configuration.isAllowCoreThreadTimeout());

		threadPoolExecutor.setRejectedExecutionHandler(configuration.getRejectedExecutionPolicy()
				.getRejectedExecutionHandler());

		return threadPoolExecutor;

	}

	/**
	 * Arguments alternate name, value; an odd count throws.
	 */
	private void validateNonDefaultButRequiredConfiguration(Object... nameValuePairs) {

		MapUtils.toMap(nameValuePairs).forEach((name, value) -> Objects.requireNonNull(value, () -> name
				+ " should not be null"));

	}

}
