package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;

import java.util.Map;

import javafx.scene.layout.VBox;

/**
 * Generic class to build custom new configuration dialogs.
 */
public abstract class NewConfigurationDialogContent extends CustomDialogPane {
  
  public NewConfigurationDialogContent() {
    super();
    // This calls the abstract createFields() before any subclass constructor body or field
    // initializer has run. Implementations must not rely on state the subclass sets in its own
    // constructor.
    setContent(createFields());
  }
  
  /**
   * Create nodes to populate this dialog pane
   * @return the box holding the fields
   */
  public abstract VBox createFields();
  
  /**
   * Get the name for the new configuration.
   * @return the name of the new configuration
   */
  public abstract String getNameNewConfiguration();
  
  /**
   * Adds a key-value pair to the new configuration.
   * @param key the value key
   * @param value the value
   */
  public abstract void addNewConfigurationValue(String key, Object value);
  
  /**
   * Build the configuration as key-value pair that will be managed by
   * the ConfigurationDataAdapter.
   * @return A map containing the configuration
   */
  public abstract Map<String, Object> getNewConfigurationValues();
  
}
