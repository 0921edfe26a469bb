package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.ITXGalleryView.GalleryLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.bean.GalleryImageBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.dialog.ImageViewerDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.dialog.ImageViewerDialogPane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.animation.FadeTransition;
import javafx.animation.SequentialTransition;
import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.SkinBase;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.util.Duration;

public class ITXGalleryViewSkin<T> extends SkinBase<ITXGalleryView<T>> {

	/**
	 * the options property
	 */
	private ReadOnlyObjectProperty<ImageGalleryOptions> options;

	/**
	 * the layout property
	 */
	private ReadOnlyObjectProperty<GalleryLayout> layout;

	/**
	 * the loaded thumbnails map
	 */
	private final Map<GalleryImageBean<T>, Pane> thumbnailMap = new HashMap<>();

	/**
	 * the {@link IntegerProperty} of the current page
	 */
	private IntegerProperty thumbnailPage;

	/** the main image view */
	private ImageView mainImageView;

	/** the {@link BorderPane} that encloses the gallery */
	private BorderPane rootPane;

	/** the {@link BorderPane} that represents the slider. */
	private BorderPane thumbnailSlider;

	/** the Pane node to where thumbnails must be added. */
	private Pane thumbnailSliderContent;

	private Label previousArrow;

	private Label nextArrow;

	/** the {@link ChangeListener} to detect the selected thumbnail change. */
	private ChangeListener<GalleryImageBean<T>> selectedImageChangeListener;

	/**
	 * the {@link ChangeListener} to detect the selected page of the thumbnail
	 * slider.
	 */
	private ChangeListener<? super Number> thumbnailPageChangeListener;

	private ChangeListener<GalleryImageBean<T>> showRelativeSelectedItemPageListener;

	/** the {@link ChangeListener} to detect the selected layout. */
	private ChangeListener<GalleryLayout> galleryLayoutChangeListener;

	/** Moves the selection listeners to a selection model set later through setSelectionModel. */
	private final ChangeListener<SingleSelectionModel<GalleryImageBean<T>>> selectionModelChangeListener = (observable, oldModel, newModel) -> {
		if (oldModel != null) {
			oldModel.selectedItemProperty().removeListener(selectedImageChangeListener);
			oldModel.selectedItemProperty().removeListener(showRelativeSelectedItemPageListener);
		}
		if (newModel != null) {
			newModel.selectedItemProperty().addListener(selectedImageChangeListener);
			newModel.selectedItemProperty().addListener(showRelativeSelectedItemPageListener);
		}
	};

	/** The {@link InvalidationListener} to request focus when the focused state changes. */
	private InvalidationListener requestFocusInvalidationListener;

	private EventHandler<KeyEvent> arrowKeysEvenHandler;

	private EventHandler<ScrollEvent> scrollButtonHandler;

	/** showFullScreenImage event handler */
	private EventHandler<MouseEvent> showFullImageHandler;

	public ITXGalleryViewSkin(ITXGalleryView<T> gallery) {
		super(gallery);

		// Initialization
		this.options = gallery.imageGalleryOptionsProperty().getReadOnlyProperty();
		this.layout = gallery.galleryLayoutProperty().getReadOnlyProperty();

		// Populates the layout and sets the event listeners
		configureLayout();
		// Listeners must be attached before the initial selection below. That selection moves the
		// thumbnail page off its initial 0, and the page listener is what fills the slider and
		// sets the arrow states.
		bindListeners();

		// Sets the current selection
		gallery.getSelectionModel().select(gallery.getFirstAvailableImage());
	}

	/**
	 * Calculates the number of thumbnail pages needed to display all images.
	 * 
	 * @return int representing the last page number
	 */
	protected int calculateLastPage() {
		// Needed items to populate the slider.
		double fractionalPages = (float) this.getGalleryView().getItems().size() / (float) getThumbnailPaneCapacity();
		// This uses the page capacity of the current layout. Example: 23 items with
		// 10 thumbnails per page gives 2.3, rounded up to 3 pages. No items gives 0, which leaves
		// no page that setThumbnailPage accepts.
		double pagesNeeded = Math.ceil(fractionalPages);
		return (int) pagesNeeded;
	}

	/**
	 * Called again after every layout rebuild, because the slider content and main image view are
	 * new nodes. setOnScroll and setOnMouseClicked replace the single handler on each node, so
	 * repeated calls do not stack them.
	 */
	protected void bindEventListeners() {
		// Event handler for the arrow keys
		if (this.arrowKeysEvenHandler == null) {

			// Lazy initialization.
			this.arrowKeysEvenHandler = createArrowKeysEventHandler();
		}
		bindArrowKeyEventHandler();

		// Event handler for the thumbnails slider.
		if (this.scrollButtonHandler == null) {

			// Lazy initialization.
			this.scrollButtonHandler = createScrollButtonEventHandler();
		}

		// Null until configureLayout has run.
		if (thumbnailSliderContent != null) {
			// Event handler for the thumbnail slider content pane.
			this.thumbnailSliderContent.setOnScroll(scrollButtonHandler);
		}

		if (showFullImageHandler == null) {

			// Lazy initialization.
			showFullImageHandler = createShowFullScreenImageEventHandler();
		}

		if (mainImageView != null) {
			this.mainImageView.setOnMouseClicked(showFullImageHandler);
		}

	}

