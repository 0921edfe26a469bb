package com.quaravo.aqsw.framework.common.core.actuator.metadata;

import java.util.Map;

/**
 * What the metadata endpoint reports: application name, version and metadata entries.
 */
public class ApplicationMetadataEndpointData {

  private String applicationName;
  private String version;
  private Map<String, String> metadata;

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(final String applicationName) {
    this.applicationName = applicationName;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(final String version) {
    this.version = version;
  }

  public Map<String, String> getMetadata() {
    return metadata;
  }

  public void setMetadata(final Map<String, String> metadata) {
    this.metadata = metadata;
  }
}
