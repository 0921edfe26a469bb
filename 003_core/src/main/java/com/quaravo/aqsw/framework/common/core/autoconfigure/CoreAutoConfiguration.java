package com.quaravo.aqsw.framework.common.core.autoconfigure;

import com.quaravo.aqsw.framework.common.core.beans.BeansFactory;
import com.quaravo.aqsw.framework.common.core.beans.GracefulShutdown;
import com.quaravo.aqsw.framework.common.core.beans.GracefulShutdownImpl;
import com.quaravo.aqsw.framework.common.core.beans.GracefulShutdownNoop;
import com.quaravo.aqsw.framework.common.core.converter.MapEditor;
import com.quaravo.aqsw.framework.common.core.converter.MapToStringConverter;
import com.quaravo.aqsw.framework.common.core.converter.StringToMapConverter;
import com.quaravo.aqsw.framework.common.core.exception.ExceptionHandlerAspect;
import com.quaravo.aqsw.framework.common.core.metadata.ApplicationMetadata;
import com.quaravo.aqsw.framework.common.core.metadata.ContextApplicationMetadata;
import com.quaravo.aqsw.framework.common.core.processor.BeanInitModeFactoryPostProcessor;
import com.quaravo.aqsw.framework.common.core.processor.TimeWatchBeanPostProcessor;
import com.quaravo.aqsw.framework.common.core.projectinfo.domain.ProjectInfo;
import com.quaravo.aqsw.framework.common.core.projectinfo.io.ProjectInfoIO;
import com.quaravo.aqsw.framework.common.core.util.CoreUtils;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.CustomEditorConfigurer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnResource;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.convert.ApplicationConversionService;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.io.Resource;

/**
 * AutoConfiguration Class for Core features.
 *
 * <p>Also contains some beans (this allows amiga project to be up easy with these services without
 * any packagescan).
 */
@Configuration
@PropertySource("classpath:amiga-common.properties")
public class CoreAutoConfiguration implements ApplicationContextAware {

  private static final Logger LOG = LoggerFactory.getLogger(CoreAutoConfiguration.class);

  /**
   * {@link BeanInitModeFactoryPostProcessor}
   *
   * @return the bean instance
   */
  @Bean
  public static BeanInitModeFactoryPostProcessor beanInitModeFactoryPostProcessor() {
    // Static because a BeanFactoryPostProcessor must be created before regular beans. A static
    // factory method avoids instantiating this configuration class too early.
    return new BeanInitModeFactoryPostProcessor();
  }

  /**
   * {@link TimeWatchBeanPostProcessor}, only if the timewatch property is enabled.
   *
   * @return the bean instance
   */
  @Bean
  @ConditionalOnProperty(
      name = "amiga.common.core.beans.processor.timewatch.enabled", havingValue = "true")
  public TimeWatchBeanPostProcessor timeWatchBeanPostProcessor() {
    return new TimeWatchBeanPostProcessor();
  }

  /**
   * {@link ExceptionHandlerAspect}, only if exception autohandling is enabled.
   *
   * @return the bean instance
   */
  @Bean
  @ConditionalOnProperty(name = "amiga.common.core.exception.autohandling", havingValue = "true")
  public ExceptionHandlerAspect exceptionHandlerAspect() {
    return new ExceptionHandlerAspect();
  }

  /**
   * Bean of project info if file project_analysis.yml exists.
   *
   * @param resource resource to read
   * @return Project info
   */
  @Bean
  @ConditionalOnResource(resources = "classpath:/project_analysis.yml")
  public ProjectInfo projectInfo(@Value("classpath:/project_analysis.yml") final Resource resource) {

    // This null is never returned, because both paths below assign a value.
    ProjectInfo projectInfo = null;

    try {
      // The reader uses the platform default charset. A read failure does not stop startup: it is
      // logged and an empty ProjectInfo is returned instead.
      projectInfo = new ProjectInfoIO().read(new InputStreamReader(resource.getInputStream()));
    } catch (IOException ex) {
      LOG.warn("Unable to read project_analysis.yml", ex);
      projectInfo = new ProjectInfo();
    }

    return projectInfo;
  }

  /**
   * Bean implementation for {@link ApplicationMetadata}.
   *
   * @param projectInfo file with the project info, optional
   * @return the application metadata with hostname and, if available, framework and parent versions
   */
  @Bean
  @ConfigurationProperties
  public ApplicationMetadata applicationMetadata(final Optional<ProjectInfo> projectInfo) {
    // Optional because the ProjectInfo bean exists only when project_analysis.yml is on the
    // classpath.
    ContextApplicationMetadata contextApplicationMetadata = new ContextApplicationMetadata();
    Map<String, String> metadata = new HashMap<>();

    // The hostname is always present. The version keys below are added only when their values are
    // non-blank.
    metadata.put("hostname", CoreUtils.getHostname());

    // A blank or missing version leaves its key out of the map entirely, rather than storing an
    // empty value.
    if (projectInfo.isPresent() && projectInfo.get().getVersion() != null) {
      String fwkVersion = projectInfo.get().getVersion().getFrameworkVersion();
      if (!StringUtils.isBlank(fwkVersion)) {
        metadata.put("fwkversion", fwkVersion);
      }

      String parentVersion = projectInfo.get().getVersion().getParentVersion();
      if (!StringUtils.isBlank(parentVersion)) {
        metadata.put("parentversion", parentVersion);
      }
    }

    contextApplicationMetadata.setMetadata(metadata);

    return contextApplicationMetadata;
  }

