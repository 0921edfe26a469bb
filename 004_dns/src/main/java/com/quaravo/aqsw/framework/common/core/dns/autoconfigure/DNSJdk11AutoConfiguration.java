package com.quaravo.aqsw.framework.common.core.dns.autoconfigure;

import com.quaravo.aqsw.framework.common.core.dns.DNSConfigurationProperties;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

/**
 * Create a temp file with hosts info.
 */
@Configuration
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 1)
@ConditionalOnMissingClass("sun.net.spi.nameservice.NameService")
public class DNSJdk11AutoConfiguration {

  private static final Logger LOG = LoggerFactory.getLogger(DNSJdk11AutoConfiguration.class);

  public DNSJdk11AutoConfiguration(final DNSConfigurationProperties properties) throws IOException {
    // Any IOException from writing the file escapes the constructor and fails context start-up.
    String path = makeTmpFile(properties);
    // From here on the JDK's hosts-file property points at the generated file.
    System.setProperty("jdk.net.hosts.file", path);
    LOG.info("jdk.net.hosts.file is set to {}", path);
  }

  /**
   * Creates a temp file with modified hosts file content from properties.
   *
   * @param properties data with user and framework hosts.
   * @return path of temp file.
   * @throws IOException if can't write the file.
   */
  private static String makeTmpFile(DNSConfigurationProperties properties) throws IOException {
    Map<String, Collection<String>> addresses = new HashMap<>();
    // User hosts go first, then framework hosts. The map is keyed by IP, so a name in both lists
    // still appears once.
    addHosts(properties.getHosts(), addresses);
    addHosts(properties.getFwkhosts(), addresses);
    String tmpDir = System.getProperty("java.io.tmpdir");
    String filePath = tmpDir + '/' + properties.getHostFileName();
    return writeFile(filePath, makeContent(addresses));
  }

  /**
   * Add host info in unsorted map where ip is the key.
   *
   * @param hosts list of hosts to resolve.
   * @param addresses map of ips with host.
   */
  @SuppressWarnings("squid:S3655")
  private static void addHosts(List<String> hosts, Map<String, Collection<String>> addresses) {
    // Each name is resolved now, at startup. A name that fails is logged and left out instead of
    // aborting.
    hosts.forEach(host -> {
      try {
          InetAddress address = InetAddress.getByName(host);
          String ip = address.getHostAddress();
          Collection<String> hostnamesByIP = addresses.get(ip);
          if (hostnamesByIP == null) {
            hostnamesByIP = new HashSet<>();
            addresses.put(ip, hostnamesByIP);
          }
          hostnamesByIP.add(host);
        } catch (UnknownHostException ex) {
          LOG.warn("Error obtaining IP for " + host, ex);
        }
    });
  }

  /**
   * Write a string to a file.
   *
   * @param pathString path for the file.
   * @param content file content.
   * @return path of the file.
   * @throws IOException if cant' write the file.
   */
  private static String writeFile(String pathString, StringBuilder content) throws IOException {
    Path path = Paths.get(pathString);
    // Creates or truncates the file, so each start overwrites what a previous run wrote.
    try (BufferedWriter writer = Files.newBufferedWriter(path)) {
      writer.write(content.toString());
    }
    return path.toString();
  }

  /**
   * Make File contents.
   *
   * @param addresses map of hosts.
   * @return file content.
   */
  private static StringBuilder makeContent(Map<String, Collection<String>> addresses) {
    StringBuilder result = new StringBuilder();
    // HashMap and HashSet iteration order is unspecified, so line and name order can differ
    // between runs.
    addresses.forEach((ip, hosts) -> {
      result.append(ip);
      if (hosts != null && !hosts.isEmpty()) {
        hosts.forEach(host -> result.append(" ").append(host));
      }
      result.append('\n');
    });
    return result;
  }

}
