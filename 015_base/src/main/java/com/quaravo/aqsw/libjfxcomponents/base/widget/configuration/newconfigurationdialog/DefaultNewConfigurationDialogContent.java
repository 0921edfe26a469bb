/*
 * Supplies a new-configuration pane with one labelled text field whose text becomes the
 * configuration name. The parent constructor calls createFields before this class's constructor
 * body runs, so the text field already exists when its label is bound. The label follows the given
 * property, or an empty property created on demand when null was passed.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;

import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.layout.VBox;

/**
 * Default pane to create a new configuration
 */
public class DefaultNewConfigurationDialogContent extends NewConfigurationDialogContent {

  private StringProperty newConfigurationDialogLabel;
  private ITXTextField itxTextField;
  
  public DefaultNewConfigurationDialogContent(StringProperty newConfigurationDialogLabel) {
    super();
    this.newConfigurationDialogLabel = newConfigurationDialogLabel;
    // This works because createFields ran inside super(), and itxTextField has no field
    // initializer that would reset it to null afterwards.
    itxTextField.labelProperty().bind(newConfigurationDialogLabelProperty());
    setMinWidth(300.0d);
  }
  
  @Override
  public VBox createFields() {
    VBox pane = new VBox();
    itxTextField = new ITXTextField();
    pane.getChildren().add(itxTextField);
    return pane;
  }
  
  public StringProperty newConfigurationDialogLabelProperty() {
    if (null == newConfigurationDialogLabel) {
      newConfigurationDialogLabel = new SimpleStringProperty("");
    }
    return newConfigurationDialogLabel;
  }
    
  @Override
  public Map<String, Object> getNewConfigurationValues() {
    return null;
  }

  @Override
  public String getNameNewConfiguration() {
    return itxTextField.getField().getText();
  }

  @Override
  public void addNewConfigurationValue(String key, Object value) {
    // Nothing to do 
  }

}
