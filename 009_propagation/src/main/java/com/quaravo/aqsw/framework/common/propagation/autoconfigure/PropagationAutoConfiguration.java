/*
 * Registers the beans that carry per-thread values across threads. The manager is built from every
 * PropagationObject bean in the context, and the task decorator and the executor post-processor
 * both use that manager. A locale propagation object is added on request. Property switches decide
 * which optional beans exist, and their defaults come from a classpath properties file.
 */
package com.quaravo.aqsw.framework.common.propagation.autoconfigure;

import com.quaravo.aqsw.framework.common.propagation.PropagationObject;
import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;
import com.quaravo.aqsw.framework.common.propagation.executor.PropagationExecutorBeanPostProcessor;
import com.quaravo.aqsw.framework.common.propagation.executor.PropagationObjectTaskDecorator;
import com.quaravo.aqsw.framework.common.propagation.locale.LocaleContextPropagationObject;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@EnableConfigurationProperties(PropagationConfigurationProperties.class)
@PropertySource("classpath:amiga-propagation.properties")
public class PropagationAutoConfiguration {

    @Bean
    public PropagationObjectManager propagationObjectManager(final Optional<List<PropagationObject<?>>> propagationObjects) {
        // With no PropagationObject beans the Optional is empty, so the manager gets an empty list
        // rather than null.
        return new PropagationObjectManager(propagationObjects.orElse(Collections.emptyList()));
    }

    @Bean
    public PropagationObjectTaskDecorator propagationObjectTaskDecorator(final Optional<List<PropagationObject<?>>> propagationObjects) {
        // Calling the bean method inside a @Configuration class goes through Spring's proxy, so
        // the decorator receives the same manager singleton, not a second instance.
        return new PropagationObjectTaskDecorator(propagationObjectManager(propagationObjects));
    }

    /**
     * Registered only when the property is exactly true; absent means off.
     */
    @Bean
    @ConditionalOnProperty(name = "amiga.common.propagation.locale.enabled", havingValue = "true", matchIfMissing = false)
    public LocaleContextPropagationObject localeContextPropagationObject() {
        return new LocaleContextPropagationObject();
    }

    /**
     * Executor wrapping is on by default and only disabled when the property is set to something
     * other than true.
     */
    @Bean
    @ConditionalOnProperty(name = "amiga.common.propagation.executors.enabled", havingValue = "true", matchIfMissing = true)
    public PropagationExecutorBeanPostProcessor propagationExecutorServiceBeanPostProcessor(
            final PropagationObjectManager propagationObjectManager, final PropagationConfigurationProperties propagationConfigurationProperties) {
        return new PropagationExecutorBeanPostProcessor(propagationObjectManager, propagationConfigurationProperties);
    }

}
