/*
 * Mutable pair of an image identifier and the ImageProvider that builds the image. The identifier
 * lets a download control match a finished image to its target, as ImageViewDownloadControl does
 * with its map of views.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.download;

import com.quaravo.aqsw.libjfxcomponents.base.image.provider.ImageProvider;

public class ImageDownloadData {

    private Integer imageId;

    private ImageProvider provider;

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public ImageProvider getProvider() {
        return provider;
    }

    public void setProvider(ImageProvider provider) {
        this.provider = provider;
    }

}
