package com.quaravo.aqsw.framework.common.core.beans;

import com.quaravo.aqsw.framework.common.core.exception.ConfigurationPropertiesNotFoundException;
import com.quaravo.aqsw.framework.common.core.exception.InvalidConfigurationPropertiesException;
import com.quaravo.aqsw.framework.common.core.util.Regex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.springframework.boot.context.properties.ConfigurationBeanFactoryMetadata;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.StringUtils;

/**
 * ConfigurationPropertiesAnnotationValidator is in charge of verifying that the annotations
 * {@link ConfigurationProperties} have values registered according to a regular expression received
 * in the class's constructor in those classes or beans that contain some of the classes collected
 * in the arrays defined in the constructor.
 *
 * <p>
 * The ConfigurationProperties annotation, which can appear on the class or on the bean factory
 * method, defines a prefix whose value is validated against the regular expression.
 */
public abstract class ConfigurationPropertiesAnnotationValidator extends BeanValidator {

  /**
   * A regular expression used to validate the annotation ConfigurationProperties with which each
   * class or bean will be tagged that appears in the classes list and not in excludedClasses.
   * Must be required in the constructor.
   */
  private final Regex regex;

  /**
   * The set of classes or superclasses of the beans that will be validated, if they contain the
   * ConfigurationProperties annotation and its prefix attribute has a model contemplated by the
   * contained regular expression in the attribute.
   *
   * <p>The default value is an empty list, which is to say, that nothing is validated.
   */
  private List<Class<?>> classes = new ArrayList<>();

  /**
   * The set of classes or superclasses of the beans that will be excluded from validation. This is
   * especially useful when a superclass has been specified in the classes list and you
   * want to remove the validation of a particular subclass of that.
   *
   * <p>The default value is an empty list, which is to say that nothing will be omitted.
   */
  private List<Class<?>> excludedClasses = new ArrayList<>();

  /**
   * Constructor for the class, receives the regular expression used to validate the annotation
   * and the classes with which the annotation will appear.
   *
   * <p>The ConfigurationProperties annotation in the class(es) will be validated before the bean's
   * properties are injected.
   *
   * @param regex Regular expression
   * @param classes Classes or superclasses to which the ConfigurationProperties annotation will be
   *                validated.
   */
  public ConfigurationPropertiesAnnotationValidator(
          final Regex regex, final Class<?>... classes) {
    // A null exclusion array leaves the exclusion list empty, so nothing is excluded.
    this(regex, classes, (Class<?>[]) null);
  }

  /**
   * Constructor for the class.
   *
   * <p>ConfigurationProperties annotations will be validated in the class(es) before the bean
   * properties are injected.
   *
   * @param regex          Regular expression
   * @param classes         Classes or superclasses to which ConfigurationProperties annotation
   *                         will be validated
   * @param excludedClasses Subclasses of one of the previous classes for which we wish to
   *                         exclude the validation of the ConfigurationProperties annotation.
   */
  public ConfigurationPropertiesAnnotationValidator(
          final Regex regex, final Class<?>[] classes, final Class<?>[] excludedClasses) {
    this.regex = regex;
    // Null arrays keep the empty defaults. Arrays.asList is a fixed-size view backed by the
    // caller's array.
    if (classes != null) {
      this.classes = Arrays.asList(classes);
    }
    if (excludedClasses != null) {
      this.excludedClasses = Arrays.asList(excludedClasses);
    }

  }

