package com.quaravo.aqsw.framework.desktop.core.session.exception;

/**
 * Unchecked error that getSession throws when no user session exists.
 */
public class SessionNotCreatedException extends RuntimeException {

  private static final long serialVersionUID = -3297928664497394303L;

}
