/*
 * Callbacks around each image download: ImageDownloadManager calls beforeDownload on the starting
 * thread and afterDownload on the JavaFX application thread.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.download;

import javafx.scene.image.Image;

public interface ImageDownloadControl {

    void beforeDownload(ImageDownloadData imageDownloadData);

    void afterDownload(ImageDownloadData imageDownloadData, Image image);

}
