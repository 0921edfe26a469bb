package com.quaravo.aqsw.framework.common.core.actuator.metadata;

import com.quaravo.aqsw.framework.common.core.metadata.ApplicationMetadata;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;
import org.springframework.core.env.Environment;

/**
 * Custom endpoint that is in charge of providing metadata from the application.
 *
 * <p>
 * This metadata can be used for any reason. By default it provides information like:
 * <li>Application name
 * <li>Application version
 * <li>and everything added through the {@link ApplicationMetadata} interface
 */
@Endpoint(id = "metadata")
public class ApplicationMetadataEndpoint {

  /**
   * Fallback for both name and version, so the endpoint always reports a value even when the
   * property is not set.
   */
  private static final String UNDEFINED = "undefined";

  @Autowired
  private ApplicationMetadata applicationMetadata;

  @Autowired
  private Environment environment;

  /**
   * Returns a ApplicationMetadataEndpointData object with the application metadata.
   * 
   * <p>
   * It is the operation received by the Actuator to fill in the endpoint info
   * 
   * @return ApplicationMetadataEndpointData with all the info
   */
  @ReadOperation
  public ApplicationMetadataEndpointData invoke() {

    // A new data object is built on every read, so the response reflects the environment and
    // metadata at call time.
    ApplicationMetadataEndpointData endpointData = new ApplicationMetadataEndpointData();

    endpointData.setApplicationName(environment.getProperty("spring.application.name", UNDEFINED));
    endpointData.setVersion(environment.getProperty("app.version", UNDEFINED));
    // Includes the hostname and, when known, the framework and parent versions added in
    // CoreAutoConfiguration.
    endpointData.setMetadata(applicationMetadata.getAllMetadata());

    return endpointData;
  }
}
