package com.quaravo.aqsw.framework.common.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotación para indicar que un método o clase no debe estar en el log.
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogAvoid {


  /**
   * Methods configurations
   */
  enum MethodConfig {

    /**
     * Log neither input nor ouput
     */
    AVOID_INPUT_OUTPUT,

    /**
     * Log only output
     */
    AVOID_ONLY_INPUT,

    /**
     * Log only input
     */
    AVOID_ONLY_OUPUT

  }

  /**
   * Method Configuration
   *
   * @return methodConfig
   */
  MethodConfig methodConfig() default MethodConfig.AVOID_INPUT_OUTPUT;

}
