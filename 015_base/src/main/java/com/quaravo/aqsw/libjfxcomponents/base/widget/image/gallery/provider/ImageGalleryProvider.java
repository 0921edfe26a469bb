/*
 * Supplies a gallery's thumbnail entries and loads the full image for one entry's data of type T.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.provider;

import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.bean.GalleryImageBean;

import java.util.Collection;

import javafx.scene.image.Image;

public interface ImageGalleryProvider<T> {
	Collection<GalleryImageBean<T>> loadThumbnailImages();
	Image loadImage(T data);
}
