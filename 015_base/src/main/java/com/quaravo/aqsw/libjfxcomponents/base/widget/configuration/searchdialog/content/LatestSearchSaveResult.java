/*
 * Save-dialog result that also carries an original configuration alongside the new name and
 * values. The name and values go to the parent result, and the accepted flag keeps its default of
 * false until setAcepted is called.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.newconfigurationdialog.NewConfigurationDialogResult;

import java.util.Map;

public class LatestSearchSaveResult<ID> extends NewConfigurationDialogResult {

  private Configuration<ID> originalConfiguration;
  
  public LatestSearchSaveResult(Configuration<ID> originalConfiguration, String newConfigurationName,
      Map<String, Object> newConfigurationValues) {
    super(newConfigurationName,newConfigurationValues);
    this.originalConfiguration=originalConfiguration;
  }
  
  public Configuration<ID> getOriginalConfiguration() {
    return originalConfiguration;
  }

  public void setOriginalConfiguration(Configuration<ID> originalConfiguration) {
    this.originalConfiguration = originalConfiguration;
  }

}
