package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery;

import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionResult;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutorContext;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.executor.support.SimpleServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.async.FetchImageTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.bean.GalleryImageBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.provider.ImageGalleryProvider;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.concurrent.WorkerStateEvent;
import javafx.scene.control.Control;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Skin;
import javafx.scene.image.Image;
import javafx.util.Pair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This component defines a JavaFX Node, which can be added in any JavaFX project.
 *
 * <p>The gallery component is based on a main view, the one able to display the image when
 * it gets selected from the inner thumbnail images. The selected image is fetched asynchronously
 * through a {@link FetchImageTask}.</p>
 */
public class ITXGalleryView<T> extends Control {

    /**
     * Pseudo class state used for styling purposes.
     */
    protected static final String SELECTED_PSEUDOCLASS = "selected";

    /**
     * Auxiliary String to avoid Strings duplication.
     */
    public static final String PROVIDER_NULL_MESSAGE = "Provider cannot be null";

    /**
     * Default style class of master container.
     */
    private static final String DEFAULT_STYLE_CLASS = "itx-gallery-view";

    private ReadOnlyListProperty<GalleryImageBean<T>> items;

    private ObjectProperty<GalleryImageBean<T>> mainImage;

    private ReadOnlyObjectWrapper<GalleryLayout> galleryLayout;

    private ReadOnlyObjectWrapper<ImageGalleryOptions> imageGalleryOptions;

    private ObjectProperty<SingleSelectionModel<GalleryImageBean<T>>> selectionModel;

    private ReadOnlyObjectWrapper<ImageGalleryProvider<T>> galleryProvider;

    // Image services & listeners
    private final FetchImageTask<T> fetchImageTask;
    private ExecutionResult<Pair<String, Image>> imageFetchingResult;
    // Loggers
    private static final Logger LOGGER = LoggerFactory.getLogger(ITXGalleryView.class);
    // Auxiliary variable definitions
    private ChangeListener<GalleryImageBean<T>> selectedImageChangeListener;

    /**
     * Constructor with only one argument. Calls the other constructors with two and three arguments respectively.
     * HORIZONTAL_SLIDER shall be the default gallery layout.
     * @param provider provides all the relevant information and capabilities to perform some internal functionalities. Shall not be null.
     */
    public ITXGalleryView(ImageGalleryProvider<T> provider) {
        this(provider, null);
    }

    /**
     * Constructor with two arguments.
     * @param provider provides all the relevant information and capabilities to perform some internal functionalities. Shall not be null.
     * @param options allows optional graphic appending to tune user interface image view graphical appearance.
     */
    public ITXGalleryView(ImageGalleryProvider<T> provider, ImageGalleryOptions options) {
        this(provider, options, GalleryLayout.HORIZONTAL_SLIDER);
    }

    /**
     * Constructor with the three possible arguments {@link #ITXGalleryView(ImageGalleryProvider) first with only one argument}, {@link #ITXGalleryView(ImageGalleryProvider, ImageGalleryOptions) second with two arguments},
     * and finally this one with three arguments. All the preceding constructors shall call this one for initialization purposes.
     * @param provider provides all the relevant information and capabilities to perform some internal functionalities. Shall not be null.
     * @param options allows optional graphic appending to tune user interface image view graphical appearance.
     * @param layout the user interface layout desired for this Control.
     */
    public ITXGalleryView(ImageGalleryProvider<T> provider, ImageGalleryOptions options, GalleryLayout layout) {
        // Checked first, so a null provider fails with PROVIDER_NULL_MESSAGE before any listener
        // or property is set up.
        Objects.requireNonNull(provider, PROVIDER_NULL_MESSAGE);
        createListeners();
        // Must run after createListeners, which builds the listener added here. It also creates
        // the default selection model lazily, and the fetch listener moves to any model set
        // later through setSelectionModel.
        registerListeners();
        // The layout is stored as passed; the one- and two-argument constructors supply
        // HORIZONTAL_SLIDER.
        setGalleryLayout(layout);
        setGalleryProvider(provider);
        // A null options argument becomes a default bean, so getImageGalleryOptions is non-null
        // once construction ends.
        setImageGalleryOptions(options == null ? new ImageGalleryOptions() : options);
        // Built last because it reads both the provider and the options. It gets the read-only
        // view of the provider property, so a later setGalleryProvider is seen by the task. The
        // not-found image is captured only once, here.
        fetchImageTask = new FetchImageTask<>(galleryProviderProperty().getReadOnlyProperty(), getImageGalleryOptions().getImageNotFound());
        getStyleClass().add(DEFAULT_STYLE_CLASS);
    }

