/*
 * Registers DNSConfigurationProperties, bound to the amiga.common.core.dns prefix. It has the
 * highest precedence, so it comes before both DNS auto-configurations, which are ordered one step
 * later and take these properties in their constructors.
 */
package com.quaravo.aqsw.framework.common.core.dns.autoconfigure;

import com.quaravo.aqsw.framework.common.core.dns.DNSConfigurationProperties;

import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

@Configuration
@EnableConfigurationProperties(DNSConfigurationProperties.class)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
public class DNSPropertyAutoConfiguration {

}
