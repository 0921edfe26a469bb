package com.quaravo.aqsw.framework.common.core.autoconfigure;

import javax.annotation.PreDestroy;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Configuration;

import rx.schedulers.Schedulers;

/**
 * Autoconfiguration class for the RxJavaScheduler feature
 *
 */
@Configuration
@ConditionalOnClass(Schedulers.class)
public class RxJavaAutoConfiguration {
	
	/** Shutdowns RxJava's schedulers threads. */
	@PreDestroy
	public void shutdown() {
		// Stops the RxJava shared scheduler threads when this configuration is destroyed, so they
		// do not outlive the context.
		Schedulers.shutdown();
	}

}
