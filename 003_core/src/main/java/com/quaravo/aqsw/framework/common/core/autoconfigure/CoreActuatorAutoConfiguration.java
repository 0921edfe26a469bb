package com.quaravo.aqsw.framework.common.core.autoconfigure;

import com.quaravo.aqsw.framework.common.core.actuator.metadata.ApplicationMetadataEndpoint;

import org.springframework.boot.actuate.autoconfigure.endpoint.condition.ConditionalOnEnabledEndpoint;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Autoconfiguration class for the actuators.
 */
@Configuration
@PropertySource("classpath:amiga-common-actuator.properties")
public class CoreActuatorAutoConfiguration {
  
  /**
   * Creates the custom metadata endpoint for actuators.
   * 
   * @return the custom endpoint for metadata
   */
  @Bean
  @ConditionalOnEnabledEndpoint
  public ApplicationMetadataEndpoint applicationMetadataEndpoint() {
    // Registered only when the metadata endpoint is enabled. Its fields are injected by Spring
    // after this constructor runs.
    return new ApplicationMetadataEndpoint();
  }
  
}