  @Override
  public <T> T validateBeanBeforeInit(
          final T bean, final String beanName,
          final ConfigurationBeanFactoryMetadata beans
  ) {
    // Only the first matching configured class in list order is kept, and its name is used in the
    // error.
    Optional<Class<?>> clazz = getSuperClass(bean.getClass(), classes);
    // Exclusion wins: a bean assignable to both an included and an excluded class is not
    // validated.
    if (clazz.isPresent() && ! getSuperClass(bean.getClass(), excludedClasses).isPresent()) {
      // The bean matches a configured class and none of the excluded ones
      List<String> lValues = getConfigurationPropertiesAnnotationValue(bean, beanName, beans);
      // A matching bean with no annotation on either its class or its factory method fails with
      // the not-found exception.
      if (lValues.isEmpty()) {
        throwConfigurationPropertiesException(clazz.get().getName(), beanName, null);
      }
      // Every value found must pass. When both the class and the factory method are annotated,
      // both values are checked.
      for (String value : lValues) {
        if (!isValidValue(value)) {
          throwConfigurationPropertiesException(clazz.get().getName(), beanName, value);
        }
      }
      
    }
    
    return bean;
  }

  /**
   * Checks whether the bean instance is of the type of any of the superclasses received as an
   * argument.
   *
   * @param clazz class of the bean instance that is being validated.
   * @param classes Classes or superclasses to which the bean could be assigned.
   * @return Optional Value of the Class or superclass to which the bean could be assigned.
   */
  private static Optional<Class<?>> getSuperClass(
          final Class<?> clazz, 
          final List<Class<?>> classes) {
    // isAssignableFrom means a configured superclass or interface also matches all of its
    // subtypes.
    return classes.stream().filter(c -> c.isAssignableFrom(clazz)).findFirst();
  }

  /**
   * Retrieves the values of the {@link ConfigurationProperties} annotations related to the bean
   * that is being validated.
   * 
   * These annotation information can appear either in the class or 
   * in some of the @Bean for said class.
   *
   * @param bean Instance of the bean (not bean, maybe)
   * @param beanName Name of the bean. Used to obtain the bean information using the
   *        ConfigurationBeanFactoryMetadata class.
   * @param beans ConfigurationBeanFactoryMetadata class to obtain the bean information in case it
   *        is annotated with @Bean
   * @return prefix or value in the annotation.
   */
  private List<String> getConfigurationPropertiesAnnotationValue(
          final Object bean, 
          final String beanName,
          final ConfigurationBeanFactoryMetadata beans) {
    
    List<String> lAnnotations = new ArrayList<>();
    
    // AnnotationUtils.findAnnotation also searches superclasses, interfaces and meta-annotations.
    ConfigurationProperties classAnnotation =
        AnnotationUtils.findAnnotation(bean.getClass(), ConfigurationProperties.class);

    // The factory-method annotation is looked up by bean name and applies to beans created through
    // @Bean methods.
    ConfigurationProperties beanAnnotation =
        beans.findFactoryAnnotation(beanName, ConfigurationProperties.class);
    
    if (classAnnotation != null) {
      // The class annotation is added first, then the factory-method one. Only value() is read
      // from each.
      lAnnotations.add(classAnnotation.value());
    }
    if (beanAnnotation != null) {
      lAnnotations.add(beanAnnotation.value());
    }
    
    return lAnnotations;
  }

  /**
   * Checks if the value contained in the argument coincides with the regular expression registered
   * in the object.
   *
   * @param value value to validate with the regular expression
   * @return true if it is not empty and matches, else false
   */
  private boolean isValidValue(final String value) {
    // An empty value is rejected even if the regex would accept it. It then raises the
    // invalid-value exception, not the not-found one.
    return StringUtils.hasLength(value) && regex.matches(value);
  }

  /**
   *
   * @param className Nombre de la clase que está siendo validada.
   * @param beanName Nombre del bean validado.
   * @param value El value que no tuvo éxito en la validación.
   * @throws ConfigurationPropertiesNotFoundException si el value es nulo.
   * @throws InvalidConfigurationPropertiesException si el value contiene un valor que no concuerda
   *         con la regex,
   */
  private void throwConfigurationPropertiesException(
          final String className, 
          final String beanName, 
          final String value) {
    // This method always throws. A null value means no annotation was found; any other value means
    // that value failed the regex.
    if (value == null) {
      throw new ConfigurationPropertiesNotFoundException(className, beanName);
    }
    throw new InvalidConfigurationPropertiesException(className, beanName, value, regex);
  }
}