	protected void bindChangeListeners() {

		if (this.selectedImageChangeListener == null) {

			// Lazy initialization.
			this.selectedImageChangeListener = createSelectedThumbnailChangeListener();
		}
		this.getGalleryView().getSelectionModel().selectedItemProperty().addListener(this.selectedImageChangeListener);

		if (requestFocusInvalidationListener == null) {

			// Lazy initialization.
			requestFocusInvalidationListener = createRequestFocusListener();
		}
		this.getGalleryView().focusedProperty().addListener(this.requestFocusInvalidationListener);

		if (thumbnailPageChangeListener == null) {

			// Lazy initialization.
			thumbnailPageChangeListener = createCurrentPageChangeListener();
		}
		this.thumbnailPageProperty().addListener(thumbnailPageChangeListener);

		if (showRelativeSelectedItemPageListener == null) {

			// Lazy initialization.
			showRelativeSelectedItemPageListener = createShowRelativeThumbnailPage();
		}
		this.getGalleryView().getSelectionModel().selectedItemProperty().addListener(showRelativeSelectedItemPageListener);
		this.getGalleryView().selectionModelProperty().addListener(selectionModelChangeListener);

		if (galleryLayoutChangeListener == null) {

			// Lazy initialization.
			galleryLayoutChangeListener = createGalleryLayoutChangeListener();
		}
		this.galleryLayoutProperty().addListener(galleryLayoutChangeListener);
	}

	protected void bindListeners() {
		// Removing first keeps a repeated call from registering the same listeners twice.
		this.unbindListeners();

		this.bindEventListeners();
		this.bindChangeListeners();
	}

	protected void unbindListeners() {
		// Each handler is created here if still missing, so the removals below get the same
		// instance a later bind adds. Removing something never added does nothing.
		if (arrowKeysEvenHandler == null) {

			// Lazy initialization
			arrowKeysEvenHandler = createArrowKeysEventHandler();
		}
		unbindArrowKeyEventHandler();

		if (scrollButtonHandler == null) {

			// Lazy initialization
			scrollButtonHandler = createScrollButtonEventHandler();
		}
		if (this.thumbnailSliderContent != null) {
			this.thumbnailSliderContent.removeEventHandler(ScrollEvent.SCROLL, this.scrollButtonHandler);
		}

		if (showFullImageHandler == null) {

			// Lazy initialization
			showFullImageHandler = createShowFullScreenImageEventHandler();
		}
		if (this.mainImageView != null) {
			this.mainImageView.removeEventHandler(MouseEvent.MOUSE_CLICKED, showFullImageHandler);
		}

		if (selectedImageChangeListener == null) {

			// Lazy initialization
			this.selectedImageChangeListener = createSelectedThumbnailChangeListener();
		}
		this.getGalleryView().getSelectionModel().selectedItemProperty().removeListener(selectedImageChangeListener);

		if (requestFocusInvalidationListener == null) {

			// Lazy initialization
			this.requestFocusInvalidationListener = createRequestFocusListener();
		}
		this.getGalleryView().focusedProperty().removeListener(this.requestFocusInvalidationListener);

		if (thumbnailPageChangeListener == null) {

			// Lazy initialization.
			thumbnailPageChangeListener = createCurrentPageChangeListener();
		}
		this.thumbnailPageProperty().removeListener(thumbnailPageChangeListener);

		if (showRelativeSelectedItemPageListener == null) {

			// Lazy initialization.
			showRelativeSelectedItemPageListener = createShowRelativeThumbnailPage();
		}
		this.getGalleryView().getSelectionModel().selectedItemProperty().removeListener(showRelativeSelectedItemPageListener);
		this.getGalleryView().selectionModelProperty().removeListener(selectionModelChangeListener);

		if (galleryLayoutChangeListener == null) {

			// Lazy initialization.
			galleryLayoutChangeListener = createGalleryLayoutChangeListener();
		}
		this.galleryLayoutProperty().removeListener(galleryLayoutChangeListener);
	}

	protected ITXGalleryView<T> getGalleryView() {
		return super.getSkinnable();
	}

	protected InvalidationListener createRequestFocusListener() {

		// Fires on any change of the focused state, gaining or losing. The request is deferred
		// with runLater so it happens outside the property notification.
		return observable -> {
			// Requests focus

			if (getGalleryView().isFocused()) {
				Platform.runLater(() -> getGalleryView().requestFocus());
			}
		};
	}

