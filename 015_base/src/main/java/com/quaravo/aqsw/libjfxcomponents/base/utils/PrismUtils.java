/*
 * Reports facts about JavaFX rendering: whether the active Prism graphics pipeline is hardware
 * accelerated, plus two on/off switches read from system properties.
 */
package com.quaravo.aqsw.libjfxcomponents.base.utils;

import com.sun.prism.GraphicsPipeline;

public class PrismUtils {
  
  private PrismUtils() {

  }
  
  /**
   * Returns true if the JVM use the Accelerated Pipeline (D3D, ES1 or ES2)
   * @return whether the pipeline is hardware accelerated
   */
  public static boolean isHardwareAccelerated(){
    String pipelineName = getPipeLineName();
    // Matches the pipeline's class simple name against three fixed names, so any other pipeline
    // class yields false.
    return "D3DPipeline".equals(pipelineName.trim()) || 
        "ES1Pipeline".equals(pipelineName.trim()) || 
        "ES2Pipeline".equals(pipelineName.trim());
  }
  
  public static boolean isHardwareAccelerationDetectionDisabled(){
    String hw_det = System.getProperty("jnlp.hw.acceleration.detection.disabled");
    // Only "yes" or "true", in any letter case, disable detection; an unset property is null and
    // yields false.
    return "yes".equalsIgnoreCase(hw_det) || "true".equalsIgnoreCase(hw_det);
  }
  
  public static boolean useLiteTheme(){
    String useLiteTheme = System.getProperty("jnlp.lite.theme");
    // The default is inverted here: the lite theme is on unless the property is "no" or "false",
    // so an unset property turns it on.
    return !("no".equalsIgnoreCase(useLiteTheme) || "false".equalsIgnoreCase(useLiteTheme));
  }

  private static String getPipeLineName() {
    return GraphicsPipeline.getPipeline().getClass().getSimpleName();
  }
}
