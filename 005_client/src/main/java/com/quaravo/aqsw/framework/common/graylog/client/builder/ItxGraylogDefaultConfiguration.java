package com.quaravo.aqsw.framework.common.graylog.client.builder;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Reads the configuration for all ITX graylog clients which does not specifies
 * property in application location.
 */
@ConfigurationProperties(prefix = "amiga.common.graylog.configuration")
public class ItxGraylogDefaultConfiguration {

  /**
   * Filled from keys under "amiga.common.graylog.configuration.prop". A non-empty map makes the
   * builder bind clients instead of constructing them directly.
   */
  private Map<String, Object> prop = new HashMap<>();

  public Map<String, Object> getProp() {
    return prop;
  }

  public void setProp(final Map<String, Object> prop) {
    this.prop = prop;
  }

}
