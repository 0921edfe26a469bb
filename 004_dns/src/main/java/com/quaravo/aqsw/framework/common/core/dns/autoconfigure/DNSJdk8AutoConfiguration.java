/*
 * Runs only when the sun.net.spi.nameservice.NameService class is present, and loads the
 * configured hosts into the shared DNSNameService cache once, at startup. Framework and user
 * entries may each hold comma-separated names. They are trimmed and merged into one set, so a name
 * listed twice is resolved only once.
 */
package com.quaravo.aqsw.framework.common.core.dns.autoconfigure;

import com.quaravo.aqsw.framework.common.core.dns.DNSConfigurationProperties;
import com.quaravo.aqsw.framework.common.core.dns.jdk8.DNSNameService;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

/**
 * Configures DNS for AMIGA framework.
 *
 */
@Configuration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 1)
@ConditionalOnClass(name = "sun.net.spi.nameservice.NameService")
public class DNSJdk8AutoConfiguration {

  /**
   * Properties.
   */
  private final DNSConfigurationProperties properties;

  /**
   * Constructor.
   */
  public DNSJdk8AutoConfiguration(final DNSConfigurationProperties properties) {
    this.properties = properties;
    // This runs inside the constructor, so a DNSNameException from a host that can't be resolved
    // propagates out and stops this bean from being created.
    configureDNSProvider();
  }

  /**
   * Loads the configured hosts into the provider when it is active.
   */
  public final void configureDNSProvider() {
    // The flag is true only after the descriptor's createNameService has run; until then nothing
    // is loaded.
    if (DNSNameService.getInstance().isActive()) {
      Set<String> hosts = new HashSet<>();
      if (this.properties.getFwkhosts() != null) {
        hosts.addAll(split(properties.getFwkhosts()));
      }
      if (this.properties.getHosts() != null) {
        hosts.addAll(split(properties.getHosts()));
      }
      DNSNameService.getInstance().loadHosts(hosts);
    }
  }

  private static Set<String> split(final Collection<String> hosts) {
    Set<String> result = new HashSet<>();
    // Example: the entries " a.com, b.com " and "b.com" give the set {"a.com", "b.com"}.
    hosts.stream().forEach(host -> Arrays.stream(host.trim()
        .split(",")).forEach(t -> result.add(t.trim())));
    return result;
  }

}
