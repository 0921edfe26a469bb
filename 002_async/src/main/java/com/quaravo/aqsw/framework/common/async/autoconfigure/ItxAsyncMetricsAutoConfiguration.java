/*
 * When the async metrics flag is exactly "true" and the metrics auto-configuration class is on the
 * classpath, registers the async executor as a monitored ExecutorService instead of a plain pool.
 * It builds a ThreadPoolExecutor from the shared settings bean and hands it to
 * MonitoredAsyncExecutorFactory for instrumentation. The bean takes the shared executor name, so
 * the lazy lookup in DeferredAsyncConfigurer finds it without knowing which variant is active.
 */
package com.quaravo.aqsw.framework.common.async.autoconfigure;

import com.quaravo.aqsw.framework.common.async.metrics.MonitoredAsyncExecutorFactory;
import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorBuilder;
import com.quaravo.aqsw.framework.common.utils.threads.ThreadPoolExecutorProperties;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(
        name = "amiga.common.metrics.async.enabled",
        havingValue = "true",
        matchIfMissing = false
)
@ConditionalOnClass(
    name = "com.quaravo.aqsw.framework.common.metrics.autoconfigure.MetricsAutoConfiguration"
)
public class ItxAsyncMetricsAutoConfiguration {

  /**
   * Shares its name with the plain executor, which only registers when the flag is "false" or
   * missing, so the two never coexist.
   */
  @Bean(name = ItxAsyncAutoConfiguration.ASYNC_EXECUTOR_BEAN_NAME)
  public ExecutorService asyncMonitoredExecutor(@Qualifier(ItxAsyncAutoConfiguration.ASYNC_EXECUTOR_CONFIGURATION_BEAN_NAME)
                                                        ThreadPoolExecutorProperties executorConfiguration) {
    // The qualifier picks the settings bean by name, so another ThreadPoolExecutorProperties bean
    // in the context does not make injection ambiguous.
    ThreadPoolExecutor tpe = ThreadPoolExecutorBuilder.getInstance(executorConfiguration).build();
    return new MonitoredAsyncExecutorFactory(tpe).build();
  }
}
