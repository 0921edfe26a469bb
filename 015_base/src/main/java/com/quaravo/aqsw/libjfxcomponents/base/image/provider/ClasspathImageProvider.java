package com.quaravo.aqsw.libjfxcomponents.base.image.provider;

import javafx.scene.image.Image;

/**
 * Classpath {@link Image} provider.
 */
public final class ClasspathImageProvider implements ImageProvider {

    private final String uri;

    /**
     * Constructor.
     *
     * @param uri the classpath resource URI.
     */
    public ClasspathImageProvider(String uri) {
        this.uri = uri;
    }

    @Override
    public Image build() {
        // A string with no scheme is looked up as a classpath resource, and the image is loaded on
        // the calling thread.
        return new Image(uri);
    }
}
