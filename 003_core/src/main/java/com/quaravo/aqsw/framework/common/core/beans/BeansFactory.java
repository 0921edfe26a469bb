package com.quaravo.aqsw.framework.common.core.beans;

import org.springframework.context.ApplicationContext;

/**
 * Factory to get Spring Beans and work with them
 */
public class BeansFactory {
  /**
   * Static and shared by every caller in the JVM. It is null until setApplicationContext runs, and
   * a later call replaces it.
   */
  private static ApplicationContext applicationContext;

  private BeansFactory() { 
    // Nothing here
  }

  /**
   * Sets the Spring ApplicationContext used to look up beans.
   * 
   * @param applicationContext new Spring ApplicationContext 
   */
  public static void setApplicationContext(final ApplicationContext applicationContext) {
    BeansFactory.applicationContext = applicationContext;
  }

  /**
   * Return an instance, which may be shared or independent, of the specified bean.
   * 
   * @param <T> type of response instance
   * @param name the name of the bean to retrieve
   * @return an instance of the bean
   */
  @SuppressWarnings("unchecked")
  public static <T> T getBean(final String name) {
    // An unchecked cast: a mismatched T surfaces as a ClassCastException at the caller's
    // assignment, not here.
    return (T) applicationContext.getBean(name);
  }

  /**
   * Return the bean instance that uniquely matches the given object type, if any.
   * 
   * @param <T> type of response instance
   * @param requiredType type the bean must match; can be an interface or superclass
   * @return an instance of the single bean matching the required type
   */
  public static <T> T getBean(final Class<T> requiredType) {
    return applicationContext.getBean(requiredType);
  }

  /**
   * Return an instance, which may be shared or independent, of the specified bean.
   * 
   * @param <T> type of response instance
   * @param name the name of the bean to retrieve
   * @param requiredType type the bean must match; can be an interface or superclass
   * @return an instance of the bean
   */
  public static <T> T getBean(final String name, final Class<T> requiredType) {
    return applicationContext.getBean(name, requiredType);
  }

  /**
   * Return an instance, which may be shared or independent, of the specified bean.
   * 
   * @param <T> type of response instance
   * @param name the name of the bean to retrieve
   * @param args explicit arguments to use if creating a prototype using explicit arguments to a
   *        static factory method. It is invalid to use a non-null args value in any other case.
   * @return an instance of the bean
   */
  @SuppressWarnings("unchecked")
  public static <T> T getBean(final String name, final Object... args) {
    // Same unchecked cast as above. The arguments are passed to the context as given.
    return (T) applicationContext.getBean(name, args);
  }

  /**
   * Returns the application context.
   * 
   * @return the application context
   */
  public static ApplicationContext getApplicationContext() {
    return applicationContext;
  }
}
