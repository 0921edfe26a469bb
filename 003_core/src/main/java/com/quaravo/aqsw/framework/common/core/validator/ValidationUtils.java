package com.quaravo.aqsw.framework.common.core.validator;

import java.net.URL;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Utility functions for performing pojo input validations
 */
public class ValidationUtils {

  /**
   * Default useful message for {@link #required(Object, String)}
   */
  private static String REQUIRED_MESSAGE = "'%s' should not be <null>";
  /**
   * Default useful message for {@link #validUrl(String, String)}
   */
  private static String INVALID_SYNTAX_MESSAGE = "'%s' should has a valid syntax";
  /**
   * Default useful message for {@link #notEmpty(Collection, String)}
   */
  private static String COLLECTION_NOT_EMPTY_MESSAGE = "'%s' should not be empty";
  /**
   * Useful message part for conditional processing of the validation methods
   */
  private static String CONDITIONAL_MESSAGE_PART = " when %s";

  /**
   * Assert that an object is not <code>null</code> (and, for strings, not blank).
   *<pre>
   * ValidationUtils.required(object, () -> "Some message");
   *</pre>
   * @param target the object to check
   * @param messageSupplier the message supplier to use if the assertion fails
   * @throws NullPointerException if the object is <code>null</code> or a blank string
   */
  public static void required(Object target, Supplier<String> messageSupplier) {
    // Blank strings such as "" or " " fail with NullPointerException, the same type as for null,
    // not IllegalArgumentException. A null target is not a String instance and takes the else
    // branch.
    if (target instanceof String) {
      if (StringUtils.isBlank((String) target)) {
        throw new NullPointerException(messageSupplier.get());
      }
    } else {
      // The supplier is only called when the check fails, so no message is built on success.
      Objects.requireNonNull(target, messageSupplier);
    }
  }

  /**
   * Useful shortcut for {@link #required(Object, Supplier)}
   *<pre>
   * ValidationUtils.required(o, "name");
   *</pre>
   * @param target the object to check
   * @param targetName the target object name (for message printing)
   * @throws NullPointerException if the object is <code>null</code>
   */
  public static void required(Object target, String targetName) {
    // Formatting is deferred inside the supplier; targetName "id" gives "'id' should not be
    // <null>".
    required(target, () -> String.format(REQUIRED_MESSAGE, targetName));
  }

  /**
   * Useful shortcut for {@link #required(Object, Supplier)}
   *<pre>
   * ValidationUtils.required(o, "name", "condition");
   *</pre>
   * @param target The object to check
   * @param targetName target object name (for message printing)
   * @param condition The condition name (for message printing)
   * @throws NullPointerException if the object is <code>null</code>
   */
  public static void required(Object target, String targetName, String condition) {
    // The joined pattern has two %s, filled in order, e.g. "'id' should not be <null> when
    // active".
    required(target, () -> String.format(REQUIRED_MESSAGE + CONDITIONAL_MESSAGE_PART, targetName, condition));
  }

  /**
   * Assert that a collection is not empty (null || size == 0) and that none of its elements is missing.
   *
   *<pre>
   * ValidationUtils.notEmpty(collection, () -> "Some message");
   *</pre>
   * @param target the collection to check
   * @param messageSupplier the message supplier to use if the assertion fails
   * @throws IllegalArgumentException if the collection is <code>null</code> or empty
   * @throws NullPointerException if an element is <code>null</code> or a blank string
   */
  public static void notEmpty(Collection<?> target, Supplier<String> messageSupplier) {
    // Null and zero-size collections both fail here, before any element is read.
    if (CollectionUtils.isEmpty(target)) {
      throw new IllegalArgumentException(messageSupplier.get());
    }


    // Every element must pass required, so a null or blank-string element throws
    // NullPointerException carrying the collection's message, e.g. "'ids' should not be empty".
    // Checking stops at the first failing element.
    target.forEach(e -> required(e, messageSupplier));
  }

  /**
   * Useful shortcut for {@link #notEmpty(Collection, Supplier)}
   *<pre>
   * ValidationUtils.notEmpty(o, "name");
   *</pre>
   * @param target The collection to check
   * @param targetName The collection name (for message printing)
   * @throws IllegalArgumentException if the collection is empty
   */
  public static void notEmpty(Collection<?> target, String targetName) {
    // An empty collection and a null or blank element both report this same message.
    notEmpty(target, () -> String.format(COLLECTION_NOT_EMPTY_MESSAGE, targetName));
  }

  /**
   * Useful shortcut for {@link #notEmpty(Collection, Supplier)}
   *<pre>
   * ValidationUtils.notEmpty(o, "name", "condition");
   *</pre>
   * @param target The collection to check
   * @param targetName target object name (for message printing)
   * @param condition The condition name (for message printing)
   * @throws IllegalArgumentException if the collection is empty
   */
  public static void notEmpty(Collection<?> target, String targetName, String condition) {
    notEmpty(target,
        () -> String.format(COLLECTION_NOT_EMPTY_MESSAGE + CONDITIONAL_MESSAGE_PART, targetName, condition));
  }


  /**
   * Assert that an url has a valid syntax.
   *<pre>
   * ValidationUtils.validUrl(url, () -> "Some message");
   *</pre>
   * @param target the URL string to check
   * @param messageSupplier the message supplier to use if the assertion fails
   * @throws IllegalArgumentException if the url is no valid
   */
  public static void validUrl(String target, Supplier<String> messageSupplier) {
    // Any exception from the constructor, checked or not, becomes an IllegalArgumentException
    // holding only the supplied message.
    try {
      // Only syntax and a known protocol are checked, and no connection is opened; "example.com"
      // fails because it has no protocol.
      new URL(target);
    } catch (Exception e) {
      throw new IllegalArgumentException(messageSupplier.get());
    }
  }

  /**
   * Useful shortcut for {@link #validUrl(String, Supplier)}
   *<pre>
   * ValidationUtils.validUrl(url, "name");
   *</pre>
   * @param target The URL string to check
   * @param targetName the target object name (for message printing)
   * @throws IllegalArgumentException if the url is no valid
   */
  public static void validUrl(String target, String targetName) {
    validUrl(target, () -> String.format(INVALID_SYNTAX_MESSAGE, targetName));
  }

  /**
   * Useful shortcut for {@link #validUrl(String, Supplier)}
   *<pre>
   * ValidationUtils.validUrl(url, "name", "condition");
   *</pre>
   * @param target The URL string to check
   * @param targetName the target object name (for message printing)
   * @param condition The condition name (for message printing)
   * @throws IllegalArgumentException if the URL string is no valid
   */
  public static void validUrl(String target, String targetName, String condition) {
    validUrl(target, () -> String.format(INVALID_SYNTAX_MESSAGE + CONDITIONAL_MESSAGE_PART, targetName, condition));
  }
}