	protected ChangeListener<GalleryLayout> createGalleryLayoutChangeListener() {

		// configureLayout replaces every node, so the steps after it re-apply state onto the new
		// ones. Clearing before reselecting makes the selection listeners fire even for the same
		// item, so the new main view and the reused thumbnail get their cursor, user data and
		// "selected" state again. The page value does not change, so the slider is repopulated
		// explicitly, and handlers are then reattached to the new nodes.
		return (observable, oldValue, newValue) -> {
			configureLayout();
			int selectedItemIndex = getGalleryView().getSelectionModel().getSelectedIndex();
			getGalleryView().getSelectionModel().clearSelection();
			getGalleryView().getSelectionModel().select((selectedItemIndex == -1) ? getGalleryView().getFirstAvailableImage() : getGalleryView().getItems().get(selectedItemIndex));
			if (getThumbnailPage() > 0) {
				populateThumbnailSlider(getThumbnailPageItems(getThumbnailPage()));
			}
			bindEventListeners();
		};
	}

	/**
	 * Creates the listener for the selected thumbnail property.
	 * 
	 * @return {@link ChangeListener}
	 */
	protected ChangeListener<GalleryImageBean<T>> createSelectedThumbnailChangeListener() {

		return (observable, oldValue, newValue) -> {

			// getImageThumbnail creates and caches a pane if the item has none yet, so this also
			// works for items not on the shown page.
			if (oldValue != null) {

				// When an image is already set, we remove the pseudo-class selected from it's container.
				getImageThumbnail(oldValue).pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), false);
			}

