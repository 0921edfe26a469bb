package com.quaravo.aqsw.framework.desktop.core.application.events;

import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;

import org.springframework.context.ApplicationEvent;

/**
 * Spring event whose source is the session manager handed to the constructor.
 */
public class ApplicationUserLogoutImpersonationEvent extends ApplicationEvent {
    /** Unique identifier used to verify version validation. */
    private static final long serialVersionUID = 6583024963807012374L;

    /**
     * ApplicationUserLogoutImpersonationEvent constructor set source property.
     * @param sessionManager Session manager
     */
    public ApplicationUserLogoutImpersonationEvent(final SessionManager sessionManager) {
        // Fails with IllegalArgumentException if the session manager is null.
        super(sessionManager);
    }

    /**
     * Method to get the Session Manager.
     *
     * @return Session manager
     */
    public SessionManager getSessionManager() {
        // Returns null on a deserialized copy, since the source is transient.
        return (SessionManager) getSource();
    }
}
