package com.quaravo.aqsw.framework.desktop.javafx.application.image;

import com.quaravo.aqsw.framework.desktop.core.image.CatalogoAplicacionImagesTypesEnum;

import javafx.scene.image.Image;

/**
 * Resolves an application's image by application id and image type. The boolean overload selects
 * whether a failed load falls back to a default image.
 */
public interface ApplicationImageManager {

	/**
	 * Obtiene una instancia del icono de la aplicacion
	 *
	 * @return una instancia de un icono de la aplicacion
	 */
	Image getApplicationImage(final String appId, final CatalogoAplicacionImagesTypesEnum catalogoAplicacionImagesTypesEnum);

	/**
	 * Obtiene una instancia del icono de la aplicacion
	 *
	 * @return una instancia de un icono de la aplicacion
	 */
    Image getApplicationImage(final String appId, final CatalogoAplicacionImagesTypesEnum catalogoAplicacionImagesTypesEnum, boolean defaultImage);
}
