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
    // Compares the simple class name of the active Prism pipeline. Any name outside the three
    // listed counts as not accelerated.
    boolean result = false;
    String pipelineName = getPipeLineName();
    result = "D3DPipeline".equals(pipelineName.trim()) || 
        "ES1Pipeline".equals(pipelineName.trim()) || 
        "ES2Pipeline".equals(pipelineName.trim());
    return result;
  }
  
  public static boolean isHardwareAccelerationDetectionDisabled(){
    boolean result = false;
    // Only "yes" or "true", in any case, disable detection. An unset property leaves detection
    // enabled.
    String hw_det = System.getProperty("jnlp.hw.acceleration.detection.disabled");
    result = "yes".equalsIgnoreCase(hw_det) || "true".equalsIgnoreCase(hw_det);
    return result;
  }
  
  public static boolean useLiteTheme(){
    boolean result = true;
    // The lite theme is on by default. Only "no" or "false", in any case, turn it off.
    String useLiteTheme = System.getProperty("jnlp.lite.theme");
    result = !("no".equalsIgnoreCase(useLiteTheme) || "false".equalsIgnoreCase(useLiteTheme));
    return result;
  }

  private static String getPipeLineName() {
    return GraphicsPipeline.getPipeline().getClass().getSimpleName();
  }
}
