/*
 * Wraps Executor beans after initialization so that tasks submitted to them run with the
 * submitting thread's propagation values. A bean is skipped when its name is listed, or when its
 * class is assignable to a listed class or interface. The wrapper matches the most specific
 * interface: scheduled executor service, executor service, or plain executor. It is installed
 * behind a Spring AOP proxy whose interceptor forwards matching calls to the wrapper. If proxy
 * creation fails, the processor falls back to a JDK interface proxy or to the bare wrapper.
 */
package com.quaravo.aqsw.framework.common.propagation.executor;

import com.quaravo.aqsw.framework.common.propagation.PropagationObjectManager;
import com.quaravo.aqsw.framework.common.propagation.autoconfigure.PropagationConfigurationProperties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopConfigException;
import org.springframework.aop.framework.ProxyFactoryBean;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * A {@link BeanPostProcessor} responsible for properly decorating an object of
 * {@link Executor} spring managed bean.
 *
 * @see BeanPostProcessor
 * @see Executor
 */
public class PropagationExecutorBeanPostProcessor implements BeanPostProcessor {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final PropagationObjectManager propagationObjectManager;
    private final List<String> excludedExecutorBeans;
    private final List<String> excludedExecutorClasses;

    public PropagationExecutorBeanPostProcessor(PropagationObjectManager propagationObjectManager,
            PropagationConfigurationProperties propagationConfigurationProperties) {
        this.propagationObjectManager = propagationObjectManager;
        // Both exclusion lists come from the executors section of the bound properties; an empty
        // list excludes nothing.
        this.excludedExecutorBeans = propagationConfigurationProperties.getExecutors().getExcludedBeans();
        this.excludedExecutorClasses = propagationConfigurationProperties.getExecutors().getExcludedClasses();
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // Wrapping waits for the after-initialization hook, so the bean's own init callbacks run
        // on the real object rather than on a proxy.
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        if (!isExecutorCandidate(bean, beanName)) {
            return bean;
        }

        return decorateForPropagation(bean, beanName);
    }

    private boolean isExecutorCandidate(Object bean, String beanName) {
        final boolean isExecutor = Executor.class.isAssignableFrom(bean.getClass());
        final boolean isExcludedBean = isExcludedBeanName(beanName) || isExcludedBeanClass(bean);

        return isExecutor && !isExcludedBean;
    }

    private boolean isExcludedBeanName(String beanName) {
        return excludedExecutorBeans.contains(beanName);
    }

    private boolean isExcludedBeanClass(Object bean) {
        final Class<?> beanClass = bean.getClass();
        // Each listed name is loaded with this processor's class loader, and the bean is excluded
        // if its class equals, extends or implements that type. Example: listing
        // java.util.concurrent.ExecutorService excludes every executor service but leaves a plain
        // Executor wrapped.
        return this.excludedExecutorClasses.stream()
                .anyMatch(literal -> {
                    try {
                        Class<?> excludedClassOrInterface =
                                ClassUtils.forName(literal, getClass().getClassLoader());
                        return excludedClassOrInterface.isAssignableFrom(beanClass);
                    } catch (ClassNotFoundException e) {
                        log.warn("[{}] is not a class name located within classpath, " +
                                "please review 'amiga.common.propagation.executors.excluded-classes' value", literal);
                        return false;
                    }
                });
    }

    private Object decorateForPropagation(final Object bean, final String beanName) throws BeansException {
        // Checked from most specific to least, because a ScheduledExecutorService is also an
        // ExecutorService and an Executor; reordering would pick a less specific wrapper.
        if (bean instanceof ScheduledExecutorService) {
            return wrapScheduledExecutorService((ScheduledExecutorService) bean);
        } else if (bean instanceof ExecutorService) {
            return wrapExecutorService((ExecutorService) bean);
        } else if (bean instanceof Executor) {
            return wrapExecutor((Executor) bean);
        } else {
            log.info("Not instrumenting bean " + beanName);
            return bean;
        }
    }

    private Object wrapScheduledExecutorService(final ScheduledExecutorService executor) {
        // CGLIB cannot subclass a final class, so such beans get a JDK proxy on their interfaces
        // instead.
        boolean classFinal = Modifier.isFinal(executor.getClass().getModifiers());
        boolean cglibProxy = !(classFinal);

        return getProxiedObject(executor, cglibProxy, executor, () -> {
            return new PropagationScheduledExecutorService(executor, propagationObjectManager);
        });
    }

