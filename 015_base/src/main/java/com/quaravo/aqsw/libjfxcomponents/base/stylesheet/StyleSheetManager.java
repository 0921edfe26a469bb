package com.quaravo.aqsw.libjfxcomponents.base.stylesheet;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.Parent;
import javafx.scene.Scene;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class use cache for load stylesheets.
 * 
 * For ITX styles use these methods:
 * <ul>
 * <li>{@link #initialize(String)}</li>
 * <li>{@link #initialize()}</li>
 * <li>{@link #initializeITXStyle(Scene)}</li>
 * <li>{@link #initializeITXStyle(Parent)}</li>
 * 
 * </ul>
 * 
 */
public final class StyleSheetManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(StyleSheetManager.class);
  private static final ClassLoader CLASS_LOADER = StyleSheetManager.class.getClassLoader();
  private static final Object LOCK = new Object();
  /**
   * Soft reference, so the cache map can be dropped under memory pressure. getCacheMap then
   * rebuilds it and reloads CSS_FILES.
   */
  private static Reference<Map<String, String>> externalformResourceMap;
  public static final String ITX_FLOATABLE_STYLE = "css/floatable.css";
  public static final String ITX_MAIN_STYLE = "css/quaravo.css";

  private StyleSheetManager() {

  }

  /**
   * Default styles for applications
   */
  public static String[] CSS_FILES = {ITX_MAIN_STYLE};

  /**
   * Styles for floatable application windows
   */
  public static String[] FLOATABLE_CSS_FILES = {ITX_FLOATABLE_STYLE};

  /**
   * Load the style sheet parameter
   * 
   * @param value
   * @return stylesheet
   */
  public static String initialize(String value) {
    return getExternalFormStyleSheet(value);
  }

  /**
   * Initialize the cache of styles of the application.
   */
  public static void initialize() {
    // Each entry is resolved to a resource URL and stored in the cache map.
    for (String styleSheet : CSS_FILES) {
      StyleSheetManager.initialize(styleSheet);
    }
  }

  /**
   * Applies a ITX style the given {@link Scene}.
   * 
   * Use {@link StyleSheetManager#CSS_FILES} for get the base stylesheets to import in the {@link Scene}
   * 
   * @param scene
   */
  public static void initializeITXStyle(Scene scene) {
    initializeITXStyle(scene, false);
  }
  
  /**
   * Applies a ITX style the given {@link Scene}.
   * 
   * Use {@link StyleSheetManager#CSS_FILES} for get the base stylesheets to import in the {@link Scene}
   * 
   * @param scene
   * @param floatable 
   */
  public static void initializeITXStyle(Scene scene, boolean floatable) {
    if (scene != null) {
      for (String styleSheet : CSS_FILES) {
        // Each call appends, so applying the style twice to one scene adds duplicate entries.
        scene.getStylesheets().add(StyleSheetManager.initialize(styleSheet));
      }
      if (floatable) {
        // Marks the scene as floatable and replaces any user data already set on it.
        scene.setUserData("floatable");
        
        // Add floatable style
        for (String styleSheet : FLOATABLE_CSS_FILES) {
          scene.getStylesheets().add(StyleSheetManager.initialize(styleSheet));
        }
      }
    }
  }

  /**
   * Applies a ITX style the given {@link Parent}.
   * 
   * Use {@link StyleSheetManager#CSS_FILES} for get the base stylesheets to import in the {@link Parent}
   * 
   * @param parent
   */
  public static void initializeITXStyle(Parent parent) {
    initializeITXStyle(parent, false);
  }

  /**
   * Applies a ITX style the given {@link Parent}.
   * 
   * Use {@link StyleSheetManager#CSS_FILES} for get the base stylesheets to import in the {@link Parent}
   * 
   * @param parent
   * @param floatable
   * 
   */
  public static void initializeITXStyle(Parent parent, boolean floatable) {
    if (parent != null) {
      for (String styleSheet : CSS_FILES) {
        parent.getStylesheets().add(StyleSheetManager.initialize(styleSheet));

      }
      if (floatable) {
        parent.setUserData("floatable");
        
        // Add floatable style
        for (String styleSheet : FLOATABLE_CSS_FILES) {
          parent.getStylesheets().add(StyleSheetManager.initialize(styleSheet));

        }
      }
    }
  }

  /**
   * Returns the array of paths to the stylesheets to import or load, the stylesheets must be in the resources.
   * 
   * @param styleSheetResources
   * @return array of stylesheets
   */
  public static String[] getExternalFormStyleSheets(final String... styleSheetResources) {
    // The output keeps the input order. Entries whose resource is not found come back null.
    final String[] result = new String[styleSheetResources.length];
    for (int i = 0; i < styleSheetResources.length; ++i) {
      result[i] = StyleSheetManager.getExternalFormStyleSheet(styleSheetResources[i]);

    }
    return result;
  }

  /**
   * Returns the path to the stylesheet to import or load, the stylesheet must be in the resources.
   * 
   * @param styleSheetResource
   * @return stylesheet
   */
  public static String getExternalFormStyleSheet(final String styleSheetResource) {
    // A hit always holds a non-null URL, because only resources that were found are stored.
    final boolean exits = StyleSheetManager.getCacheMap().containsKey(styleSheetResource);
    if (exits) {
      return StyleSheetManager.getCacheMap().get(styleSheetResource);
    }
    String externalForm = null;
    try {
      final URL resource = CLASS_LOADER.getResource(styleSheetResource);
      // getResource returns null for a missing resource, so toExternalForm throws the
      // NullPointerException caught below. Nothing is cached and null is returned, so the lookup
      // repeats on the next call.
      externalForm = resource.toExternalForm();

      StyleSheetManager.getCacheMap().put(styleSheetResource, externalForm);
    } catch (NullPointerException ex) {
      LOGGER.warn(MessageFormat.format("Stylesheet ({0}) not found!", styleSheetResource));

    }
    return externalForm;
  }

  private static Map<String, String> getCacheMap() {
    // The outer check avoids locking once the map exists. The inner check under LOCK keeps two
    // threads from building separate maps.
    Reference<Map<String, String>> ref = StyleSheetManager.externalformResourceMap;
    Map<String, String> map = ref == null ? null : ref.get();
    if (map == null) {
      synchronized (LOCK) {
        ref = StyleSheetManager.externalformResourceMap;
        map = ref == null ? null : ref.get();
        if (map == null) {
          // This could be any ConcurrentMap implementation
          map = new ConcurrentHashMap<String, String>();
          StyleSheetManager.externalformResourceMap = new SoftReference<Map<String, String>>(map);
          // Initialize default CSS
          StyleSheetManager.initialize();

          return map;
        }
      }
    }
    return map;
  }
}
