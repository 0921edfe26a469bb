package com.quaravo.aqsw.framework.common.utils.threads;

import com.quaravo.aqsw.framework.common.utils.threads.policy.LogAndDiscardRejectedPolicy;

import java.time.Duration;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

/**
 * The value object class to store the properties of the thread pool executor
 */
public class ThreadPoolExecutorProperties {

	/**
	 * Threads are named from this, e.g. amiga-default-thread-pool-0, -1.
	 */
	private String nameFormat = "amiga-default-thread-pool-%d";
	/**
	 * Core and maximum have no default; the builder rejects null for either.
	 */
	private Integer corePoolSize;
	private Integer maximumPoolSize;
	/**
	 * Applied in milliseconds by the builder.
	 */
	private Duration keepAliveTime = Duration.ofSeconds(60);
	private Boolean allowCoreThreadTimeout = false;
	/**
	 * 0 selects a SynchronousQueue, so nothing is buffered and, under ABORT, excess tasks throw
	 * once all maximumPoolSize threads are busy.
	 */
	private int queueSize = 0;
	private RejectExecutionPolicy rejectedExecutionPolicy =
			RejectExecutionPolicy.ABORT;
	private Boolean daemonThreads = false;

	public Integer getCorePoolSize() {
		return corePoolSize;
	}

	public void setCorePoolSize(final Integer corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	public Integer getMaximumPoolSize() {
		return maximumPoolSize;
	}

	public void setMaximumPoolSize(final Integer maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}

	public Duration getKeepAliveTime() {
		return keepAliveTime;
	}

	public void setKeepAliveTime(final Duration keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	public Boolean isAllowCoreThreadTimeout() {
		return allowCoreThreadTimeout;
	}

	/**
	 * Null is accepted here but the builder unboxes the value, so it fails at build time.
	 */
	public void setAllowCoreThreadTimeout(final Boolean allowCoreThreadTimeout) {
		this.allowCoreThreadTimeout = allowCoreThreadTimeout;
	}

	public RejectExecutionPolicy getRejectedExecutionPolicy() {
		return rejectedExecutionPolicy;
	}

	public void setRejectedExecutionPolicy(final RejectExecutionPolicy rejectedExecutionPolicy) {
		this.rejectedExecutionPolicy = rejectedExecutionPolicy;
	}

	public void setDaemonThreads(final Boolean daemonThreads) {
		this.daemonThreads = daemonThreads;
	}

	public Boolean isDaemonThreads() {
		return daemonThreads;
	}

	public String getNameFormat() {
		return nameFormat;
	}

	public void setNameFormat(String nameFormat) {
		this.nameFormat = nameFormat;
	}

	public Integer getQueueSize() {
		return queueSize;
	}

	/**
	 * The field is an int, so passing null throws NullPointerException here.
	 */
	public void setQueueSize(Integer queueSize) {
		this.queueSize = queueSize;
	}

	/**
	 * The possible preset policies to handle a rejected execution
	 */
	public enum RejectExecutionPolicy {

		/**
		 * Throws a rejected execution exception for the rejected task
		 */
		ABORT(ThreadPoolExecutor.AbortPolicy::new),
		/**
		 * Tells to run in the caller thread the rejected task
		 */
		CALLER_RUNS(ThreadPoolExecutor.CallerRunsPolicy::new),
		/**
		 * Tells to discard the rejected task
		 */
		DISCARD(ThreadPoolExecutor.DiscardPolicy::new),
		/**
		 * Logs and discards the rejected task
		 */
		LOG_AND_DISCARD(LogAndDiscardRejectedPolicy::new);

		/**
		 * A supplier rather than one shared instance, so every executor gets its own handler.
		 */
		private final Supplier<RejectedExecutionHandler> rejectedExecutionHandler;

		RejectExecutionPolicy(final Supplier<RejectedExecutionHandler> rejectedExecutionHandler) {
			this.rejectedExecutionHandler = rejectedExecutionHandler;
		}

		/**
		 * @return the corresponding implementation of the preset policy
		 */
		public RejectedExecutionHandler getRejectedExecutionHandler() {
			// Returns a new handler on each call.
			return rejectedExecutionHandler.get();
		}

	}

}