			if (newValue != null) {

				// Sets an specific background to the imageContainer
				getImageThumbnail(newValue).pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), true);

				// Sets the image path to be shown in dialog when the main image is clicked.
				if (newValue.isNotFound()) {
					// A not-found image gets no hand cursor and no user data, which makes the
					// main-image click handler return without opening the viewer.
					mainImageView.setCursor(Cursor.DEFAULT);
					mainImageView.setUserData(null);
				} else {
					mainImageView.setCursor(Cursor.HAND);
					mainImageView.setUserData(newValue.getName());
				}
			}
		};
	}

	/**
	 * The change listener of the current page selector
	 * 
	 * @return {@link ChangeListener}
	 */
	protected ChangeListener<Number> createCurrentPageChangeListener() {
		return (observable, oldValue, newValue) -> {

			if (newValue != null) {
				int _newValue = newValue.intValue();
				if (previousArrow != null && nextArrow != null) {
					// The arrows are null when pagination was never built. Page 1 disables
					// previous; the last page disables next.
					if (_newValue == 1) {
						// First page
						previousArrow.setDisable(true);
						nextArrow.setDisable(false);
					} else if (_newValue == calculateLastPage()) {
						// Last page
						nextArrow.setDisable(true);
						previousArrow.setDisable(false);
					} else {
						previousArrow.setDisable(false);
						nextArrow.setDisable(false);
					}
				}

				// Every accepted page change repopulates the slider from the cached thumbnail
				// panes.
				List<GalleryImageBean<T>> pageItems = getThumbnailPageItems(_newValue);
				populateThumbnailSlider(pageItems);
			}
		};
	}

	protected ChangeListener<GalleryImageBean<T>> createShowRelativeThumbnailPage() {
		return (observable, oldValue, newValue) -> {
			if (newValue != null && !isThumbnailShowing(newValue)) {
				ObservableList<GalleryImageBean<T>> items = getGalleryView().getItems();
				// Pages are 1-based. With 10 thumbnails per page, index 23 gives 2.3 + 1 = 3.3,
				// floored to page 3; index 0 gives page 1. This runs only when the item's pane is
				// not among the slider's current children.
				double page = (float) items.indexOf(newValue) / (float) getThumbnailPaneCapacity() + 1;
				int rightPage = (int) Math.floor(page);
				setThumbnailPage(rightPage);
			}

		};
	}

	protected void unbindArrowKeyEventHandler() {
		this.getNode().removeEventHandler(KeyEvent.KEY_TYPED, this.arrowKeysEvenHandler);

	}

	protected void bindArrowKeyEventHandler() {
		this.getNode().addEventFilter(KeyEvent.KEY_RELEASED, this.arrowKeysEvenHandler);
	}

	protected EventHandler<KeyEvent> createArrowKeysEventHandler() {

		// Only the arrow keys along the slider axis move the selection; the grid layout ignores
		// all four. It is installed as a KEY_RELEASED event filter, so it acts on release, before
		// child nodes see the event.
		return (KeyEvent event) -> {

			// Gathers needed info from the event.
			KeyCode key = event.getCode();
			SingleSelectionModel<GalleryImageBean<T>> selectionModel = getGalleryView().getSelectionModel();

			// Handles the event filtering by the KeyCode
			switch (key) {
			case UP:
				// Select previous item.
				if (getGalleryLayout() == GalleryLayout.VERTICAL_SLIDER) {
					selectionModel.selectPrevious();
				}
				break;
			case DOWN:
				// Selects next item
				if (getGalleryLayout() == GalleryLayout.VERTICAL_SLIDER) {
					selectionModel.selectNext();
				}
				break;
			case LEFT:
				// Select previous item
				if (getGalleryLayout() == GalleryLayout.HORIZONTAL_SLIDER) {
					selectionModel.selectPrevious();
				}
				break;
			case RIGHT:
				// Selects next item
				if (getGalleryLayout() == GalleryLayout.HORIZONTAL_SLIDER) {
					selectionModel.selectNext();
				}
				break;
			default:
				// Other keys shouldn't affect our functionality.
				break;
			}

		};
	}

	protected EventHandler<ScrollEvent> createScrollButtonEventHandler() {

		// Scrolling down (negative deltaY) shows the next page and scrolling up the previous one.
		// setThumbnailPage ignores a move past either end, and a zero delta does nothing.
		return (ScrollEvent event) -> {
			// We are only interested in the vertical scrolling
			if (event.getDeltaY() < 0) {
				setThumbnailPage(this.getThumbnailPage() + 1);
			}
			if (event.getDeltaY() > 0) {
				setThumbnailPage(this.getThumbnailPage() - 1);
			}
		};
	}

	/**
	 * Build the layout and sets all elements in their places
	 */
	protected void configureLayout() {

		this.getChildren().clear();

		// Creates the root border-pane
		this.rootPane = new BorderPane();

		// Create the image viewer
		Pane mainImageViewContainer = createMainImageView();
		rootPane.setCenter(mainImageViewContainer);
		// This margin replaces the bottom-only margin set inside createMainImageView, because
		// BorderPane keeps one margin constraint per node and the last call wins. The main image
		// ends up with 20 on every side.
		BorderPane.setMargin(mainImageViewContainer, new Insets(20, 20, 20, 20));

		// Creates the thumbnail slider for the bottom of the main image
		this.thumbnailSlider = createThumbnailSlider();
		// Stores a reference to the slider pane that content the actual thumbnails.
		this.thumbnailSliderContent = (Pane) this.thumbnailSlider.getCenter();

		// Creates paginator arrows
		createArrows();

		// Adds the root pane to the skin
		this.getChildren().add(rootPane);
	}

	/**
	 * Creates the main image view.
	 * 
	 * @return {@link Pane} that contains the main {@link ImageView}
	 */
	protected Pane createMainImageView() {
		// Creates the container of the ImageView node
		Pane mainImageViewContainer = new StackPane();

		// Sets specific sizes
		Dimension2D prefSize = getImageGalleryOptions().getMainImageViewMaxDimension();
		mainImageView = new ImageView();
		mainImageView.setPreserveRatio(true);
		// Pref, min and max are equal, so the container keeps the configured maximum dimension
		// whatever the image.
		mainImageViewContainer.setPrefSize(prefSize.getWidth(), prefSize.getHeight());
		mainImageViewContainer.setMaxSize(prefSize.getWidth(), prefSize.getHeight());
		mainImageViewContainer.setMinSize(prefSize.getWidth(), prefSize.getHeight());

		// Adds a specific margin
		BorderPane.setMargin(mainImageViewContainer, new Insets(0, 0, 50, 0));
		VBox.setVgrow(mainImageViewContainer, Priority.ALWAYS);
		mainImageViewContainer.getChildren().add(mainImageView);
		return mainImageViewContainer;
	}

	/**
	 * Creates the slider of the thumbnails images.
	 * 
	 * @return {@link BorderPane}
	 */
	protected BorderPane createThumbnailSlider() {
		Pane _thumbnailSliderContent = null;

		// BorderPane that content the slider pane and the next/prev controllers.
		BorderPane _thumbnailSlider = new BorderPane();
		_thumbnailSlider.setId("control-container");
		_thumbnailSlider.getStyleClass().add("thumbnail-slider");

		// A layout outside the three cases leaves the content null, so the slider gets no center
		// and is not placed in the root pane. A null layout throws from the switch. rootPane must
		// already exist.
		switch (this.getGalleryLayout()) {
		case GRID_SLIDER:
			_thumbnailSliderContent = new GridPane();
			((GridPane) _thumbnailSliderContent).setAlignment(Pos.TOP_CENTER);
			((GridPane) _thumbnailSliderContent).setVgap(getImageGalleryOptions().getThumbnailsGap());
			((GridPane) _thumbnailSliderContent).setHgap(getImageGalleryOptions().getThumbnailsGap());
			this.rootPane.setRight(_thumbnailSlider);
			break;

		case HORIZONTAL_SLIDER:
			// HBox that contains the thumbnail images
			_thumbnailSliderContent = new HBox(getImageGalleryOptions().getThumbnailsGap());
			((HBox) _thumbnailSliderContent).setAlignment(Pos.CENTER);
			this.rootPane.setBottom(_thumbnailSlider);
			break;
		case VERTICAL_SLIDER:
			// VBox that contains the thumbnail images
			_thumbnailSliderContent = new VBox(getImageGalleryOptions().getThumbnailsGap());
			((VBox) _thumbnailSliderContent).setAlignment(Pos.CENTER);
			this.rootPane.setRight(_thumbnailSlider);
			break;
		}

		if (_thumbnailSliderContent != null) {

			_thumbnailSliderContent.getStyleClass().add("thumbnail-slider-content");
			// On the first build this field is still null, because configureLayout runs before
			// bindListeners; bindEventListeners installs the handler afterwards.
			_thumbnailSliderContent.setOnScroll(scrollButtonHandler);
		}

		_thumbnailSlider.setCenter(_thumbnailSliderContent);

		if (this.scrollButtonHandler == null) {

			// Lazy initialization.
			this.scrollButtonHandler = createScrollButtonEventHandler();
		}

		return _thumbnailSlider;
	}

	/**
	 * Creates a {@link StackPane} that content an {@link ImageView}
	 * 
	 * @param imageView
	 * @return {@link StackPane}
	 */
	protected StackPane createThumbnailPane(ImageView imageView) {
		StackPane sp = new StackPane();
		sp.getStyleClass().add("thumbnail");

		// Preferred, minimum and maximum all equal the option size, so every cell, empty
		// placeholders included, keeps the same size whatever the image.
		sp.setPrefHeight(getImageGalleryOptions().getThumbnailHeight());
		sp.setPrefWidth(getImageGalleryOptions().getThumbnailWidth());
		sp.setMaxHeight(getImageGalleryOptions().getThumbnailHeight());
		sp.setMaxWidth(getImageGalleryOptions().getThumbnailWidth());
		sp.setMinHeight(getImageGalleryOptions().getThumbnailHeight());
		sp.setMinWidth(getImageGalleryOptions().getThumbnailWidth());

		// A null view yields a placeholder with the "empty" style class, no hand cursor and no
		// click handler.
		if (imageView != null) {
			sp.getChildren().add(imageView);
			sp.setCursor(Cursor.HAND);
			Object galleryImageBean = imageView.getUserData();
			// The bean stored by createThumbnailView in the view's user data is read back here to
			// select that item on click.
			if (galleryImageBean != null && galleryImageBean instanceof GalleryImageBean) {
				sp.setOnMouseClicked(event -> {

					getSkinnable().getSelectionModel().select((GalleryImageBean<T>) galleryImageBean);
				});
			}
			reescaleThumbnailView(imageView);
		} else {
			sp.getStyleClass().add("empty");
		}

		return sp;
	}

	/**
	 * Creates an {@link ImageView} from a {@link GalleryImageBean}
	 * 
	 * @param imageData
	 * @return {@link ImageView}
	 */
	protected ImageView createThumbnailView(GalleryImageBean<T> imageData) {
		ImageView imageView = new ImageView();
		// createThumbnailPane reads this back to wire the click; imageData must not be null.
		imageView.setUserData(imageData);
		imageView.setImage(imageData.getImage());
		imageView.setPreserveRatio(true);
		return imageView;
	}

	/**
	 * Populates the thumbnail slider with the new list of images.
	 * 
	 * @param imgDataList
	 */
	protected void populateThumbnailSlider(List<GalleryImageBean<T>> imgDataList) {
		// Nothing to do if list is null or empty.
		if (imgDataList != null && !imgDataList.isEmpty() && thumbnailSliderContent != null) {

			// A node has only one parent; clearing first detaches the cached panes before they are
			// added again.
			this.thumbnailSliderContent.getChildren().clear();

			List<Pane> imageListThumbnails = getImageListThumbnails(imgDataList);
			if (getGalleryLayout() == GalleryLayout.GRID_SLIDER) {
				int row = 0;
				int col = 0;
				for (int i = 0; i < imageListThumbnails.size(); i++) {
					Pane thumbnail = imageListThumbnails.get(i);
					// Redifining position. The node original could be placed on another page position.
					((GridPane) thumbnailSliderContent).add(thumbnail, row, col);
					GridPane.setColumnIndex(thumbnail, col);
					GridPane.setRowIndex(thumbnail, row);

					col++;
					if (col == getImageGalleryOptions().getGridColumnsNumber()) {
						col = 0;
						row++;
					}
				}

			} else {
				this.thumbnailSliderContent.getChildren().addAll(imageListThumbnails);
			}

		}
	}

	/**
	 * Grid pages hold rows times columns; the sliders hold thumbnailsNumber.
	 */
	protected int getThumbnailPaneCapacity() {
		if (getGalleryLayout() == GalleryLayout.GRID_SLIDER) {
			return getImageGalleryOptions().getGridRowsNumber() * getImageGalleryOptions().getGridColumnsNumber();
		}

		return getImageGalleryOptions().getThumbnailsNumber();
	}

	/**
	 * Restore the thumbnail image view scale.
	 * 
	 * @param imageView
	 */
	protected void reescaleThumbnailView(ImageView imageView) {
		// Scale the thumbnails.
		imageView.setFitWidth(getImageGalleryOptions().getThumbnailWidth());
		imageView.setFitHeight(getImageGalleryOptions().getThumbnailHeight());
	}

	/**
	 * Creates the previous arrow Label, rotating the image for the corresponding number of degrees and adding an event handling.
	 * 
	 * @return {@link Label}
	 */
	protected Label createPreviousArrow() {
		ImageView arrowIcon = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_PREVIOUS));

		// Rotates the icon for the corresponding degrees.
		GalleryLayout galleryLayout = getGalleryLayout();
		// The vertical and grid sliders put the arrows above and below, so the icon is turned a
		// quarter turn.
		if (galleryLayout == GalleryLayout.VERTICAL_SLIDER || galleryLayout == GalleryLayout.GRID_SLIDER) {
			arrowIcon.setRotate(90);
		}

		Label arrow = new Label(null, arrowIcon);
		arrow.setCursor(Cursor.HAND);
		arrow.setOnMouseClicked(event -> {
			setThumbnailPage(this.getThumbnailPage() - 1);
		});

		// The page property starts at 0, so previous starts disabled.
		arrow.setDisable(getThumbnailPage() <= 1);

		return arrow;
	}

	/**
	 * Creates the next arrow Label, rotating the image for the corresponding number of degrees and adding an event handling.
	 * 
	 * @return {@link Label}
	 */
	protected Label createNextArrow() {
		ImageView arrowIcon = new ImageView(ImageManager.getResourceImage(ImageNaming.ICO_NEXT));

		// Rotates the icon for the corresponding degrees.
		GalleryLayout galleryLayout = getGalleryLayout();
		if (galleryLayout == GalleryLayout.VERTICAL_SLIDER || galleryLayout == GalleryLayout.GRID_SLIDER) {
			arrowIcon.setRotate(90);
		}

		Label arrow = new Label(null, arrowIcon);
		arrow.setCursor(Cursor.HAND);
		arrow.setOnMouseClicked(event -> {
			setThumbnailPage(this.getThumbnailPage() + 1);
		});

		// Next starts enabled unless the last page is 0.
		arrow.setDisable(getThumbnailPage() >= calculateLastPage());

		return arrow;
	}

	/**
	 * Creates the arrows that act like pagination interface element for the thumbnail slider.
	 */
	protected void createArrows() {

		// Arrows are created only when the items exceed one page; otherwise previousArrow and
		// nextArrow are not assigned here.
		if (needToBuildPagination()) {
			// Needs to populate the BoderPane with the previous and next arrows.

			this.previousArrow = createPreviousArrow();

			StackPane previousArrowPane = new StackPane();
			previousArrowPane.getChildren().add(this.previousArrow);

			// The horizontal slider gets its arrows left and right; the other layouts get them top
			// and bottom.
			if (getGalleryLayout() == GalleryLayout.HORIZONTAL_SLIDER) {
				thumbnailSlider.setLeft(previousArrowPane);
			} else {
				thumbnailSlider.setTop(previousArrowPane);
			}

			this.nextArrow = createNextArrow();
			StackPane nextArrowPane = new StackPane();
			nextArrowPane.getChildren().add(nextArrow);
			if (getGalleryLayout() == GalleryLayout.HORIZONTAL_SLIDER) {
				thumbnailSlider.setRight(nextArrowPane);
			} else {
				thumbnailSlider.setBottom(nextArrowPane);
			}
		}

		BorderPane.setAlignment(this.thumbnailSlider, Pos.CENTER);
	}

	/**
	 * Depending on the options and the number of images to show, this method is responsible of deciding if it is needed to create the pagination arrows or not.
	 * 
	 * @return boolean
	 */
	protected boolean needToBuildPagination() {
		GalleryLayout galleryLayout = getGalleryLayout();

		int nItems = this.getGalleryView().getItems().size();
		int gridPageCapacity = getImageGalleryOptions().getGridColumnsNumber() * getImageGalleryOptions().getGridRowsNumber();

		// Example: 12 items in a 3 x 3 grid exceed its 9 cells, so arrows are built. A grid that
		// holds all items still falls through to the thumbnailsNumber check below.
		if (galleryLayout == GalleryLayout.GRID_SLIDER && gridPageCapacity < nItems) {
			return true;
		}

		return nItems > getImageGalleryOptions().getThumbnailsNumber();
	}

	protected Map<GalleryImageBean<T>, Pane> getThumbnailMap() {
		return thumbnailMap;
	}

	protected Pane getImageThumbnail(GalleryImageBean<T> img) {

		// A null item gets a fresh "empty" placeholder on every call, never cached, so it is never
		// found among the slider's children. Real items are cached with the bean as map key, so
		// one pane and its click handler are reused across pages and layout rebuilds. The key
		// relies on the bean's equals and hashCode.
		Pane thumbnail = (img == null) ? createThumbnailPane(null) : getThumbnailMap().get(img);

		if (thumbnail == null) {
			ImageView thumbnailView = createThumbnailView(img);
			StackPane thumbnailPane = createThumbnailPane(thumbnailView);
			getThumbnailMap().put(img, thumbnailPane);
			return (Pane) thumbnailPane;
		}

		return thumbnail;
	}

	/**
	 * Method that obtains the list of thumbnails from a list of images.
	 * 
	 * @param list
	 * @return {@link List}
	 */
	protected List<Pane> getImageListThumbnails(List<GalleryImageBean<T>> list) {
		List<Pane> thumbnailsList = new ArrayList<>();
		for (GalleryImageBean<T> image : list) {
			thumbnailsList.add(getImageThumbnail(image));
		}
		return thumbnailsList;
	}

	/**
	 * Renders a given image into the main image view.
	 * 
	 * @param image
	 *            the {@link Image} to render
	 * @param imageName
	 *            the image name to be shown if not found or used to lookup further.
	 * @param enableViewer
	 *            boolean to check if the image viewer is enabled for this image.
	 * @param fitParent
	 *            boolean to check if the image has to fit the parent size or use real size
	 */
	protected void renderMainImage(Image image, String imageName, boolean enableViewer, boolean fitParent) {
		if (mainImageView != null) {
			boolean hadImage = this.mainImageView.getImage() != null;
			this.mainImageView.setImage(null);

			enableViewerFeature(enableViewer, imageName);

			// A fit size of -1 makes ImageView use the image's own size. Otherwise the image is
			// scaled into the main view's maximum dimension, keeping its ratio.
			this.mainImageView.setFitWidth(fitParent ? getImageGalleryOptions().getMainImageViewMaxDimension().getWidth() : -1);
			this.mainImageView.setFitHeight(fitParent ? getImageGalleryOptions().getMainImageViewMaxDimension().getHeight() : -1);

			// Checks if the main ImageView has an image already. In that case the
			// image is faded out and the faded in.
			if (hadImage) {
				SequentialTransition transition = buildFadeTransition(image, Duration.millis(1000));
				transition.play();
			} else {
				this.mainImageView.setImage(image);
			}
		}
	}

	protected void enableViewerFeature(boolean enableViewer, String imageName) {
		if (enableViewer) {
			// The click handler reads this user data as the viewer's image name; null disables the
			// viewer.
			mainImageView.setUserData(imageName);
			mainImageView.setCursor(Cursor.HAND);
		} else {
			mainImageView.setUserData(null);
			mainImageView.setCursor(Cursor.DEFAULT);
		}
	}

	/**
	 * Builds the image fading transition to apply to the main image view when a new image is selected. The action once certain steps complete is established here.
	 * 
	 * @param image
	 *            the new {@link Image} to show
	 * @param duration
	 *            the duration of the whole transition
	 * @return {@link SequentialTransition}
	 */
	protected SequentialTransition buildFadeTransition(Image image, Duration duration) {
		// It's a fade-out and fade-in splitted into two equal times transitions.
		duration = duration.divide(2);

		// Fade-out animation transition
		FadeTransition fadeOutTransition = new FadeTransition(duration, mainImageView);
		// Example: 1000 ms gives 500 ms out and 500 ms in. The image is swapped at opacity 0,
		// between the two halves.
		fadeOutTransition.setFromValue(1.0);
		fadeOutTransition.setToValue(0);
		// Sets the action that links this transition to the next one.
		fadeOutTransition.setOnFinished(event -> mainImageView.setImage(image));

		// Fade-in animation transition
		FadeTransition fadeInTransition = new FadeTransition(duration, mainImageView);
		fadeInTransition.setFromValue(0);
		fadeInTransition.setToValue(1.0);

		// Sequential-transition animation
		return new SequentialTransition(fadeOutTransition, fadeInTransition);
	}

	protected List<GalleryImageBean<T>> getThumbnailPageItems(int page) {
		int pageSize = (getGalleryLayout() == GalleryLayout.GRID_SLIDER) ? getImageGalleryOptions().getGridColumnsNumber() * getImageGalleryOptions().getGridRowsNumber() : getImageGalleryOptions()
				.getThumbnailsNumber();

		ObservableList<GalleryImageBean<T>> sourceList = getGalleryView().getItems();
		if (page <= 0) {
			throw new IllegalArgumentException("invalid page size: " + pageSize);
		}

		// Example: page size 10 and 23 items. Page 3 gives fromIndex 20 and toIndex 23, so three
		// items are followed by seven nulls. A fromIndex past the end returns an empty list, which
		// populateThumbnailSlider ignores, so the previous page stays shown. A fromIndex equal to
		// the size yields a page of nulls only.
		int fromIndex = (page - 1) * pageSize;
		if (sourceList == null || sourceList.size() < fromIndex) {
			return Collections.emptyList();
		}

		// Calculates the last position to retrieve from the list. Sometimes the
		// list is going to contain less ({@code pageSize}) items than
		// expected, so this is needed.
		int toIndex = Math.min(fromIndex + pageSize, sourceList.size());

		// Copies the page items and pads them with nulls up to the page size to populate properly the slider
		List<GalleryImageBean<T>> subList = new ArrayList<>(sourceList.subList(fromIndex, toIndex));
		// Copying keeps the padding out of the gallery's own list. Each null later becomes an
		// empty placeholder pane, so a short last page keeps the full slider size.
		while (subList.size() < pageSize) {
			subList.add(null);
		}

		return subList;
	}

	protected int getThumbnailSliderIndex(GalleryImageBean<T> item) {
		return this.thumbnailSliderContent.getChildren().indexOf(
				getImageThumbnail(item));
	}

	protected boolean isThumbnailShowing(GalleryImageBean<T> item) {
		// An item counts as showing only if its cached pane is a current child of the slider
		// content. As a side effect, a pane is created and cached for it if missing.
		// thumbnailSliderContent must be set.
		return (getThumbnailSliderIndex(item) != -1);
	}

	/**
	 * Creates an event Handler that captures mouse click in the main image shows a dialog showing the image at its real size.
	 * 
	 * @return {@link EventHandler}
	 */
	protected EventHandler<MouseEvent> createShowFullScreenImageEventHandler() {
		return event -> {
			// Handles the mouse clicking event only if its the left button.
			if (event.getButton() == MouseButton.PRIMARY) {
				ImageView source = (ImageView) event.getSource();
				Image image = source.getImage();

				// Nothing to do here
				if (image == null || source.getUserData() == null) {
					return;
				}

				String imageName = (String) source.getUserData();

				// The parent for the dialog
				Scene scene = getGalleryView().getScene();

				// Creates and shows the viewer dialog
				ImageViewerDialog viewerDialog = new ImageViewerDialog(scene.getWindow(), imageName);

				// Configure the dialog-pane and the stage.
				ImageViewerDialogPane dialogPane = new ImageViewerDialogPane(image);
				viewerDialog.setDialogPane(dialogPane);
				// This centres the dialog on the primary screen: a 1920-wide screen and an
				// 800-wide pane give x = 560.
				viewerDialog.setX((Screen.getPrimary().getBounds().getWidth() - dialogPane.getWidth()) / 2);
				viewerDialog.setY((Screen.getPrimary().getBounds().getHeight() - dialogPane.getHeight()) / 2);

				viewerDialog.show();
			}
		};
	}

	/****** Property declaration ******/

	public ReadOnlyObjectProperty<ImageGalleryOptions> imageGalleryOptionsProperty() {
		return this.options;
	}

	public ImageGalleryOptions getImageGalleryOptions() {
		return this.imageGalleryOptionsProperty().get();
	}

	public ReadOnlyObjectProperty<GalleryLayout> galleryLayoutProperty() {
		return this.layout;
	}

	public GalleryLayout getGalleryLayout() {
		return this.galleryLayoutProperty().get();
	}

	public IntegerProperty thumbnailPageProperty() {
		if (this.thumbnailPage == null) {
			// Created lazily with 0, which is outside the valid range 1..last page, so no page is
			// shown until a first valid page is set.
			this.thumbnailPage = new SimpleIntegerProperty(this, "currentThumbnailPage", 0);
		}
		return this.thumbnailPage;
	}

	public Integer getThumbnailPage() {
		return this.thumbnailPageProperty().get();
	}

	public void setThumbnailPage(Integer _page) {
		// Out-of-range values, for example 4 when the last page is 3, are dropped without notice, and a
		// null argument fails on unboxing. Setting the current value again fires no change.
		if (_page > 0 && _page <= calculateLastPage()) {
			this.thumbnailPageProperty().set(_page);
		}
	}
}
