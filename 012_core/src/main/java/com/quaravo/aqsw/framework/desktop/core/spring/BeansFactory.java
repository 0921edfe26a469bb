/*
 * Exposes a Spring ApplicationContext through static methods, so code that Spring does not inject
 * can still look up beans. When this class is created as a bean, Spring passes the context to
 * setApplicationContext, and every getBean overload then delegates to it.
 */
package com.quaravo.aqsw.framework.desktop.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class BeansFactory implements ApplicationContextAware {

  /**
   * This field is static, so all instances share it. It stays null until setApplicationContext
   * runs, so any earlier getBean throws NullPointerException, and each later call replaces the
   * context.
   */
  private static ApplicationContext applicationContext;

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    BeansFactory.applicationContext = applicationContext;
  }

  @SuppressWarnings("unchecked")
  public static <T> T getBean(String name) {
    return (T) applicationContext.getBean(name);
  }

  public static <T> T getBean(Class<T> requiredType) {
    return applicationContext.getBean(requiredType);
  }

  public static <T> T getBean(String name, Class<T> requiredType) {
    return applicationContext.getBean(name, requiredType);
  }

  @SuppressWarnings("unchecked")
  public static <T> T getBean(String name, Object... args) {
    return (T) applicationContext.getBean(name, args);
  }

  public static ApplicationContext getApplicationContext() {
    return applicationContext;
  }
}
