/*
 * Download control that puts a placeholder image in each target ImageView when its download
 * starts. When the download finishes, the placeholder is replaced with the downloaded image. The
 * view is found by image id.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.download.support;

import com.quaravo.aqsw.libjfxcomponents.base.image.download.ImageDownloadControl;
import com.quaravo.aqsw.libjfxcomponents.base.image.download.ImageDownloadData;

import java.util.Map;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewDownloadControl implements ImageDownloadControl {

    private final Map<Integer, ImageView> imageViewByImageId;

    private final Image loadingImage;

    public ImageViewDownloadControl(Map<Integer, ImageView> imageViewByImageId, Image loadingImage) {
        this.imageViewByImageId = imageViewByImageId;
        this.loadingImage = loadingImage;

    }

    @Override
    public void beforeDownload(ImageDownloadData imageDownloadData) {
        // The map must hold a view for every id in the download list; a missing id gives null
        // here, and setImage then throws NullPointerException.
        ImageView imageView = imageViewByImageId.get(imageDownloadData.getImageId());
        imageView.setImage(loadingImage);

    }

    @Override
    public void afterDownload(ImageDownloadData imageDownloadData, Image image) {
        ImageView imageView = imageViewByImageId.get(imageDownloadData.getImageId());
        // ImageDownloadManager calls this on the JavaFX application thread, so the view may be
        // changed directly here.
        imageView.setImage(image);
    }

}
