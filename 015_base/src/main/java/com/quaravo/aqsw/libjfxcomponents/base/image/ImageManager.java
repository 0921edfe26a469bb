/*
 * Static, process-wide image cache keyed by URI. The public getters pick a classpath or URL
 * provider, and on a cache miss that provider builds the image, which is then stored for later
 * calls. The map is held only through a soft reference, so the garbage collector may drop the
 * whole cache under memory pressure, after which images are built again. Build failures surface as
 * ImageException carrying the URI.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image;

import com.quaravo.aqsw.libjfxcomponents.base.image.provider.ClasspathImageProvider;
import com.quaravo.aqsw.libjfxcomponents.base.image.provider.ImageProvider;
import com.quaravo.aqsw.libjfxcomponents.base.image.provider.UrlImageProvider;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.image.Image;

public final class ImageManager {

    private static final Object LOCK = new Object();

    /**
     * Soft reference to the cache map; read only through getImageMap, which recreates the map once
     * it has been cleared.
     */
    private static Reference<Map<String, Image>> imageMap;

    private ImageManager() {
    }

    public static Image getResourceImage(String path) {
        return getImage(path, new ClasspathImageProvider(path));
    }

    public static Image getUrlImage(String baseUrl, String name) {
        // Plain concatenation with no separator added, e.g. base images/ and name a.png give
        // images/a.png, so the base must already end with any needed slash.
        String relativeUri = buildRelativeUri(baseUrl, name);
        return getImage(relativeUri, new UrlImageProvider(relativeUri));
    }

    public static Image getUrlImage(String url) {
        return getImage(url, new UrlImageProvider(url));
    }

    public static Image getImage(String uri, ImageProvider imageProvider) {
        return getCachedImage(uri, imageProvider);
    }

    private static String buildRelativeUri(String prefix, String name) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(name);

        return sb.toString();
    }

    private static Image getCachedImage(String uri, ImageProvider imageProvider) {
        Image image;
        // A hit returns the stored instance, so callers asking for the same URI share one Image
        // object while the map survives.
        if (getImageMap().containsKey(uri)) {
            image = getImageMap().get(uri);
        } else {
            try {
                image = imageProvider.build();
            } catch (Exception e) {
                // Any exception from the provider, checked or not, is rethrown as ImageException
                // with the URI attached, and nothing is cached for that URI, so a later call tries
                // the build again.
                throw new ImageException(uri, e.getMessage(), e);
            }

            getImageMap().put(uri, image);
        }

        return image;
    }

    private static Map<String, Image> getImageMap() {
        // Double-checked lazy creation. The map is held in a local strong reference and returned
        // directly because the soft reference could be cleared before it is read back.
        Reference<Map<String, Image>> ref = imageMap;
        Map<String, Image> imgMap = ref == null ? null : ref.get();
        if (imgMap == null) {
            synchronized (LOCK) {
                ref = imageMap;
                imgMap = ref == null ? null : ref.get();
                if (imgMap == null) {
                    imgMap = new ConcurrentHashMap<>();
                    // After the old map was reclaimed this starts an empty cache, so every image
                    // is rebuilt on its next request.
                    imageMap = new SoftReference<>(imgMap);
                }
            }
        }
        return imgMap;
    }

}
