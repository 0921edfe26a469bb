/*
 * Downloads a list of images in parallel on a small thread pool, building each through its
 * provider. Results are reported on the JavaFX application thread via an optional
 * ImageDownloadControl. A shared counter of unfinished tasks lets the last task shut the pool
 * down, so startDownload returns at once without waiting.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.download;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.scene.image.Image;

public class ImageDownloadManager {

    private static final Integer MAX_NUM_TREADS = 4;

    private final List<ImageDownloadData> data;

    private final ImageDownloadControl imageDownloadControl;

    public ImageDownloadManager(List<ImageDownloadData> data, ImageDownloadControl imageDownloadControl) {
        this.data = data;
        this.imageDownloadControl = imageDownloadControl;
    }

    public void startDownload() {

        // Nothing to download; a pool with zero threads cannot be created
        if (data.isEmpty()) {
            return;
        }

        // At most four threads and never more than there are items, e.g. 10 items use 4 threads
        // and 2 items use 2.
        int numThreads = Math.min(data.size(), MAX_NUM_TREADS);
        ExecutorService es = Executors.newFixedThreadPool(numThreads);
        // Counts tasks not yet finished; each task decrements it in its finally block, including
        // tasks that fail.
        final AtomicInteger pending = new AtomicInteger(data.size());

        for (final ImageDownloadData imageDownloadData : data) {
            if (imageDownloadControl != null) {
                // Runs on the caller's thread before the task is queued, so the control sees each
                // item before any result for that item arrives.
                imageDownloadControl.beforeDownload(imageDownloadData);
            }
            es.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        final Image image = imageDownloadData.getProvider().build();
                        // JavaFX nodes may only be changed on the application thread, so the
                        // result is handed over with Platform.runLater.
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                if (imageDownloadControl != null) {
                                    imageDownloadControl.afterDownload(imageDownloadData, image);
                                }
                            }

                        });

                    } finally {
                        // If build throws, afterDownload is skipped for that item but the count
                        // still drops, so the pool is still shut down after the last task.
                        if (pending.decrementAndGet() == 0) {
                            es.shutdown();
                        }
                    }
                }
            });

        }

    }

}
