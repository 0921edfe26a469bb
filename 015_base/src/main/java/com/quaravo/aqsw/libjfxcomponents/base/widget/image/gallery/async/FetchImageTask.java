/*
 * Loads one gallery image through the provider's loadImage and pairs it with the name of the bean
 * it belongs to. The default task looks up the provider and the bean only when it runs, so
 * setGalleryImageBean must be called before call, and whatever provider the property holds at that
 * moment is used. call runs the task, logs any exception, and returns null instead of a Future
 * when no image comes back.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.async;

import com.quaravo.aqsw.libjfxcomponents.base.executor.AsyncResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.TaskControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.bean.GalleryImageBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.provider.ImageGalleryProvider;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.image.Image;
import javafx.util.Pair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which performs an asynchronous operation for retrieve an image from
 * {@link ImageGalleryProvider#loadImage} method.
 * 
 * @param <T> the type of the gallery image identifiers.
 */
public class FetchImageTask<T> implements CallableTask<Pair<String, Image>> {

	private ReadOnlyObjectProperty<ImageGalleryProvider<T>> provider;

	private Image imageNotFound;

	private Callable<Image> task;

	private GalleryImageBean<T> bean;

	private static final Logger LOGGER = LoggerFactory.getLogger(FetchImageTask.class);

	/**
	 * Constructor
	 * 
	 * @param provider
	 * @param imageNotFound the image which will be used when the fetching fails.
	 */
	public FetchImageTask(ReadOnlyObjectProperty<ImageGalleryProvider<T>> provider, Image imageNotFound) {
		// The property must exist, but its value may change later, because getProvider reads it
		// anew on each call.
		Objects.requireNonNull(provider, "Provider cannot be null");
		this.provider = provider;
		setImageNotFound(imageNotFound);
		// The lambda runs only inside call, so a null bean surfaces there as a
		// NullPointerException, which call catches and logs; setTask replaces this default.
		setTask(() -> getProvider().loadImage(getGalleryImageBean().getId()));
	}

	@Override
	public Future<Pair<String, Image>> call(TaskControl taskControl) {
		taskControl.updateTitle("Image fetching");
		Image img = null;
		// Failures are logged, not rethrown, and leave img null.
		try {
			img = getTask().call();
		} catch (Exception e) {
			LOGGER.error("" + e.getMessage(), e);
		}

		// A null image from the provider and a failed fetch end the same way, so callers must
		// check for null.
		if (img == null) {
			return null;
		}
		// The pair is keyed by the bean's name, not by its id.
		return new AsyncResult<Pair<String, Image>>(new Pair<String, Image>(bean.getName(), img));

	}

	public Callable<Image> getTask() {
		return task;
	}

	public void setTask(Callable<Image> task) {
		this.task = task;
	}

	public GalleryImageBean<T> getGalleryImageBean() {
		return bean;
	}

	public void setGalleryImageBean(GalleryImageBean<T> bean) {
		this.bean = bean;
	}

	public ReadOnlyObjectProperty<ImageGalleryProvider<T>> providerProperty() {
		return provider;
	}

	public ImageGalleryProvider<T> getProvider() {
		return providerProperty().get();
	}

	public Image getImageNotFound() {
		return imageNotFound;
	}

	public void setImageNotFound(Image img) {
		this.imageNotFound = img;
	}

}
