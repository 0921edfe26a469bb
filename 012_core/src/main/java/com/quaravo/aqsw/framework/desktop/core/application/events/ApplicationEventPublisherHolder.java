package com.quaravo.aqsw.framework.desktop.core.application.events;

import org.springframework.context.ApplicationEventPublisher;

/**
 * This holder provides access to an instance of {@link ApplicationEventPublisher}.
 */
public final class ApplicationEventPublisherHolder {
	
	/** Application event publisher. */
    private static ApplicationEventPublisher applicationEventPublisher;
    
    /**
     * Default constructor.
     */
    private ApplicationEventPublisherHolder() {
    	
    }
    
    /**
     * Sets application event publisher.
     * @param applicationEventPublisher Application event publisher
     */
    public static void setApplicationEventPublisher(final ApplicationEventPublisher applicationEventPublisher) {
		// This is a single static slot with no synchronization, so the last call wins.
		ApplicationEventPublisherHolder.applicationEventPublisher = applicationEventPublisher;
	}
    
    /**
     * Returns {@link ApplicationEventPublisher} instance.
     * 
     * @return application event publisher.
     */
    public static ApplicationEventPublisher getApplicationEventPublisher() {
		// Returns null until setApplicationEventPublisher has been called, so callers must make
		// sure it is set at startup.
		return applicationEventPublisher;
	}
    
}