  /**
   * Custom Editor Configurer.
   *
   * @return CustomEditorConfigurer Bean
   */
  @Bean
  public static CustomEditorConfigurer customEditorConfigurer() {
    // Static for the same reason as the post-processor above: CustomEditorConfigurer is a
    // BeanFactoryPostProcessor.
    CustomEditorConfigurer configurer = new CustomEditorConfigurer();
    Map<Class<?>, Class<? extends PropertyEditor>> customEditors = new HashMap<>();
    // Any property typed as Map is converted from text through MapEditor.
    customEditors.put(Map.class, MapEditor.class);
    configurer.setCustomEditors(customEditors);

    // Register custom converter
    ApplicationConversionService conversionService =
        (ApplicationConversionService) ApplicationConversionService.getSharedInstance();
    // These converters go into the JVM-wide shared conversion service, so they affect every user
    // of that instance, not only this context.
    conversionService.addConverter(new MapToStringConverter());
    conversionService.addConverter(new StringToMapConverter());

    return configurer;
  }

  @Override
  public void setApplicationContext(final ApplicationContext context) {
    // Publishes the context to the static BeansFactory holder. BeansFactory lookups made before
    // this call find no context.
    BeansFactory.setApplicationContext(context);
  }

  /**
   * Configure the graceful shutdown feature for the application.
   * <p>
   * The readiness probe values are read from three environment variables. Each one that is
   * missing or not a valid integer falls back to its Spring property.
   *
   * <br> If any of the values is still missing, a {@link GracefulShutdownNoop} will be created.
   * 
   * @param springPeriodSeconds readiness probe period from the Spring properties.
   * @param springFailureThreshold readiness probe failure threshold from the Spring properties.
   * @param springTimeoutSeconds readiness probe timeout from the Spring properties.
   *
   * @return the graceful shutdown bean instance
   */
  @Bean
  @ConditionalOnProperty("amiga.common.core.graceful-shutdown.enabled")
  public GracefulShutdown gracefulShutdown(
      @Value("${amiga.common.core.graceful-shutdown.readiness-period-seconds}")
      final Integer springPeriodSeconds,
      @Value("${amiga.common.core.graceful-shutdown.readiness-failure-threshold}")
      final Integer springFailureThreshold,      
      @Value("${amiga.common.core.graceful-shutdown.readiness-timeout-seconds}")
      final Integer springTimeoutSeconds) {
    
    // Environment variables take precedence over the Spring properties. A blank or non-numeric
    // value counts as absent.
    Integer periodSeconds = toInteger(System.getenv(GracefulShutdownImpl.READINESS_PERIOD_SECONDS));
    Integer failureThreshold = toInteger(System.getenv(GracefulShutdownImpl.READINESS_FAILURE_THRESHOLD));
    Integer timeoutSeconds = toInteger(System.getenv(GracefulShutdownImpl.READINESS_TIMEOUT_SECONDS));

    // Example: READINESS_PERIOD_SECONDS=5 and no failure threshold variable, with the property
    // threshold set to 3. The result is period 5 and threshold 3.
    if (periodSeconds == null && springPeriodSeconds != null) {
      periodSeconds = springPeriodSeconds;
    }
    if (failureThreshold == null && springFailureThreshold != null) {
      failureThreshold = springFailureThreshold;
    }
    if (timeoutSeconds == null && springTimeoutSeconds != null) {
      timeoutSeconds = springTimeoutSeconds;
    }
    
    // Any value still missing disables the wait entirely instead of using a partial configuration.
    if (periodSeconds == null || failureThreshold == null || timeoutSeconds == null) {
      if (LOG.isWarnEnabled()) {
        LOG.warn("Any of periodSeconds,failureThreshold or timeoutSeconds is null " 
            + "after searching env_vars and Spring properties. "
            + "GracefulShutdown will not be configured.");
      }
      return new GracefulShutdownNoop();
    }

    return new GracefulShutdownImpl(periodSeconds, failureThreshold, timeoutSeconds);
  }
  
  /**
   * Returns null for null, blank or unparsable input, after trimming. For example, " 10 " gives 10
   * and "10s" gives null; the parse error is logged only at debug level.
   */
  private Integer toInteger(final String in) {
    Integer parsed = null;
    if (StringUtils.isNotBlank(in)) {
      try {
        parsed = Integer.parseInt(StringUtils.trim(in));
      } catch (NumberFormatException nfa) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Error parsing Integer", nfa);
        }
      }
    }
    return parsed;
  }
}
