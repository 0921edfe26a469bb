package com.quaravo.aqsw.framework.desktop.core.image;

/**
 * Enumerado para los tipos de imagenes de las aplicaciones
 * 
 * 
 */
public enum CatalogoAplicacionImagesTypesEnum {
	
	/**
	 * Para devolver un nulo sin violar metodología.
	 */
	NULL_OBJECT_PATTERN	(0, null, 0, 0, null,null),	
	
	/**
	 * Imagenes 25x25
	 */
	IMAGE25					(1, "25", 25, 25, "/images/default_25x25.png","/images/lanzadera_default_25x25.png"),	
	/**
	 * Imagenes 36x36
	 */
	IMAGE36					(2, "mini", 36, 36, "/images/default_36x36.png", "/images/lanzadera_default_36x36.png"),		
	/**
	 * Imagenes 59x59
	 */
	IMAGE59					(3, "botones", 59, 59, "/images/default_59x59.png", "/images/lanzadera_default_59x59.png"),	
	/**
	 * Capturas de la aplicación
	 */
	SCREENSHOT				(4, "screenshot", 350, 280, "/images/default_350x280.png", "/images/lanzadera_default_350x280.png");	
	

	/**
	 * Valor numérico.
	 */
	private final int value;
	/**
	 * Subcarpeta
	 */
	private final String subFolder;
	/** tamaño horizontal, en pixeles */
	private int xsize;
	/** tamaño vertical, en pixeles */
	private int ysize;
	/**
	 * Imagen por defecto.
	 */
	private final String defaultImage;
	
	/** Imagen por defecto de lanzadera. */
	private final String defaultLanzaderaImage;
	
	/**
	 * Constructor inicializando una descripción.
	 * 
	 * @param value
	 *            valor que representa el enumerado
	 * @param subFolder
	 *            Subcategoría
	 * @param defaultImage
	 *            Imagen que se usará por defecto si no hay imágenes para la aplicación.
	 * @param xsize
	 *            tamaño horizontal, en pixeles
	 * @param ysize
	 *            tamaño vertical, en pixeles
	 * @param lanzaderaDefaultImage
	 *            Imagen por defecto de lanzadera.
	 */
	private CatalogoAplicacionImagesTypesEnum(final int value, final String subFolder, final int xsize,
			final int ysize, final String defaultImage, final String lanzaderaDefaultImage) {
		// value is the numeric code matched by getEnumByValue. subFolder is both the key for
		// getEnumByType and the path segment ImagenUtil uses; for example, IMAGE59 maps to
		// "botones".
		this.value = value;
		this.subFolder = subFolder;
		this.xsize = xsize;
		this.ysize = ysize;
		this.defaultImage = defaultImage;
		this.defaultLanzaderaImage = lanzaderaDefaultImage;

	}

	/**
	 * getter.
	 * 
	 * @return values el valor del enumerado
	 */
	public int getValue() {
		return value;
	}

	/**
	 * getter de subFolder.
	 * 
	 * @return subFolder el valor de subFolder
	 */
	public String getSubFolder() {
		return subFolder;
	}

	/**
	 * Width in pixels. For example, SCREENSHOT is 350 x 280, while the square types repeat the
	 * same number.
	 */
	public int getXsize() {
		return xsize;
	}

	public int getYsize() {
		return ysize;
	}

	
	/**
	 * Launcher default image path; it is null only for NULL_OBJECT_PATTERN.
	 */
	public String getDefaultLanzaderaImage() {
		return defaultLanzaderaImage;
	}

	/**
	 * Retorna el valor del enumerado a partir de su valor numérico
	 * 
	 * @param value valor para el que buscamos su equivalente en el enumerado
	 * @return el enumerado con el valor coincidente
	 */
	public static CatalogoAplicacionImagesTypesEnum getEnumByValue(int value) {
		
		// An unknown value returns NULL_OBJECT_PATTERN, never null, so callers get a constant
		// whose folder and images are null. Value 0 matches NULL_OBJECT_PATTERN itself.
		CatalogoAplicacionImagesTypesEnum found = CatalogoAplicacionImagesTypesEnum.NULL_OBJECT_PATTERN;

		// The first match wins, so numeric values must stay unique.
		for (CatalogoAplicacionImagesTypesEnum item : CatalogoAplicacionImagesTypesEnum.values()) {
			if (item.value == value) {
				found = item;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Retorna el valor del enumerado a partir de su tipo
	 * 
	 * @param type tipo para el que buscamos su equivalente en el enumerado
	 * @return el enumerado con el tipo coincidente
	 */
	public static CatalogoAplicacionImagesTypesEnum getEnumByType(String type) {
		
		CatalogoAplicacionImagesTypesEnum found = CatalogoAplicacionImagesTypesEnum.NULL_OBJECT_PATTERN;

		for (CatalogoAplicacionImagesTypesEnum item : CatalogoAplicacionImagesTypesEnum.values()) {
			// NULL_OBJECT_PATTERN has no subfolder and is skipped, so a null or unknown type ends
			// at NULL_OBJECT_PATTERN. The match is case-sensitive.
			String itemType = item.subFolder;
			if ((itemType != null) && (itemType.equals(type))) {
				found = item;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Retorna los valores que no son el nulo.
	 * 
	 * @return Valores válidos.
	 */
	public static CatalogoAplicacionImagesTypesEnum[] validValues() {
		// This list is kept by hand: a new constant must also be added here, or it is left out of
		// the valid values.
		return new CatalogoAplicacionImagesTypesEnum[] { IMAGE25, IMAGE36, IMAGE59, SCREENSHOT };
	}

	
	/**
	 * @return the defaultImage
	 */
	public String getDefaultImage() {
		return defaultImage;
	}



}
