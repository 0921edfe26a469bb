/*
 * Registers, under the bean name applicationEventMulticaster and as primary, a
 * DistributiveEventMulticaster built from the bean factory, a plain synchronous multicaster and
 * the thread pools bound from EventsProperties, whose defaults come from the events properties
 * file.
 */
package com.quaravo.aqsw.framework.common.core.autoconfigure;

import com.quaravo.aqsw.framework.common.core.events.DistributiveEventMulticaster;
import com.quaravo.aqsw.framework.common.core.events.properties.EventsProperties;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.context.event.SimpleApplicationEventMulticaster;

/**
 * Autoconfiguration class for the Events feature
 */
@Configuration
@PropertySource("classpath:amiga-common-core-events.properties")
@EnableConfigurationProperties(EventsProperties.class)
public class EventsAutoConfiguration {

  /**
   * Bound properties, injected through the constructor and read only when the multicaster bean is
   * built.
   */
  private final EventsProperties configuration;

  /**
   * Constructor
   * 
   * @param configuration the events properties
   */
  public EventsAutoConfiguration(final EventsProperties configuration) {
    this.configuration = configuration;
  }

  /**
   * Each call returns a new synchronous multicaster that is owned only by the distributive
   * multicaster it is passed to.
   */
  private static ApplicationEventMulticaster syncApplicationEventMulticaster() {
    return new SimpleApplicationEventMulticaster();
  }

  /**
   * Creates the primary application event multicaster.
   * 
   * @param bf the bean factory
   * @return a multicaster distributing events over the configured thread pools
   */
  @Bean(name = "applicationEventMulticaster")
  @Primary
  public ApplicationEventMulticaster applicationEventMulticaster(final BeanFactory bf) {    
    // Spring's application context looks up its event multicaster by this bean name, so renaming
    // the bean would leave Spring's default multicaster in use.
    return new DistributiveEventMulticaster(
         bf,
         syncApplicationEventMulticaster(), 
        configuration.getThreadPools());
  }

}
