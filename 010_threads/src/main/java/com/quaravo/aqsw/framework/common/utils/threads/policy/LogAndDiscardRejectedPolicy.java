package com.quaravo.aqsw.framework.common.utils.threads.policy;

import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A discard policy that logs (WARN) the rejected task
 *
 */
public class LogAndDiscardRejectedPolicy extends java.util.concurrent.ThreadPoolExecutor.DiscardPolicy {

	private static final Logger LOG = LoggerFactory.getLogger(LogAndDiscardRejectedPolicy.class);

	/**
	 * logs (WARN) the task and executor to discard
	 *
	 * @param r a {@link Runnable} with the rejected task
	 * @param e the {@link ThreadPoolExecutor} that rejects the task
	 */
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		// Both toString calls always run, so a null task throws here; the executor text includes
		// its pool and queue counts.
		LOG.warn("Task " + r.toString() + " discarded from " + e.toString());
		// The parent drops the task silently: it never runs and the caller gets no exception.
		super.rejectedExecution(r, e);

	}


}
