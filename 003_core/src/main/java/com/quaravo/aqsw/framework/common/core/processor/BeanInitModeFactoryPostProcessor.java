/*
 * Sets the lazy-init flag on bean definitions before beans are created, using an optional default
 * and six optional regular expressions on bean name, bean class name and factory bean name. Static
 * setters store the settings, afterPropertiesSet compiles the non-empty ones into per-instance
 * patterns, and postProcessBeanFactory then applies them in a fixed order where later steps
 * overwrite earlier ones.
 */
package com.quaravo.aqsw.framework.common.core.processor;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.type.MethodMetadata;

/*
 * Sets the lazyInit flag of the bean definitions using the configured default and
 * the bean name, bean class name and factory bean name patterns
 *
 */
public class BeanInitModeFactoryPostProcessor implements BeanFactoryPostProcessor, InitializingBean {
	/**
	 * Static, so values given through the static setters are shared by every instance and must be
	 * set before afterPropertiesSet runs; null leaves that rule off.
	 */
	private static String patternBeanNameLazy;
	private static String patternBeanNameEager;
	private static String patternBeanClassNameLazy;
	private static String patternBeanClassNameEager;
	private static String patternBeanFactoryEager;
	private static String patternBeanFactoryLazy;
	private static Boolean defaultLazyInit;

