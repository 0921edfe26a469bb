package com.quaravo.aqsw.framework.common.core.actuator.health;

import org.springframework.boot.actuate.health.HealthIndicator;

/**
 * Marker interface for NAMED {@link HealthIndicator}.
 * <p>
 * NamedHealthIndicator marked implementations
 * provides health info about an application/class/etc
 */
public interface NamedHealthIndicator extends HealthIndicator {
  
  /**
   * Provides the health indicator short name.
   *
   * @return String with the name
   */
  String getName();

}
