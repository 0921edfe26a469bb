package com.quaravo.aqsw.framework.desktop.core.application.events;

import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;

import org.springframework.context.ApplicationEvent;

/**
 * Spring event whose source is always the session manager given to the constructor.
 */
public class ApplicationCloseEvent extends ApplicationEvent {
    /** Unique identifier used to verify version validation. */
    private static final long serialVersionUID = 6583024963807012374L;

    /**
     * ApplicationCloseEvent constructor set source property.
     * @param sessionManager Session manager
     */
    public ApplicationCloseEvent(final SessionManager sessionManager) {
        // EventObject rejects a null source with IllegalArgumentException, so a session manager is
        // required.
        super(sessionManager);
    }

    /**
     * Method to get the Session Manager.
     *
     * @return Session manager
     */
    public SessionManager getSessionManager() {
        // The source field of EventObject is transient, so after deserialization this returns
        // null.
        return (SessionManager) getSource();
    }
}
