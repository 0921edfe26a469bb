package com.quaravo.aqsw.framework.common.core.beans;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;

/**
 * Implementation of the {@link GracefulShutdown} interface that waits, based on the
 * readiness probe values, before the Spring Context is closed.
 */
public class GracefulShutdownImpl implements GracefulShutdown {

	/**
	 * Names of the environment variables CoreAutoConfiguration reads first; they override the
	 * matching Spring properties.
	 */
	public static final String READINESS_PERIOD_SECONDS = "READINESS_PERIOD_SECONDS";
	public static final String READINESS_FAILURE_THRESHOLD = "READINESS_FAILURE_THRESHOLD";
	public static final String READINESS_TIMEOUT_SECONDS = "READINESS_TIMEOUT_SECONDS";

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	private final AtomicBoolean isShutdownStarted;
	private final Integer periodSeconds;
	private final Integer failureThreshold;
	private final Integer timeoutSeconds;

	/**
	 * Custom constructor for Graceful Shutdown readiness probe values.
	 * 
	 * @param periodSeconds    the probe period that indicates how often to perform
	 *                         the probe.
	 * @param failureThreshold the retries the kubernetes ReadinessProbe will do
	 *                         until it routes the comunications to other pods
	 * @param timeoutSeconds   the timeout in seconds the kubernetes ReadinessProbe
	 *                         will wait.
	 */
	public GracefulShutdownImpl(
			final Integer periodSeconds, 
			final Integer failureThreshold, 
			final Integer timeoutSeconds) {
		Objects.requireNonNull(periodSeconds, "periodSeconds must not be null");
		Objects.requireNonNull(failureThreshold, "failureThreshold must not be null");
		Objects.requireNonNull(timeoutSeconds, "timeoutSeconds must not be null");

		this.periodSeconds = periodSeconds;
		this.failureThreshold = failureThreshold;
		this.timeoutSeconds = timeoutSeconds;
		this.isShutdownStarted = new AtomicBoolean(false);
	}

	@Override
	@EventListener
	public void run(final ContextClosedEvent event) {
		// getAndSet lets only the first event wait, even when several ContextClosedEvents arrive,
		// including concurrent ones.
		if (!isShutdownStarted.getAndSet(true)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Shutdown signal received");
			}

			// Example: period 10, timeout 1 and threshold 3 give (10 + 1) * 3 = 33 seconds.
			int timeToSleep = (periodSeconds + timeoutSeconds) * failureThreshold;
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format("Waiting for %s seconds before shutting down spring context", timeToSleep));
			}

			try {
				// Blocks the thread publishing the close event, which delays the rest of the
				// context shutdown by this time.
				TimeUnit.SECONDS.sleep(timeToSleep);
			} catch (InterruptedException ex) {
				// An interrupt ends the wait early, and shutdown then continues.
				LOG.error("Error waiting for shutdown", ex);
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("Shutdown started");
			}
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Shutdown signal already received");
			}
		}
	}

	@Override
	public boolean isShutdownStarted() {
		return isShutdownStarted.get();
	}

}
