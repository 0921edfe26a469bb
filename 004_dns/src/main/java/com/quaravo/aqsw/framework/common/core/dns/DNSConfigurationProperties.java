package com.quaravo.aqsw.framework.common.core.dns;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * DNS Properties
 */
@ConfigurationProperties("amiga.common.core.dns")
public class DNSConfigurationProperties {

  /** Framework hosts. **/
  private List<String> fwkhosts = new ArrayList<>();

  /** User hosts. **/
  private List<String> hosts = new ArrayList<>();

  /**
   * Name of temp file.
   */
  private String hostFileName;
  /**
   * @return the fwkhosts
   */
  public List<String> getFwkhosts() {
    return this.fwkhosts;
  }

  /**
   * @param fwkhosts the fwkhosts to set
   */
  public void setFwkhosts(final List<String> fwkhosts) {
    this.fwkhosts = fwkhosts;
  }

  /**
   * @return the hosts
   */
  public List<String> getHosts() {
    return this.hosts;
  }

  /**
   * @param hosts the hosts to set
   */
  public void setHosts(final List<String> hosts) {
    // Entries may hold comma-separated names. The JDK 8 configuration splits and trims them, while
    // the JDK 11 one resolves each entry whole.
    this.hosts = hosts;
  }

  /**
   * Joined to java.io.tmpdir by the JDK 11 configuration to form the hosts file path. For example,
   * "/tmp" and "hosts.txt" give "/tmp/hosts.txt".
   */
  public String getHostFileName() {
    return hostFileName;
  }

  public void setHostFileName(String hostFileName) {
    this.hostFileName = hostFileName;
  }
}
