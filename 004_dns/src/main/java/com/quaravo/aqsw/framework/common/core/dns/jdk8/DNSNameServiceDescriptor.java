/*
 * Describes the "amigadns" provider of type "dns" to the sun.net.spi.nameservice API, which lets
 * the resolver obtain the shared DNSNameService.
 */
package com.quaravo.aqsw.framework.common.core.dns.jdk8;

import sun.net.spi.nameservice.NameService;
import sun.net.spi.nameservice.NameServiceDescriptor;

public class DNSNameServiceDescriptor implements NameServiceDescriptor {

  @Override
  public String getProviderName() {
    return "amigadns";
  }

  @Override
  public String getType() {
    return "dns";
  }

  @Override
  public NameService createNameService() throws Exception {
    DNSNameService instance = DNSNameService.getInstance();
    // Marking the singleton active is what lets DNSJdk8AutoConfiguration load its hosts, and every
    // call returns the same instance.
    instance.setActive(true);
    return instance;
  }
}