    /**
     * Returns the loaded items at this moment for this Control.
     * @return ReadOnly javafx List Property with available items for internal use.
     */
    public ReadOnlyListProperty<GalleryImageBean<T>> itemsProperty() {
        if (items == null) {
            // Items are read from the provider once, on first access, and copied into a new
            // observable list. Nothing may touch getItems before setGalleryProvider has run, and a
            // provider set later does not reload them.
            items = new SimpleListProperty<>(this, "items", FXCollections.observableArrayList(getGalleryProvider().loadThumbnailImages()));
        }
        return items;
    }

    /**
     * Returns the loaded items at this moment for this Control.
     * @return List of Images loaded at this time for this instance.
     */
    public ObservableList<GalleryImageBean<T>> getItems() {
        return itemsProperty().get();
    }

    /**
     * Returns the current property for main image renderization.
     * @return The Object Property holding the main image of this component.
     */
    public ObjectProperty<GalleryImageBean<T>> mainImageProperty() {
        if (mainImage == null) {
            mainImage = new SimpleObjectProperty<>();
        }
        return mainImage;
    }

    /**
     * Returns the current main image to renderize at this moment in this Control.
     * @return Image bean with current data for main image view.
     */
    public GalleryImageBean<T> getMainImage() {
        return mainImageProperty().get();
    }

    /**
     * Sets the new image for main view renderization.
     * @param image Image bean with current data for main image view.
     */
    public void setMainImage(GalleryImageBean<T> image) {
        mainImageProperty().set(image);
    }

    /**
     * The property defining most of default selection model actions for this Control.
     * @return Property with its current selection model.
     */
    public ObjectProperty<SingleSelectionModel<GalleryImageBean<T>>> selectionModelProperty() {
        if (selectionModel == null)
            selectionModel = new SimpleObjectProperty<SingleSelectionModel<GalleryImageBean<T>>>(new SingleSelectionModel<>(){
                @Override
                protected GalleryImageBean<T> getModelItem(int index) {
                    // Out-of-range indexes give null instead of an exception.
                    if (index < 0 || index >= getItems().size()) return null;
                    return getItems().get(index);
                }
                @Override
                protected int getItemCount() {
                    return getItems().size();
                }
            });
        return selectionModel;
    }

    /**
     * Performs the default selection model actions for this Control.
     * @return The selection model, which could help to set selected GalleryImageBean elements
     */
    public SingleSelectionModel<GalleryImageBean<T>> getSelectionModel() {
        return selectionModelProperty().get();
    }

    /**
     * The new selection model which shall be used for this Control.
     * @param model new selection model which shall be used for this Control.
     */
    public void setSelectionModel(SingleSelectionModel<GalleryImageBean<T>> model) {
        selectionModelProperty().set(model);
    }

    /**
     * Associated Layout property containing information about current installed gallery Layout.
     * @return The current Layout installed in this Control.
     */
    public ReadOnlyObjectWrapper<GalleryLayout> galleryLayoutProperty() {
        if (galleryLayout == null) {
            galleryLayout = new ReadOnlyObjectWrapper<>(this, "galleryLayout", GalleryLayout.HORIZONTAL_SLIDER);
        }
        return galleryLayout;
    }

    /**
     * The Layout to be changed at this moment for this Control.
     * @param layout User interface Layout which shall be installed from this point.
     */
    public void setGalleryLayout(GalleryLayout layout) {
        galleryLayoutProperty().set(layout);
    }

    /**
     * Provides the current installed Layout for this Gallery Control.
     * @return Right now installed Layout.
     */
    public GalleryLayout getGalleryLayout() {
        return galleryLayoutProperty().get();
    }

