/*
 * Enables Spring's @Async support and wires it to a configurer whose executor is fetched by name
 * from the bean factory on demand. Thread pool settings are bound under the default-executor
 * prefix, and a plain ThreadPoolExecutor is built from them unless async metrics are switched on.
 * Every TaskDecorator bean is handed to the configurer in injection order. Because the lookup goes
 * through a supplier, the configurer has no creation-time dependency on the executor bean, and
 * either this plain pool or the monitored one can fill the name.
 */
package com.quaravo.aqsw.framework.common.async.autoconfigure;

import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorBuilder;
import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorProperties;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.TaskDecorator;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
public class ItxTaskExecutorAutoConfiguration {
  @Autowired
  private BeanFactory beanFactory;

  @Bean(name= ItxAsyncAutoConfiguration.AMIGA_COMMON_ASYNC_PREFIX + "asyncConfigurer")
  public AsyncConfigurer asyncConfigurer(final List<TaskDecorator> taskDecorators) {
    // The executor bean is looked up lazily, when the async executor is first requested
    Supplier<Executor> executorSupplier = () -> (Executor) beanFactory.getBean(ItxAsyncAutoConfiguration.ASYNC_EXECUTOR_BEAN_NAME);
    return new DeferredAsyncConfigurer(executorSupplier, taskDecorators);
  }

  /**
   * Matches when the flag is "false" or absent; any other value, such as "yes", registers no plain
   * executor here.
   */
  @Bean(name = ItxAsyncAutoConfiguration.ASYNC_EXECUTOR_BEAN_NAME)
  @ConditionalOnProperty(
          name = "amiga.common.metrics.async.enabled",
          havingValue = "false",
          matchIfMissing = true
  )
  public ThreadPoolExecutor asyncExecutor(@Qualifier(ItxAsyncAutoConfiguration.ASYNC_EXECUTOR_CONFIGURATION_BEAN_NAME)
                                                        final ThreadPoolExecutorProperties threadPoolExecutorProperties) {
    return ThreadPoolExecutorBuilder.getInstance(threadPoolExecutorProperties).build();
  }

  /**
   * Values under the prefix are bound onto the returned instance after creation, so unset fields
   * keep what the ThreadPoolExecutorProperties constructor gives them.
   */
  @Bean(name = ItxAsyncAutoConfiguration.ASYNC_EXECUTOR_CONFIGURATION_BEAN_NAME)
  @ConfigurationProperties("amiga.common.async.default-executor")
  public ThreadPoolExecutorProperties defaultAsyncExecutorConfiguration() {
      return new ThreadPoolExecutorProperties();
  }
}
