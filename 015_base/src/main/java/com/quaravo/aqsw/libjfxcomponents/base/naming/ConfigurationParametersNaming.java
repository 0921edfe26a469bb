package com.quaravo.aqsw.libjfxcomponents.base.naming;

/**
 * Contains all the naming needed for the configuration parameters.
 */
public class ConfigurationParametersNaming {

    /**
     * Indicates if hardware acceleration needs to be refused or not. IF present with value TRUE, hardware
     * acceleration will be disabled.
     */
    public static final String HARDWARE_ACCELERATION_DETECTION_DISABLED = "jnlp.hw.acceleration.detection.disabled";

    /**
     * Indicates if lite theme should be used. IF present with value TRUE, use lite theme.
     */
    public static final String USE_LITE_THEME = "jnlp.lite.theme";

}
