package com.quaravo.aqsw.framework.desktop.core.application.events;

import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;

import org.springframework.context.ApplicationEvent;

/**
 * Class that identifies the Application user impersonation event obtained from the publisher bean in
 * the ApplicationContext.
 */
public class ApplicationUserImpersonationEvent extends ApplicationEvent {

    /** Unique identifier used to verify version validation. */
    private static final long serialVersionUID = 6583024963807012374L;

    /**
     * ApplicationUserImpersonationEvent constructor set source property.
     * @param sessionManager Session manager 
     */
    public ApplicationUserImpersonationEvent(final SessionManager sessionManager) {
        // EventObject throws IllegalArgumentException for a null source, so the session manager is
        // mandatory.
        super(sessionManager);
    }

    /**
     * Method to get the Session Manager.
     *
     * @return Session manager
     */
    public SessionManager getSessionManager() {
        // The constructor only accepts a SessionManager, so this cast matches; a deserialized
        // event returns null.
        return (SessionManager) getSource();
    }

}
