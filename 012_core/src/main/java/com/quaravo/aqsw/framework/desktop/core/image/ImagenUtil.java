package com.quaravo.aqsw.framework.desktop.core.image;

import java.io.InputStream;

/**
 * Clase utilitaria para procesar imágenes
 * 
 * 
 */
public class ImagenUtil extends AbstractFileUtil {

	/**
	 * Extensión de los ficheros con las imágenes
	 */
	private static final String IMAGE_EXTENSION = ".png";

	/** Lee un recurso de classpath. */
	private static InputStream readClassPathResource(final String pathStr) {
		InputStream inputStream = null;
		// A path starting with "/" resolves from the classpath root, as the enum's default paths
		// do; a missing resource gives null.
		inputStream = ImagenUtil.class.getResourceAsStream(pathStr);
		return inputStream;
	}

	/**
	 * Lee una imagen por defecto embebida en el aplicativo
	 * 
	 * @param defaultImagePath
	 *            path a la imagen por defecto
	 * @return InputStream con el contenido de la imagen
	 */
	protected static InputStream loadDefaultImage(final String defaultImagePath) {

		InputStream img = null;

		// A null path returns null without touching the classpath, which is the case for
		// NULL_OBJECT_PATTERN's default image.
		if (defaultImagePath != null) {
			img = readClassPathResource(defaultImagePath);
		}

		return img;
	}

	/**
	 * Calcula el nombre de la imagen en función del identificador de la
	 * aplicación
	 * 
	 * @param idCatalogoAplicacion
	 *            id de la aplicación
	 * @return id de la aplicación con extensión .png
	 */
	private static String computeImageFullName(final String idCatalogoAplicacion) {

		// For example, "X" becomes "X.png".
		return String.format("%s%s", idCatalogoAplicacion, IMAGE_EXTENSION);
	}

	/**
	 * Construye la URL para obtener la imagen
	 * 
	 * @param serviceBaseUrl
	 *            URL base del servicio
	 * @param app
	 *            id de la aplicación
	 * @param tipo
	 *            tipo de imagen (botones, mini...)
	 * @return String con el path a la imagen
	 */
	public static String buildUrl(final String serviceBaseUrl, final String app,
			final CatalogoAplicacionImagesTypesEnum tipo) {
		// For example, base "base", app "X" and IMAGE59 give "base/botones/X.png". No separators
		// are normalised, so a base ending in "/" produces a double slash.
		return String.format("%s/%s/%s.png", serviceBaseUrl, tipo.getSubFolder(), app);
	}

	/**
	 * Calcula la información relativa a dónde se almacenan las imágenes de cada
	 * aplicación
	 * 
	 * @param storageFolder
	 *            carpeta de almacenamiento de aplicaciones
	 * @param imageTypeEnum
	 *            tipo ImageEnum
	 * @return String con la ruta de la carpeta de imágenes del tipo dado
	 */
	public static String computeImageFullPath(final String storageFolder,
			final CatalogoAplicacionImagesTypesEnum imageTypeEnum) {

		// For example, "/store" and IMAGE36 give "/store/mini".
		return String.format("%s/%s", storageFolder, imageTypeEnum.getSubFolder());
	}

	/**
	 * Calcula el nombre completo con la ruta para cargar una imagen
	 * 
	 * @param storageFolder
	 *            carpeta de almacenamiento de aplicaciones
	 * @param idCatalogoAplicacion
	 *            id de la aplicación
	 * @param imageTypeEnum
	 *            tipo ImageEnum
	 * @return String con el nombre de la imagen a cargar
	 */
	public static String computeImageFullPathName(final String storageFolder, final String idCatalogoAplicacion,
			final CatalogoAplicacionImagesTypesEnum imageTypeEnum) {

		// For example, "/store", "X" and IMAGE25 give "/store/25/X.png".
		return String.format("%s/%s", computeImageFullPath(storageFolder, imageTypeEnum),
				computeImageFullName(idCatalogoAplicacion));
	}

	/**
	 * Obtiene las imágenes de las aplicaciones apoyándose en la clase CatalogoAplicacionImagesTypesEnum.
	 * 
	 * @param storageFolder
	 *            Carpeta contenedora de las imagenes
	 * @param applicationId
	 *            identificador de la aplicación
	 * @param imageType
	 *            tipo de imagen
	 * @param defaultImagePath
	 *            imagen por defecto
	 * @param serveDefault
	 *            si está true y no se encuentra el fichero o su imagen se sirve la imagen por defecto para el enumerado
	 *            dado.
	 * @return InputStream con el contenido de la imagen
	 */
	public static InputStream getImageInputStream(final String storageFolder, final String applicationId,
			final CatalogoAplicacionImagesTypesEnum imageType, final String defaultImagePath, final boolean serveDefault) {
		InputStream result = null;
		// If any of these three arguments is null, the result is null and no default image is
		// tried, even when serveDefault is true.
		if (storageFolder != null && applicationId != null && imageType != null) {		
			// Obtenemos el nombre del fichero con la imagen asociada a la aplicación
			String pathStr = computeImageFullPathName(storageFolder, applicationId, imageType);
		
			// Leemos el fichero de la imagen recuperada
			result = readFile(pathStr);
			// si no existe la imagen para el tipo solicitado, se sirve la imagen por defecto indicada.
			if (result == null) {
				// Lookup order: the file on disk, then the caller's defaultImagePath from the
				// classpath, then the type's own default, but only if serveDefault is set. The
				// caller's path is tried whatever serveDefault says.
				result = loadDefaultImage(defaultImagePath);
			}
			if (result == null && serveDefault) {
				result = loadDefaultImage(imageType.getDefaultImage());
			}			
		}

		return result;
	}

	/**
	 * @see #getImageInputStream(String, String, CatalogoAplicacionImagesTypesEnum, String, boolean)
	 * @param storageFolder carpeta del almacén de imágenes.
	 * @param applicationId id de la aplicación.
	 * @param imageType tipo de imagen a descargar.
	 * @param defaultImagePath imagen por defecto.
	 * @param serveDefault si se sirve la imagen por defecto o no.
	 * @return información binaria.
	 */
	public static byte[] getImageRaw(final String storageFolder, final String applicationId,
			final CatalogoAplicacionImagesTypesEnum imageType, final String defaultImagePath, final boolean serveDefault) {

		// The result is null when no image is found; readInputStream closes the stream.
		InputStream is = getImageInputStream(storageFolder, applicationId, imageType, defaultImagePath, serveDefault);

		return readInputStream(is);
	}
}
