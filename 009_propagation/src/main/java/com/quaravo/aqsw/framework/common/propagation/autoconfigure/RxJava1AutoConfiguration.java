/*
 * Registers a PropagationHook built on the shared manager, only when the RxJava 1 RxJavaHooks
 * class is on the classpath, so applications without that library skip this configuration
 * entirely.
 */
package com.quaravo.aqsw.framework.common.propagation.autoconfigure;

import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;
import com.quaravo.aqsw.framework.common.propagation.rxjava.PropagationHook;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import rx.plugins.RxJavaHooks;

@Configuration
@ConditionalOnClass(RxJavaHooks.class)
public class RxJava1AutoConfiguration {

    @Bean
    public PropagationHook propagationHook(final PropagationObjectManager propagationObjectManager) {
        return new PropagationHook(propagationObjectManager);
    }
}
