/*
 * Entry point for the async setup: it loads defaults from a classpath properties file, is ordered
 * after the named property auto-configuration and imports the task executor and metrics
 * configurations. It holds the bean-name constants they share.
 */
package com.quaravo.aqsw.framework.common.async.autoconfigure;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Configures the async mechanism for the executor in the Amiga common library.
 */
@Configuration
@AutoConfigureAfter(name="com.quaravo.aqsw.framework.common.metrics.autoconfigure.PropertyAutoConfiguration")
@PropertySource("classpath:amiga-async.properties")
@ImportAutoConfiguration({ItxTaskExecutorAutoConfiguration.class,
                            ItxAsyncMetricsAutoConfiguration.class})
public class ItxAsyncAutoConfiguration {
  public static final String AMIGA_COMMON_ASYNC_PREFIX = "amiga.common.async.";

  // Both executor bean definitions use this name; their conditions on the metrics flag let at most
  // one of them register.
  public static final String ASYNC_EXECUTOR_BEAN_NAME = AMIGA_COMMON_ASYNC_PREFIX + "asyncExecutor";
  // Both executor definitions inject their thread pool settings by this qualifier.
  public static final String ASYNC_EXECUTOR_CONFIGURATION_BEAN_NAME = AMIGA_COMMON_ASYNC_PREFIX + "defaultAsyncExecutorConfiguration";
}
