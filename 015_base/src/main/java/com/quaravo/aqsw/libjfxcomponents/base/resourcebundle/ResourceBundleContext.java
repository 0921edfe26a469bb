package com.quaravo.aqsw.libjfxcomponents.base.resourcebundle;

import java.util.ResourceBundle;

/**
 * This class is used for the translation of the application.
 * 
 * Use {@link ResourceBundleUtils#getI18nText(String)} for get the translated value.
 * 
 */
public final class ResourceBundleContext {

  /**
   * Shared by every caller. It stays null until setResourceBundle is called, and until then
   * getI18nText returns keys untranslated.
   */
  private static ResourceBundle resourceBundle;

  private ResourceBundleContext() {

  }

  /**
   * Get the application resource bundle
   * 
   * @return {@link ResourceBundle}
   */
  public static ResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  /**
   * Sets the application resource bundle
   * 
   * @param resourceBundle
   */
  public static void setResourceBundle(ResourceBundle resourceBundle) {
    ResourceBundleContext.resourceBundle = resourceBundle;
  }

}
