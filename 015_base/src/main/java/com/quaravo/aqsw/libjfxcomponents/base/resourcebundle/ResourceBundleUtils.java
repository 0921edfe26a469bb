package com.quaravo.aqsw.libjfxcomponents.base.resourcebundle;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allows translating the values of fxml or java classes.
 * 
 */
public final class ResourceBundleUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(ResourceBundleUtils.class);

  private ResourceBundleUtils() {

  }

  /**
   * Returns the translation of the parameter text
   * 
   * <p>
   * If there is no {@link ResourceBundle} in the {@link ResourceBundleContext} This method will return
   * returns the same label as passed by parameters and an error message is displayed on the LOGGER.
   * </p>
   * 
   * However, if the label is not found in the resource file then returns the same label as passed by parameters and a
   * warning message is displayed on the LOGGER.
   * 
   * 
   * @param text
   */
  public static String getI18nText(String text) {
    String translate = null;

    // With no shared bundle, the error is logged on every call and the key text itself is
    // returned.
    if (ResourceBundleContext.getResourceBundle() == null) {
      LOGGER.error("No resource bundle file was found.");
      return text;
    }
    try {
      translate = ResourceBundleContext.getResourceBundle().getString(text);
    } catch (Exception e) {
      LOGGER.warn("Translation value not found for key : " + text);
      translate = text;
    }

    return translate;
  }

  /**
   * Returns the translation of the parameter text
   * 
   * <p>
   * If there is no {@link ResourceBundle} in the parameter resources This method will return returns the same label as
   * passed by parameters and an error message is displayed on the LOGGER.
   * </p>
   * However, if the label is not found in the resource file then returns the same label as passed by parameters and a
   * warning message is displayed on the LOGGER.
   * 
   * 
   * @param text
   * @param resources a specific {@link ResourceBundle}
   */
  public static String getI18nText(String text, ResourceBundle resources) {
    String translate = null;

    if (resources == null) {
      LOGGER.error("No resource bundle file was found.");
      return text;
    }
    try {
      // Same fallback rules as the one-argument form, but it reads the given bundle instead of the
      // shared context.
      translate = resources.getString(text);
    } catch (Exception e) {
      LOGGER.warn("Translation value not found for key : " + text);
      translate = text;
    }

    return translate;
  }


}
