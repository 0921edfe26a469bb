package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

/**
 * Interface implemented by all the extensions that can provide help.
 *
 */
public interface ITXExtensionHelp {

  /**
   * Provides the key to the resource to get the title of the help of the extension.
   *
   * @return the key to the resource bundle to get the title of the help of the extension
   */
  String getUserHelpTitleKey();

  /**
   * Provides the key to the resource to get the content of the help of the extension.
   *
   * @return the key to the resource bundle to get the content of the help of the extension
   */
  String getUserHelpContentKey();

  /**
   * Provides the key of the icon image to be displayed in the help information of the extension.
   *
   * @return the key of the icon image
   */
  String getUserHelpIconKey();
}
