package com.quaravo.aqsw.framework.common.core.validator;

/**
 * Interface for elements that provided validation methods.
 */
public interface Validable {

  /**
   * Execute the main validations of the element before any use.
   */
  void doValidation();

  /**
   * Execute the conditional validations of the element.
   *
   * @param condition the condition under which we must validate
   */
  default void doValidation(final String condition) {
    // Ignores the condition and runs the main validations; implementations override this to
    // validate per condition.
    doValidation();
  }

  /**
   * Execute final validations used on more complex entity validations
   */
  default void afterValidation() {
    // empty to be overridden
  }
}
