package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.bean;

import javafx.scene.image.Image;

/**
 * An entry of an image gallery: the id the provider loads the full image with, its name and its
 * thumbnail. An entry marked as not found can't be opened in the viewer.
 *
 * @param <T> the type of the id
 */
public class GalleryImageBean<T> {

	private final T id;

	private final String name;

	private final Image image;

	private final boolean notFound;

	public GalleryImageBean(T id, String name, Image image) {
		this(id, name, image, false);
	}

	public GalleryImageBean(T id, String name, Image image, boolean notFound) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.notFound = notFound;
	}

	public T getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the thumbnail.
	 */
	public Image getImage() {
		return image;
	}

	public boolean isNotFound() {
		return notFound;
	}
}
