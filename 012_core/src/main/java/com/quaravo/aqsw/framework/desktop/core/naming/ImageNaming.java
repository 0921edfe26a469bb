package com.quaravo.aqsw.framework.desktop.core.naming;

/**
 * Almacena los metadados relacionados con las imagenes
 */
public class ImageNaming {
	
	/** private contructor to prevent instantiation */
	private ImageNaming(){};

	/** ICONOS */
	/** rutas */
	public static final String IMX = "/imx/";
	/**
	 * Size folders sit under IMX, so IMX_16 is "/imx/16/".
	 */
	public static final String IMX_12 = IMX.concat("12/");
	public static final String IMX_16 = IMX.concat("16/");
	public static final String IMX_20 = IMX.concat("20/");
	public static final String IMX_25 = IMX.concat("25/");
	public static final String IMX_LOGOS = IMX.concat("logos/");
	/** nombres */
	public static final String ITX_AMIGA_FAVICON = IMX.concat("favicon_AMIGA.png");
	public static final String ITX_AMIGA_2X_FAVICON = IMX.concat("favicon_AMIGA@2x.png");
	/**
	 * IMX_25 is used only here, because getIconForSize has no case for 25.
	 */
	public static final String ITX_AMIGA_25_FAVICON = IMX_25.concat("favicon_AMIGA.png");
	public static final String ITX_FAVICON = IMX.concat("favicon.png");
	public static final String ITX_FAVICON_2X = IMX.concat("favicon@2x.png");
	public static final String ITX_LOGO = IMX.concat("itx-logo.jpg");
	public static final String ITX_LOGO_CABECERA = IMX_LOGOS.concat("logo_quaravo.png");
	public static final String INITIAL_SCREEN_BG = IMX.concat("fondo_home.jpg");
	public static final String ICON_CERRAR_WINDOW = IMX.concat("ico-close.png");
	public static final String ICON_MINIMIZAR_WINDOW = IMX.concat("ico-minimize.png");
	public static final String ICON_MAXIMIZAR_WINDOW = IMX.concat("ico-maximize.png");
	public static final String ICON_RESTAURAR_WINDOW = IMX.concat("ico-restore.png");
	/**
	 * These names carry no folder and are meant to be passed to getIconForSize to get a full path.
	 */
	public static final String ICON_PREVIOUS = "previous.png";
	public static final String ICON_NEXT = "next.png";
	public static final String ICON_SHUTDOWN = IMX.concat("exit.png");
	public static final String ICON_CANCEL = "cancel.png";	
	public static final String ICON_USER_LOGIN = "user_login.png";
	
	/**
	 * Obtiene el icono para un determinado tamaño
	 * @param size el tamaño
	 * @param iconKey el nombre del icono
	 * @return el icono según tamaño y nombre
	 */
	public static String getIconForSize(final int size, final String iconKey) {
		// A null iconKey makes concat throw NullPointerException.
		String url = null;
		switch (size) {
			case 12:
				url = IMX_12.concat(iconKey);
				break;
			case 16:
				url = IMX_16.concat(iconKey);
				break;
			case 20:
				url = IMX_20.concat(iconKey);
				break;
			// Any other size, including 25, falls back to the root folder, so getIconForSize(24,
			// "next.png") gives "/imx/next.png".
			default:
				url = IMX.concat(iconKey);
				break;
		}
		return url;
	}
	
	/**
	 * Obtiene la ruta del logo
	 * @param key la clave del logo
	 * @return la ruta al logo
	 */
	public static String getLogo(final String key) {
		// Logos use one fixed folder whatever the size, so getLogo("a.png") gives
		// "/imx/logos/a.png".
		return IMX_LOGOS.concat(key);
	}
    
    
}
