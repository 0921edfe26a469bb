package com.quaravo.aqsw.framework.common.core.dns.jdk8;

/**
 * Custom RuntimeException to identified errors in DNS resolution
 *
 */
public class DNSNameException extends RuntimeException {

  private static final long serialVersionUID = 3209319267974455186L;
  /**
   * Name whose resolution failed. The message comes from the underlying exception, so this keeps
   * the host available to callers.
   */
  private final String host;

  /**
   * Constructor.
   *
   * @param host host name
   * @param message error message
   * @param cause error cause
   */
  public DNSNameException(final String host, final String message, final Throwable cause) {
    super(message, cause);
    this.host = host;
  }

  public String getHost() {
    return host;
  }


}
