package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic class for the object that the new configuration dialogs return when they are closed
 */
public class NewConfigurationDialogResult {
  private String newConfigurationName;
  private boolean isAcepted = false;
  private Map<String,Object> newConfigurationValues = new HashMap<>();
  
  /**
   * Gives a null name, an empty value map and isAcepted false. This is what a cancelled dialog
   * returns.
   */
  public NewConfigurationDialogResult() {
    super();
  }
  
  public NewConfigurationDialogResult(String newConfigurationName, Map<String,Object> newConfigurationValues) {
    super();
    this.newConfigurationName = newConfigurationName;
    // The map is stored by reference, so addNewConfigurationValue writes into the caller's map. If
    // null is passed, a later addNewConfigurationValue throws NullPointerException.
    this.newConfigurationValues = newConfigurationValues;
  }
  
  public String getNewConfigurationName() {
    return newConfigurationName;
  }

  public void setNewConfigurationName(String nameNewConfiguration) {
    this.newConfigurationName = nameNewConfiguration;
  }

  public Map<String, Object> getNewConfigurationValues() {
    return newConfigurationValues;
  }

  public void addNewConfigurationValue(String key, Object value) {
    this.newConfigurationValues.put(key, value);
  }
  
  /**
   * If dialog is Acepted
   * @param isAcepted
   */
  public void setAcepted(boolean isAcepted) {
    this.isAcepted = isAcepted;
  }
  
  /**
   * If dialog has been accepted
   * @return true when the dialog was accepted
   */
  public boolean isAcepted() {
    return isAcepted;
  }    
}
