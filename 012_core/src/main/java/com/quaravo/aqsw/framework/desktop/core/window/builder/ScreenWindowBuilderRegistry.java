package com.quaravo.aqsw.framework.desktop.core.window.builder;

import com.quaravo.aqsw.framework.desktop.core.window.config.ScreensWindowConfig;

import java.util.List;

/**
 * Looks up builders by screen id; the XML registry returns null for ids it has not loaded.
 */
public interface ScreenWindowBuilderRegistry {

  /**
   * Get the {@code ScreenWindowBuilder} registered for the given screen id.
   */
  ScreenWindowBuilder getScreenWindowBuilder(final String screenId);

  ScreensWindowConfig getScreenWindowConfig();

  /**
   * Get the ids of all screens with a {@code ScreenWindowBuilder} registered.
   */
  List<String> getScreenIds();
}
