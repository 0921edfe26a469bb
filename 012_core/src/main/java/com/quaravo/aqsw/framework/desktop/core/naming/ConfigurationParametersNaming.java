package com.quaravo.aqsw.framework.desktop.core.naming;

/**
 * Almacena los metadados relacionados con la configuración de la pantalla
 */
public class ConfigurationParametersNaming {

    /** app version */
    public static final String APP_VERSION = "appVersion";
    
    /** screen id */
    public static final String SCREEN_ID = "screenId";
    /** screen name */
    public static final String SCREEN_NAME = "screenName";
    /** screen icon */
    public static final String SCREEN_ICON = "screenIcon";
    /** Configurable version verification property */
    public static final String CHECK_VERSION_TASK = "check.version.task";

}
