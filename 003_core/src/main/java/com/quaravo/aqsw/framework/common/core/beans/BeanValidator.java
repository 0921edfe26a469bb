package com.quaravo.aqsw.framework.common.core.beans;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.context.properties.ConfigurationBeanFactoryMetadata;

/**
 * Base class to facilitate the code that validates beans before and after init.
 *
 * <p>
 * The implementation of this BeanValidator will be the PostProcessor in charge of validating a bean.
 *
 * <p>
 * In case of non validation, throws {@link FrameworkException} (best option)
 */
public abstract class BeanValidator implements BeanPostProcessor {

  /**
   * The property key is exposed as a constant; it is not read anywhere in this class.
   */
  public static final String CONFIGURATION_VALIDATION_ENABLED =
          "amiga.common.core.beans.configuration-validation.enabled";

  /**
   * Metadata of the configuration beans, injected by Spring.
   */
  @Autowired
  private ConfigurationBeanFactoryMetadata configurationBeanFactoryMetaData;

  /**
   * Validates the bean before initialization.
   *
   * <p>By default this always called when a bean is created.
   * 
   * @param bean bean instance to validate
   * @param beanName name of the bean to validate
   * @return the bean to be validated
   */
  @Override
  public Object postProcessBeforeInitialization(
      final Object bean, final String beanName) throws BeansException {
    // Subclasses override validateBeanBeforeInit rather than this method. Whatever that method
    // returns replaces the bean in the context, so returning a different object swaps the
    // instance.
    return validateBeanBeforeInit(bean, beanName, configurationBeanFactoryMetaData);
  }

  /**
   * Validates the bean after initialization.
   *
   * <p>By default this always called when a bean is created.
   * 
   * @param bean bean instance to validate
   * @param beanName name of the bean to validate
   * @return the bean to be validated
   */
  @Override
  public Object postProcessAfterInitialization(
      final Object bean, final String beanName) throws BeansException {
    // Same delegation as above for the after-initialization phase; the returned object becomes the
    // bean.
    return validateBeanAfterInit(bean, beanName, configurationBeanFactoryMetaData);
  }

  /**
   * Method called before initialization of a bean. Same as
   * {@link BeanPostProcessor#postProcessBeforeInitialization(Object, String)} but it provides
   * the bean with metadata to enrich the processor
   *
   * @param <T> type of response
   * @param bean Bean that will be included in Application Context
   * @param beanName Name of the bean that will be included in the Application Context
   * @param configurationBeanFactoryMetaData Bean containing metadata
   * @throws FrameworkException if validation fails
   * @return instance of the bean for further processing
   */
  public <T> T validateBeanBeforeInit( 
          final T bean, 
          final String beanName, 
          final ConfigurationBeanFactoryMetadata configurationBeanFactoryMetaData) 
                  throws FrameworkException {
    // By default the bean passes unchanged, so a subclass only needs to override the phase it
    // validates.
    return bean;
  }

  /**
   * Method called after initialization of a bean. Same as
   * {@link BeanPostProcessor#postProcessAfterInitialization(Object, String)} but it provides
   * the bean with metadata to enrich the processor
   *
   * @param <T> type of response
   * @param bean Bean that will be included in Application Context
   * @param beanName Name of the bean that will be included in the Application Context
   * @param configurationBeanFactoryMetaData Bean containing metadata
   * @throws FrameworkException if validation fails
   * @return instance of the bean for further processing
   */
  public <T> T validateBeanAfterInit(
          final T bean,
          final String beanName, 
          final ConfigurationBeanFactoryMetadata configurationBeanFactoryMetaData) throws FrameworkException {
    // Pass-through default, same as the before-initialization phase.
    return bean;
  }

}