    private Object wrapExecutorService(final ExecutorService executor) {
        boolean classFinal = Modifier.isFinal(executor.getClass().getModifiers());
        boolean cglibProxy = !(classFinal);

        return getProxiedObject(executor, cglibProxy, executor, () -> {
            return new PropagationExecutorService(executor, propagationObjectManager);
        });
    }

    private Object wrapExecutor(final Executor executor) {
        // The execute method is looked up on the concrete class, inherited ones included, so that
        // its finality can be checked.
        Method execute = ReflectionUtils.findMethod(executor.getClass(), "execute", new Class[]{Runnable.class});
        // A CGLIB proxy is only used when neither the class nor its execute method is final.
        boolean methodFinal = Modifier.isFinal(execute.getModifiers());
        boolean classFinal = Modifier.isFinal(executor.getClass().getModifiers());
        boolean cglibProxy = !(methodFinal || classFinal);

        try {

            // Calls to execute are routed to the PropagationExecutor, which wraps each command
            // before passing it to the original bean.
            return createProxy(executor, cglibProxy, new ExecutorMethodInterceptor(
                    new PropagationExecutor(executor, propagationObjectManager)));

        } catch (AopConfigException e) {

            // Only a failed class proxy is retried as a JDK proxy; a failed JDK proxy rethrows and
            // propagates out of the post-processor.
            if (cglibProxy) {
                if (log.isDebugEnabled()) {
                    log.debug("Exception occurred while trying to create a proxy, falling back to JDK proxy", e);
                }
                return createProxy(executor, false, new ExecutorMethodInterceptor(
                        new PropagationExecutor(executor, propagationObjectManager)));
            }

            throw e;
        }
    }

    private Object getProxiedObject(final Object bean, final boolean cglibProxy, final Executor executor, final Supplier<Executor> supplier) {
        ProxyFactoryBean factory = new ProxyFactoryBean();
        factory.setProxyTargetClass(cglibProxy);
        // The supplier runs here for the advice and again in the catch below, so the fallback gets
        // its own wrapper around the same executor.
        factory.addAdvice(new ExecutorMethodInterceptor(supplier.get()));
        factory.setTarget(bean);

        try {
            // Any exception, not only AopConfigException, triggers the fallback, and the bean is
            // then replaced by the wrapper object itself.
            return getObject(factory);
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.debug("Exception occurred while trying to get a proxy. Will fallback to a different implementation", e);
            }
            return supplier.get();
        }
    }

    private Object getObject(ProxyFactoryBean factory) {
        return factory.getObject();
    }

    /**
     * Unlike the method above, this one catches nothing, so the caller decides how to recover from
     * a failed proxy.
     */
    private Object createProxy(Object bean, boolean cglibProxy, Advice advice) {
        ProxyFactoryBean factory = new ProxyFactoryBean();
        factory.setProxyTargetClass(cglibProxy);
        factory.addAdvice(advice);
        factory.setTarget(bean);

        return getObject(factory);
    }

    /**
     * Redirects each proxied call to the wrapper method with the same name and parameter types, so
     * the wrapper's propagation logic runs; methods the wrapper lacks reach the original bean.
     */
    private class ExecutorMethodInterceptor implements MethodInterceptor {
        private Object delegate;

        ExecutorMethodInterceptor(Object delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(MethodInvocation invocation) throws Throwable {
            Method methodOnDelegateBean = getMethod(invocation, delegate);

            if (methodOnDelegateBean != null) {

                try {
                    // The call is invoked reflectively on the wrapper, not the bean, so the
                    // wrapper decides how the bean is reached.
                    return methodOnDelegateBean.invoke(delegate, invocation.getArguments());
                } catch (InvocationTargetException e) {
                    // Unwrapping lets callers see the wrapper's own exception, such as a
                    // RejectedExecutionException, instead of the reflection wrapper.
                    Throwable cause = e.getCause();
                    throw (cause != null ? cause : e);
                }

            } else {

                // Methods without a counterpart on the wrapper run on the original target
                // unchanged.
                return invocation.proceed();

            }
        }

        private Method getMethod(MethodInvocation invocation, Object object) {
            Method method = invocation.getMethod();
            // Matching uses the wrapper's runtime class and exact parameter types, so overloads
            // are told apart by signature.
            return ReflectionUtils.findMethod(object.getClass(), method.getName(), method.getParameterTypes());
        }
    }

}
