/*
 * Non-instantiable holder of classpath image paths, each built by putting the imx folder in front
 * of a file name.
 */
package com.quaravo.aqsw.libjfxcomponents.naming;

public final class ImageNaming {

	private ImageNaming() {}
	
	private static final String IMX = "imx";
	public static final String IMAGE_BACKGROUND_PRELOADER = IMX.concat("/ITXBackgroundPreloader.gif");
	public static final String IMAGE_LOGO_PRELOADER = IMX.concat("/ITXLogoPreloader.png");

}
