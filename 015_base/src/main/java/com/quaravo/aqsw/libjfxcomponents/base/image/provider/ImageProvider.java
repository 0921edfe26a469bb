package com.quaravo.aqsw.libjfxcomponents.base.image.provider;

import javafx.scene.image.Image;

/**
 * {@link Image} provider.
 */
public interface ImageProvider {

    /**
     * Provides an {@link Image} instance.
     *
     * @return an {@link Image} instance.
     */
    Image build();
}
