package com.quaravo.aqsw.framework.desktop.core.application.events;

import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;

import org.springframework.context.ApplicationEvent;

/**
 * Class that identifies the Initialized Application Event obtained from the publisher bean in
 * the ApplicationContext.
 */
public class ApplicationInitializedEvent extends ApplicationEvent {
    /** Unique identifier used to verify version validation. */
    private static final long serialVersionUID = 6583024963807012374L;

    /**
     * ApplicationInitializedEvent constructor set source property.
     * @param sessionManager Session manager
     */
    public ApplicationInitializedEvent(final SessionManager sessionManager) {
        // A null session manager is rejected here with IllegalArgumentException by EventObject.
        super(sessionManager);
    }

    /**
     * Method to get the Session Manager.
     *
     * @return Session manager
     */
    public SessionManager getSessionManager() {
        // The cast holds because the only constructor takes a SessionManager; after
        // deserialization the transient source is null.
        return (SessionManager) getSource();
    }
}
