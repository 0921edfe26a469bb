/*
 * Resolves application icons from a remote base URL built from the base, the app id and the image
 * type. That URL goes to ImageManager.getImage together with a loader that creates the image. When
 * loading throws, or fails while a default was requested, the loader returns a bundled favicon
 * chosen by image type.
 */
package com.quaravo.aqsw.framework.desktop.javafx.application.image;

import com.quaravo.aqsw.framework.desktop.core.image.CatalogoAplicacionImagesTypesEnum;
import com.quaravo.aqsw.framework.desktop.core.image.ImagenUtil;
import com.quaravo.aqsw.framework.desktop.core.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;

import javafx.scene.image.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class URLApplicationImageManager implements ApplicationImageManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(URLApplicationImageManager.class);

	private final String baseUrl;

	public URLApplicationImageManager(final String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Delegates with defaultImage false, so a failed load returns the errored image rather than a
	 * favicon.
	 */
	@Override
	public Image getApplicationImage(final String appId, final CatalogoAplicacionImagesTypesEnum catalogoAplicacionImagesTypesEnum) {
		return getApplicationImage(appId, catalogoAplicacionImagesTypesEnum, false);
	}

    @Override
    public Image getApplicationImage(final String appId, final CatalogoAplicacionImagesTypesEnum catalogoAplicacionImagesTypesEnum, final boolean defaultImage) {
		final String url = ImagenUtil.buildUrl(baseUrl, appId, catalogoAplicacionImagesTypesEnum);
		return ImageManager.getImage(url,() -> {
			try {
				LOGGER.warn("Se procede a recuperar la imagen '{}' de la siguiente app '{}'", catalogoAplicacionImagesTypesEnum, appId);
				// Background loading is off, so the image has finished loading, or failed, before
				// errorProperty is read below.
				final Image img = new Image(url, false);
                if (defaultImage && img.errorProperty().get()) {
                    return getDefaultImage(catalogoAplicacionImagesTypesEnum);
                }
                return img;
			} catch (final Exception e) {
				LOGGER.warn("No se ha encontrado el icono de la aplicacion '{}.png'", appId);
				LOGGER.debug(e.getMessage(), e);
				return getDefaultImage(catalogoAplicacionImagesTypesEnum);
			}
		});
	}

	private Image getDefaultImage(final CatalogoAplicacionImagesTypesEnum catalogoAplicacionImagesTypesEnum) {
		// Only IMAGE25 gets the 25 favicon; every other type uses the general one.
		if (CatalogoAplicacionImagesTypesEnum.IMAGE25.equals(catalogoAplicacionImagesTypesEnum)) {
			return ImageManager.getResourceImage(ImageNaming.ITX_AMIGA_25_FAVICON);
		} else {
			return ImageManager.getResourceImage(ImageNaming.ITX_AMIGA_FAVICON);
		}
	}

	private String buildKey(final String appId, final ApplicationImageSize size) {
		return new StringBuilder(appId).append("_").append(size).toString();
	}

}
