/*
 * Singleton builder that loads an image from a URL string.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.builder;

import javafx.scene.image.Image;

final class UrlImageBuilder implements ImageBuilder {

    private final static ImageBuilder INSTANCE = new UrlImageBuilder();

    @Override
    public Image build(String url) {
        // Passing false turns off background loading, so the Image is fully loaded when the
        // constructor returns.
        return new javafx.scene.image.Image(url, false);
    }

    public static ImageBuilder getInstance() {
        return INSTANCE;
    }

}
