/*
 * Non-instantiable holder of resource-bundle key names, each constant's value equal to its own
 * name.
 */
package com.quaravo.aqsw.libjfxcomponents.naming;

public final class I18nNaming {
	
	private I18nNaming() {}
	
	public static final String PROGRESS_MESSAGE_EN = "PROGRESS_MESSAGE_EN";
	public static final String LOADING_APPLICATION = "LOADING_APPLICATION";

}
