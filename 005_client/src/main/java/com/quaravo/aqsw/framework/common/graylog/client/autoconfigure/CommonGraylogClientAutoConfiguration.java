package com.quaravo.aqsw.framework.common.graylog.client.autoconfigure;

import com.quaravo.aqsw.framework.common.graylog.client.beans.ItxGraylogClientValidator;
import com.quaravo.aqsw.framework.common.graylog.client.builder.ItxGraylogClientBuilder;
import com.quaravo.aqsw.framework.common.graylog.client.builder.ItxGraylogDefaultConfiguration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Configures the beans for graylog client.
 */
@Configuration
@PropertySource("classpath:amiga-graylogclient.properties")
@EnableConfigurationProperties(ItxGraylogDefaultConfiguration.class)
public class CommonGraylogClientAutoConfiguration {

  /**
   * The validator bean needs this property and the core configuration-validation property to both
   * equal "true". A missing property means no bean.
   */
  public static final String GRAYLOG_VALIDATION_ENABLED = "amiga.common.graylog.validation.enabled";

  /**
   * Bean for {@link ItxGraylogClientBuilder} initialization.
   *
   * @param itxGraylogDefaultConfiguration corresponds to the setup of all ItxGraylogClients
   * @return new instance of {@link ItxGraylogClientBuilder}
   */
  @Bean
  public ItxGraylogClientBuilder itxGraylogClientBuilder(
      final ItxGraylogDefaultConfiguration itxGraylogDefaultConfiguration) {

    // Every client this builder creates shares the same default configuration.
    return new ItxGraylogClientBuilder(itxGraylogDefaultConfiguration);
  }

  /**
   * Validator bean, created only when both graylog and core configuration validation are enabled.
   *
   * @return new instance of {@link ItxGraylogClientValidator}
   */
  @Bean
  @ConditionalOnProperty(name = {
      GRAYLOG_VALIDATION_ENABLED,
      "amiga.common.core.beans.configuration-validation.enabled"}, havingValue = "true")
  public static ItxGraylogClientValidator itxGraylogClientValidator() {
    // This method is static, so Spring can call it without creating an instance of this
    // configuration class.
    return new ItxGraylogClientValidator();
  }

}