    /**
     * Returns the first non null item at this moment.
     * @return The first non-null thumbnailed image available, or null if this instance has no inner images pre-loaded at this moment.
     */
    public GalleryImageBean<T> getFirstAvailableImage() {
        if (getItems() == null) {
            return null;
        }
        // Null entries are skipped; an empty list gives null.
        for (GalleryImageBean<T> image : getItems()) {
            if (image != null) {
                return image;
            }
        }
        return null;
    }

    /**
     * Defines the non-mandatory properties which shall be applied to inner image view at rendering time.
     * @return Property containing the options bean container for quick reference usage.
     */
    public ReadOnlyObjectWrapper<ImageGalleryOptions> imageGalleryOptionsProperty() {
        // Starts empty; the constructor always sets a value.
        if (imageGalleryOptions == null) imageGalleryOptions = new ReadOnlyObjectWrapper<>(this, "imageGalleryOptions", null);
        return imageGalleryOptions;
    }

    /**
     * Loads the new image gallery options which shall be used for renderizing and other actions at this moment.
     * @param _options Options bean which holds all the available information for inner tiles view rendering and other actions.
     */
    public void setImageGalleryOptions(ImageGalleryOptions _options) {
        imageGalleryOptionsProperty().set(_options);
    }

    /**
     * Associated Image Gallery Options Bean with currently installed rendering options.
     * @return This gallery options. The Bean shall contain all the installed options for rendering at any time.
     */
    public ImageGalleryOptions getImageGalleryOptions() {
        return imageGalleryOptionsProperty().get();
    }

    /**
     * Allows to check for currently installed gallery provider.
     * @return Property holding the current installed image gallery provider.
     */
    public ReadOnlyObjectWrapper<ImageGalleryProvider<T>> galleryProviderProperty() {
        if (galleryProvider == null) {
            galleryProvider = new ReadOnlyObjectWrapper<>();
        }
        return galleryProvider;
    }

    /**
     * Obtains the current installed image gallery provider for this instance. Caution, it can change at runtime, so the installed
     * provider results shall never be kept if a newer provider is set at any point of execution.
     * @return Gallery Provider currently defined for this instance.
     */
    public ImageGalleryProvider<T> getGalleryProvider() {
        return galleryProviderProperty().get();
    }

    /**
     * Main gallery provider definition method. The provided implementation shall be correct and valid, not null.
     * @param provider producer of the images for this gallery.
     */
    public void setGalleryProvider(ImageGalleryProvider<T> provider) {
        galleryProviderProperty().set(provider);
    }

    // Auxiliary instance method getters, setters, and other actions at running time.

    /**
     * Exposes the current task which fetches the selected image through the gallery provider.
     * @return The FetchImageTask instance responsible of all this instance image fetching services.
     */
    protected FetchImageTask<T> getFetchImageTask() {
        return fetchImageTask;
    }

    /**
     * Creates the listener reacting to selection of inner elements: cancels any running fetch and fetches the newly selected image.
     */
    protected void createListeners() {
        selectedImageChangeListener = (observable, oldValue, newValue) -> {
            // A cleared selection (null) starts no fetch and leaves the rendered main image as it
            // was.
            if (newValue != null) {
                // One FetchImageTask instance is shared by every selection, so a fetch still
                // running is cancelled before its bean is replaced. The field is null until the
                // first fetch has started.
                if (imageFetchingResult != null && imageFetchingResult.getWorker().isRunning()) imageFetchingResult.getWorker().cancel();
                getFetchImageTask().setGalleryImageBean(newValue);
                executeFetchImageService(getFetchImageTask(), new ImageFetchingExecutionStateControl(), new FetchImageWorkerListener());
            }
        };
    }

