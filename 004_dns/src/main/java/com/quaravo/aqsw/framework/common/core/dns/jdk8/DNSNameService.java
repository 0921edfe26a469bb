package com.quaravo.aqsw.framework.common.core.dns.jdk8;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.net.spi.nameservice.NameService;

public class DNSNameService implements NameService {

  private static final Logger LOGGER = LoggerFactory.getLogger(DNSNameService.class);

  /**
   * One shared object. The descriptor activates it and the JDK 8 configuration fills it, so both
   * must see the same instance.
   */
  private static final DNSNameService INSTANCE = new DNSNameService();

  /** Resolver is active **/
  private boolean active;


  /**
   * Cached DNS addresses by host name.
   **/
  private final Map<String, InetAddress[]> cachedAddresses = new ConcurrentHashMap<>();

  private DNSNameService() {
  }

  /**
   * Load local hosts.
   *
   * @param hosts Set of hostnames that have to be resolved by ip at startup time.
   */
  public void loadHosts(final Set<String> hosts) {
    if (hosts != null) {
      hosts.forEach(this::loadHost);
    }
  }

  /**
   * Given a host name, get all the map of ip address and cache locally it.
   *
   * @param host Host name.
   */
  public void loadHost(final String host) {
    LOGGER.info("Try to resolved DNS for host '{}'", host);
    InetAddress[] inetAddresses = null;
    try {
      // Resolved with whatever provider answers at this moment, then stored for later lookups.
      // Loading a host again replaces its entry.
      inetAddresses = InetAddress.getAllByName(host);
      cachedAddresses.put(host, inetAddresses);
      LOGGER.info("DNS resolved for host '{}'. Caching ips '{}'", host, inetAddresses);
    } catch (UnknownHostException e) {
      LOGGER.error(e.getMessage(), e);
      // One unresolvable name aborts loadHosts. Names not yet reached in the set are not cached.
      throw new DNSNameException(host, e.getMessage(), e);
    }
  }

  /**
   * Get the address from current Map..
   *
   * @param hostname Host name.
   * @return If the hostname is found in internal map, then return the set of IPs.
   * @throws UnknownHostException If hostname is not found on the internal map.
   */
  @Override
  public InetAddress[] lookupAllHostAddr(final String hostname) throws UnknownHostException {
    InetAddress[] result = this.cachedAddresses.get(hostname);
    LOGGER.debug("lookupAllHostAddr for hostname '{}'", hostname);
    // A miss is signalled with UnknownHostException so the JDK can fall through to the next
    // configured name service.
    if (result == null || result.length == 0) {
      LOGGER.trace("Hostname '{}' not found on AmigaDNS, looking on default dns provider", hostname);
      throw new UnknownHostException();
    }
    LOGGER.trace("Hostname '{}' found on AmigaDNS, ips '{}'", hostname, result);
    return result;
  }

  /**
   * Returns the host name associated to given ip address.
   * We don't support reverse resolution, then we don't check this value. Instead of that, we always throw an
   * UnknownHostException, to allow the main provider perform the lookup.
   */
  @Override
  public String getHostByAddr(final byte[] address) throws UnknownHostException {
    throw new UnknownHostException();
  }

  public static DNSNameService getInstance() {
    return INSTANCE;
  }

  public boolean isActive() {
    return this.active;
  }

  /**
   * Package-private, so only the descriptor turns this on when the JVM installs this provider.
   */
  void setActive(final boolean active) {
    this.active = active;
  }

  /**
   *
   * @return the cached addresses
   */
  public Map<String, InetAddress[]> getCachedAddresses() {
    // The live map is returned, so changes made through it affect later lookups.
    return this.cachedAddresses;
  }
}
