package com.quaravo.aqsw.libjfxcomponents.base.image.provider;

import javafx.scene.image.Image;

/**
 * URL {@link Image} provider.
 */
public final class UrlImageProvider implements ImageProvider {

    private final String url;

    /**
     * Constructor.
     *
     * @param url the URL to read the {@link Image} from.
     */
    public UrlImageProvider(String url) {
        this.url = url;
    }

    @Override
    public Image build() {
        // Passing false turns off background loading, so build() blocks until the URL has been
        // read.
        return new Image(url, false);
    }
}