    /**
     * Runs the image fetching task, using a {@link SimpleServiceExecutor} if no service executor is available in the context.
     * @param task task to be assigned a service executor for running state.
     * @param stateControl state callbacks for the task execution.
     * @param workerListeners listeners notified on worker start and finish.
     */
    protected void executeFetchImageService(FetchImageTask<T> task, ExecutionStateControl<Pair<String, Image>> stateControl, WorkerListener ... workerListeners) {
        ServiceExecutor executor = ServiceExecutorContext.getServiceExecutor();
        // Without an executor in the context, each fetch gets a new SimpleServiceExecutor.
        if (executor == null) executor = new SimpleServiceExecutor();
        // The result is kept so the next selection change can cancel its worker.
        imageFetchingResult = executor.execute(task, null, stateControl, workerListeners);
    }

    /**
     * Registers the previously created listeners.
     */
    protected void registerListeners() {
        getSelectionModel().selectedItemProperty().addListener(selectedImageChangeListener);
        selectionModelProperty().addListener((observable, oldModel, newModel) -> {
            if (oldModel != null) oldModel.selectedItemProperty().removeListener(selectedImageChangeListener);
            if (newModel != null) newModel.selectedItemProperty().addListener(selectedImageChangeListener);
        });
    }

    // Other overrideable methods:
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXGalleryViewSkin<>(this);
    }

    // Representational controls:

    /**
     * Main method to send images from this controller to the skin for rendering.
     * @param img Java FX image instance to be renderized by the viewer.
     * @param imageName provides the name of the image which shall be renderized, in case it is available, maybe null if it's intended to be rendered for some resource images or others.
     * @param enableViewer true if viewer must be opened at this moment, false if only image must be refreshed.
     * @param fitImageView true if user interface is expected to handle the image and constrain its bounds, false if original image size should be applied.
     * @return true if current skin is an {@link ITXGalleryViewSkin} and the image was handed over to it, false otherwise.
     */
    protected boolean renderImage(Image img, String imageName, boolean enableViewer, boolean fitImageView) {
        Skin<?> skin = getSkin();
        // Before a skin is installed, or with a skin of another type, the image is dropped and
        // false is returned.
        if (skin != null && skin instanceof ITXGalleryViewSkin) {
            ((ITXGalleryViewSkin<?>) skin).renderMainImage(img, imageName, enableViewer, fitImageView);
            return true;
        }
        return false;
    }

    // Listeners:
    /**
     * Implementation of product specific actions for {@link FetchImageTask} instances.
     */
    protected class ImageFetchingExecutionStateControl implements ExecutionStateControl<Pair<String, Image>> {

        @Override
        public void onSucceeded(WorkerStateEvent workerStateEvent, Pair<String, Image> value) {
            ExecutionStateControl.super.onSucceeded(workerStateEvent, value);
            LOGGER.debug("Provided image successfully fetched.");
            // The pair key is the image name and the value the image; only a successful fetch
            // opens the viewer and fits the image.
            renderImage(value.getValue(), value.getKey(), true, true);
        }

        @Override
        public void onFailed(WorkerStateEvent workerStateEvent, Throwable throwable) {
            ExecutionStateControl.super.onFailed(workerStateEvent, throwable);
            LOGGER.debug("Error trying to fetch provider image.");
            // Reads the current options, so a not-found image set after construction is used here,
            // unlike in the task.
            renderImage(getImageGalleryOptions().getImageNotFound(), null, false, false);
        }

        @Override
        public void onRunning(WorkerStateEvent workerStateEvent) {
            ExecutionStateControl.super.onRunning(workerStateEvent);
            // Shows a loading animation while the fetch runs, without opening the viewer.
            renderImage(ImageManager.getResourceImage("/imx/gif/loadingcircle.gif"), null, false, false);
        }
    }

    /**
     * Logs the start and end of {@link FetchImageTask} executions.
     */
    protected class FetchImageWorkerListener implements WorkerListener {
        @Override
        public <R> void onStart(Worker<R> worker) {
            LOGGER.debug("Image fetching started...");
        }

        @Override
        public <R> void onFinish(Worker<R> worker) {
            LOGGER.debug("Image fetching finalized.");
        }
    }

    // Nested classes and enumerations

    /**
     * Enumerates all the available pre-defined layouts for this Control.
     */
    public static enum GalleryLayout {
        HORIZONTAL_SLIDER, VERTICAL_SLIDER, GRID_SLIDER;
    }

}
