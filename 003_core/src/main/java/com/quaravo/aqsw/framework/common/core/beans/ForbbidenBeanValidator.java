package com.quaravo.aqsw.framework.common.core.beans;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationBeanFactoryMetadata;

/**
 * Validator for forbidden classes, or exceptions of classes in bean creation phase.
 */
public class ForbbidenBeanValidator extends BeanValidator {

  private final List<Class<?>> lForbbiden;
  private final List<Class<?>> lExcluded;

  /**
   * Forbidden class constructor.
   *
   * @param forbbidenClass Class to forbid in creation phase.
   */
  public ForbbidenBeanValidator(final Class<?> forbbidenClass) {
    // Arrays.asList gives a fixed-size single-element list.
    this(Arrays.asList(forbbidenClass));
  }

  /**
   * Forbidden classes constructor.
   *
   * @param lForbbiden Classes to forbid in creation phase.
   */
  public ForbbidenBeanValidator(final List<Class<?>> lForbbiden) {
    this(lForbbiden, Collections.emptyList());
  }

  /**
   * Forbidden class with exception constructor.
   *
   * @param forbbidenClass Class to forbid in creation phase.
   * @param excludedClass  Classes excluded from the forbidden classes in creation phase.
   */
  public ForbbidenBeanValidator(
          final Class<?> forbbidenClass, 
          final Class<?> excludedClass) {
    this(Arrays.asList(forbbidenClass), Arrays.asList(excludedClass));
  }

  /**
   * Forbidden classes with exceptions constructor.
   *
   * @param lForbbiden Classes to forbid in creation phase.
   * @param lExcluded  Classes excluded from the forbidden classes in creation phase.
   */
  public ForbbidenBeanValidator(
          final List<Class<?>> lForbbiden, 
          final List<Class<?>> lExcluded) {
    this.lForbbiden = lForbbiden;
    // Null exclusions are treated as none.
    if (lExcluded == null) {
      this.lExcluded = Collections.emptyList();
    } else {
      this.lExcluded = lExcluded;
    }
  }

  /**
   * Throws an exception if the bean is within the classes forbidden in the creation phase. Except
   * that the bean is within exceptional classes.
   */
  @Override
  public <T> T validateBeanBeforeInit(
          final T bean, 
          final String beanName, 
          final ConfigurationBeanFactoryMetadata beans) {
    // isInstance means subclasses and implementations of a forbidden type are forbidden too.
    // Exclusions are only checked after a forbidden match.
    boolean isForbbiden = lForbbiden.stream().anyMatch(clazz -> clazz.isInstance(bean));
    if (isForbbiden) {
      // Example: forbid X and exclude its subclass Y. Y beans are allowed, while every other X
      // bean is rejected.
      boolean isExcluded = lExcluded.stream().anyMatch(clazz -> clazz.isInstance(bean));
      if (!isExcluded) {
        // Thrown before initialization, so creation of this bean fails.
        throw new FrameworkException(String.format(
            "The class %s used in the bean named %s is not allowed to use it.",
            bean.getClass().getName(), beanName));
      }
    }
    
    return bean;
  }

  /**
   * No validation after initialization; returns the bean unchanged.
   */
  @Override
  public <T> T validateBeanAfterInit(
          final T bean, 
          final String beanName, 
          final ConfigurationBeanFactoryMetadata configurationBeanFactoryMetaData) {
    // Checks run only before initialization.
    return bean;
  }

}