	/**
	 * Compiled forms of the static strings; a null pattern means its rule is skipped.
	 */
	private Pattern PATTERN_LAZY;
	private Pattern PATTERN_EAGER;
	private Pattern PATTERN_CLASS_LAZY;
	private Pattern PATTERN_CLASS_EAGER;
	private Pattern PATTERN_BEAN_FACTORY_LAZY;
	private Pattern PATTERN_BEAN_FACTORY_EAGER;


	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// With no pattern and no default, nothing is touched and bean definitions keep their own
		// flags.
		if (PATTERN_EAGER != null || PATTERN_LAZY != null || PATTERN_CLASS_EAGER != null || PATTERN_CLASS_LAZY != null || PATTERN_BEAN_FACTORY_EAGER != null || PATTERN_BEAN_FACTORY_LAZY != null || defaultLazyInit != null) {
			for (String beanName : beanFactory.getBeanDefinitionNames()) {
				BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanName);
				MethodMetadata beanMethod;
				// @Bean declarations annotated with "@Lazy" keep their own setting
				if (beanDefinition instanceof AnnotatedBeanDefinition &&
						beanDefinition.getSource() instanceof MethodMetadata
						&& (beanMethod = (MethodMetadata)beanDefinition.getSource()).isAnnotated(Lazy.class.getName())) {
					
				} else {
					// Applied first, so any later step that fires overwrites it.
					if (defaultLazyInit != null) {
						beanDefinition.setLazyInit(defaultLazyInit);
					}

					// Each of the four factory and class patterns, when set, decides the flag for
					// every bean it reaches, matching or not, and a bean with no factory bean name
					// takes the non-matching branch. Example: default true and only a class eager
					// pattern com\.x\..* makes com.y.Foo lazy and com.x.Bar eager.
					if (PATTERN_BEAN_FACTORY_LAZY != null) {
						if (beanDefinition.getFactoryBeanName() != null && PATTERN_BEAN_FACTORY_LAZY.matcher(beanDefinition.getFactoryBeanName()).matches()) {
							beanDefinition.setLazyInit(true);
						} else {
							beanDefinition.setLazyInit(false);
						}
					}
					if (PATTERN_BEAN_FACTORY_EAGER != null) {
						if (beanDefinition.getFactoryBeanName() != null && PATTERN_BEAN_FACTORY_EAGER.matcher(beanDefinition.getFactoryBeanName()).matches()) {
							beanDefinition.setLazyInit(false);
						} else {
							beanDefinition.setLazyInit(true);
						}
					}
					if (PATTERN_CLASS_LAZY != null) {
						if (beanDefinition.getBeanClassName() != null && PATTERN_CLASS_LAZY.matcher(beanDefinition.getBeanClassName()).matches()) {
							beanDefinition.setLazyInit(true);
						} else {
							beanDefinition.setLazyInit(false);
						}
					}
					if (PATTERN_CLASS_EAGER != null) {
						if (beanDefinition.getBeanClassName() != null && PATTERN_CLASS_EAGER.matcher(beanDefinition.getBeanClassName()).matches()) {
							beanDefinition.setLazyInit(false);
						} else {
							beanDefinition.setLazyInit(true);
						}
					}
					// Name patterns only change matching beans and run last, so they win over
					// class and factory rules; eager runs after lazy and wins when a name matches
					// both. matches() needs the whole name to match: pattern Svc does not match
					// mySvc, but .*Svc does.
					if (PATTERN_LAZY != null && PATTERN_LAZY.matcher(beanName).matches()) {
						beanDefinition.setLazyInit(true);
					}
					if (PATTERN_EAGER != null && PATTERN_EAGER.matcher(beanName).matches()) {
						beanDefinition.setLazyInit(false);
					}
				}
			}
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// StringUtils.isEmpty treats null and empty as unset, but a blank string is compiled; an
		// invalid expression throws PatternSyntaxException and fails this bean's initialization.
		if (!StringUtils.isEmpty(patternBeanNameLazy)) {
			PATTERN_LAZY = Pattern.compile(patternBeanNameLazy);
		}
		if (!StringUtils.isEmpty(patternBeanNameEager)) {
			PATTERN_EAGER = Pattern.compile(patternBeanNameEager);
		}
		if (!StringUtils.isEmpty(patternBeanClassNameLazy)) {
			PATTERN_CLASS_LAZY = Pattern.compile(patternBeanClassNameLazy);
		}
		if (!StringUtils.isEmpty(patternBeanClassNameEager)) {
			PATTERN_CLASS_EAGER = Pattern.compile(patternBeanClassNameEager);
		}
		if (!StringUtils.isEmpty(patternBeanFactoryEager)) {
			PATTERN_BEAN_FACTORY_EAGER = Pattern.compile(patternBeanFactoryEager);
		}
		if (!StringUtils.isEmpty(patternBeanFactoryLazy)) {
			PATTERN_BEAN_FACTORY_LAZY = Pattern.compile(patternBeanFactoryLazy);
		}
	}

	/**
	 * These accessors read and write the shared static settings; changing them after
	 * afterPropertiesSet does not change the compiled patterns of an existing instance.
	 */
	public static String getPatternBeanNameLazy() {
		return patternBeanNameLazy;
	}

	public static void setPatternBeanNameLazy(String patternBeanNameLazy) {
		BeanInitModeFactoryPostProcessor.patternBeanNameLazy = patternBeanNameLazy;
	}

	public static String getPatternBeanNameEager() {
		return patternBeanNameEager;
	}

	public static void setPatternBeanNameEager(String patternBeanNameEager) {
		BeanInitModeFactoryPostProcessor.patternBeanNameEager = patternBeanNameEager;
	}

	public static Boolean getDefaultLazyInit() {
		return defaultLazyInit;
	}

	public static void setDefaultLazyInit(Boolean defaultLazyInit) {
		BeanInitModeFactoryPostProcessor.defaultLazyInit = defaultLazyInit;
	}

	public static void setPatternBeanClassNameEager(String patternBeanClassNameEager) {
		BeanInitModeFactoryPostProcessor.patternBeanClassNameEager = patternBeanClassNameEager;
	}

	public static void setPatternBeanClassNameLazy(String patternBeanClassNameLazy) {
		BeanInitModeFactoryPostProcessor.patternBeanClassNameLazy = patternBeanClassNameLazy;
	}

	public static void setPatternBeanFactoryLazy(String patternBeanFactoryLazy) {
		BeanInitModeFactoryPostProcessor.patternBeanFactoryLazy = patternBeanFactoryLazy;
	}

	public static void setPatternBeanFactoryEager(String patternBeanFactoryEager) {
		BeanInitModeFactoryPostProcessor.patternBeanFactoryEager = patternBeanFactoryEager;
	}

}
