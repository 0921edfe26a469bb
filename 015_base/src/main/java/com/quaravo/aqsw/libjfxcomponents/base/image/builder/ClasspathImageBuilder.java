/*
 * Singleton builder that reads an image from a classpath resource stream and closes the stream
 * once the Image has been constructed.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.builder;

import java.io.IOException;
import java.io.InputStream;

import javafx.scene.image.Image;

final class ClasspathImageBuilder implements ImageBuilder {

    private final static ImageBuilder INSTANCE = new ClasspathImageBuilder();

    @Override
    public Image build(String uri) {
        // Class.getResourceAsStream resolves a uri without a leading slash relative to this
        // class's package, and one with a leading slash from the classpath root.
        InputStream in = getClass().getResourceAsStream(uri);
        try {
            return new javafx.scene.image.Image(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the image is already loaded
                }
            }
        }
    }

    public static ImageBuilder getInstance() {
        return INSTANCE;
    }

}
