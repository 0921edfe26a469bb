package com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.dialog;

import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;

import org.reactfx.inhibeans.property.SimpleBooleanProperty;

/**
 * {@link javafx.scene.control.DialogPane} for the viewer image management.
 */
public class ImageViewerDialogPane extends CustomDialogPane {

	private final Image IMAGE;

	private static final int MIN_PIXELS = 10;

	private static final float IMAGE_SCREEN_MARGIN = 150f;

	private final ObjectProperty<Point2D> mousePressedPoint = new SimpleObjectProperty<>();

	private final BooleanProperty zoomEnabled = new SimpleBooleanProperty();

	private ImageView imageView;

	private ChangeListener<Rectangle2D> viewportChangeListener;

	private ChangeListener<Boolean> zoomEnabledChangeListener;

	private EventHandler<ScrollEvent> zoomEventHandler;

	private EventHandler<MouseEvent> dragImageEventHandler;

	private EventHandler<MouseEvent> dragImageReleasedEventHandler;

	private EventHandler<MouseEvent> resetZoomEventHandler;

	private EventHandler<MouseEvent> getMousePointEventHandler;

	/**
	 * Constructor
	 * 
	 * @param img
	 */
	public ImageViewerDialogPane(Image img) {
		super();

		Objects.requireNonNull(img, "Image cannot be null");

		this.IMAGE = img;

		// init must run first, because createImageView and createControllerPane assign the handler
		// and listener fields that registerListeners adds.
		init();
		registerListeners();
	}

	/**
	 * Register the custom listeners.
	 */
	protected void registerListeners() {
		if (imageView != null) {
			imageView.addEventHandler(ScrollEvent.SCROLL, zoomEventHandler);
			imageView.addEventHandler(MouseEvent.MOUSE_DRAGGED, dragImageEventHandler);
			imageView.addEventHandler(MouseEvent.MOUSE_RELEASED, dragImageReleasedEventHandler);
			imageView.addEventHandler(MouseEvent.MOUSE_PRESSED, getMousePointEventHandler);
			imageView.addEventHandler(MouseEvent.MOUSE_CLICKED, resetZoomEventHandler);

			imageView.viewportProperty().addListener(viewportChangeListener);
		}

		zoomEnabledProperty().addListener(zoomEnabledChangeListener);
	}

	/**
	 * Undo the custom listeners.
	 */
	protected void unregisterListeners() {
		imageView.removeEventHandler(ScrollEvent.SCROLL, zoomEventHandler);
		imageView.removeEventHandler(MouseEvent.MOUSE_DRAGGED, dragImageEventHandler);
		imageView.removeEventHandler(MouseEvent.MOUSE_RELEASED, dragImageReleasedEventHandler);
		imageView.removeEventHandler(MouseEvent.MOUSE_PRESSED, getMousePointEventHandler);
		imageView.removeEventHandler(MouseEvent.MOUSE_CLICKED, resetZoomEventHandler);

		imageView.viewportProperty().removeListener(viewportChangeListener);

		zoomEnabledProperty().removeListener(zoomEnabledChangeListener);
	}

	/**
	 * Initialize the {@link javafx.scene.control.DialogPane}
	 */
	protected void init() {
		imageView = createImageView();
		VBox controllerPane = createControllerPane();

		StackPane rootPane = new StackPane(imageView);
		rootPane.getStyleClass().add("image-viewer");
		rootPane.setId("MainContent");
		rootPane.getChildren().addAll(controllerPane);
		StackPane.setAlignment(controllerPane, Pos.BOTTOM_RIGHT);
		setContent(rootPane);
	}

	/**
	 * @return a viewport change listener for the {@link #imageView}.
	 */
	protected ChangeListener<Rectangle2D> createViewportChangeListener() {
		// Zoom counts as active when the viewport width, rounded up, differs from the image width.
		// For an 800-pixel-wide image, a viewport 799.3 wide rounds to 800 and counts as not
		// zoomed.
		return (ob, o, n) -> setZoomEnabled((n != null) && (Double.compare(Math.ceil(n.getWidth()), IMAGE.getWidth()) != 0));
	}

	/**
	 * @return a panel with the zoom button controllers.
	 */
	protected VBox createControllerPane() {
		VBox pane = new VBox(10);
		pane.setMaxSize(65, 105);
		pane.setAlignment(Pos.CENTER);

		ITXButton zoomInBtn = createZoomInButton();
		ITXButton zoomOutBtn = createZoomOutButton();

		// This is only assigned here; registerListeners attaches it.
		zoomEnabledChangeListener = (ob, o, n) -> imageView.setCursor((n) ? Cursor.OPEN_HAND : Cursor.DEFAULT);

		pane.setPadding(new Insets(10));
		pane.getChildren().addAll(zoomInBtn, zoomOutBtn);

		return pane;
	}

	/**
	 * @return a image view panel.
	 */
	protected ImageView createImageView() {
		ImageView view = new ImageView();
		view.setImage(IMAGE);
		// The view fits within the primary screen's visual bounds less 150 pixels in each
		// dimension. Preserving the ratio keeps the image's aspect within that box.
		view.setFitWidth(Screen.getPrimary().getVisualBounds().getWidth() - IMAGE_SCREEN_MARGIN);
		view.setFitHeight(Screen.getPrimary().getVisualBounds().getHeight() - IMAGE_SCREEN_MARGIN);

		view.setPreserveRatio(true);
		view.setSmooth(true);
		// Viewport coordinates are in image pixels, and the view starts by showing the whole
		// image.
		view.setViewport(new Rectangle2D(0, 0, IMAGE.getWidth(), IMAGE.getHeight()));

		dragImageReleasedEventHandler = (e) -> view.setCursor((isZoomEnabled()) ? Cursor.OPEN_HAND : Cursor.DEFAULT);
		viewportChangeListener = createViewportChangeListener();
		// deltaY is negated so that scrolling up, a positive deltaY, gives a scale below 1, which
		// shrinks the viewport and zooms in.
		zoomEventHandler = (e) -> zoomImageAction(-e.getDeltaY(), e.getX(), e.getY());
		dragImageEventHandler = (e) -> {
			view.setCursor((isZoomEnabled()) ? Cursor.CLOSED_HAND : Cursor.DEFAULT);
			Point2D dragPoint = imageViewToImage(new Point2D(e.getX(), e.getY()));
			// The drag distance is measured in image pixels between the stored press point and the
			// current point.
			shift(dragPoint.subtract(getMousePressedPoint()));
			// This is recomputed after shift because the viewport has moved, so the same screen
			// point now maps to a different image point.
			setMousePressedPoint(imageViewToImage(new Point2D(e.getX(), e.getY())));
		};
		resetZoomEventHandler = (e) -> {
			// A double-click restores the full image, and the viewport listener then turns zoom
			// off.
			if (e.getClickCount() == 2) {
				reset();
			}
		};
		getMousePointEventHandler = (e) -> {
			Point2D mousePress = imageViewToImage(new Point2D(e.getX(), e.getY()));
			setMousePressedPoint(mousePress);
		};

		return view;
	}

	/**
	 * @return a button to zoom in the image view.
	 */
	protected ITXButton createZoomInButton() {
		ITXButton zoomInBtn = new ITXButton("+");
		zoomInBtn.getStyleClass().add("zoom-btn");
		// A delta of -40 scales the viewport by about 0.67. With the anchor at view point (0,0),
		// the viewport's top-left corner stays fixed.
		zoomInBtn.setOnAction(event -> zoomImageAction(-40, 0, 0));

		return zoomInBtn;
	}

	/**
	 * 
	 * @return a button to zoom out the image view.
	 */
	protected ITXButton createZoomOutButton() {
		ITXButton zoomOutBtn = new ITXButton("-");
		zoomOutBtn.getStyleClass().add("zoom-btn");
		// A delta of 40 scales the viewport by about 1.49, again keeping the top-left corner
		// fixed.
		zoomOutBtn.setOnAction((e) -> zoomImageAction(40, 0, 0));

		return zoomOutBtn;
	}

	/**
	 * This method implements the zoom operation for the
	 * {@link ImageView#setViewport(javafx.geometry.Rectangle2D)} method.
	 * 
	 * @param delta the value representing a wheel movement.
	 * @param x     the 'x' position.
	 * @param y     the 'y' position.
	 */
	protected void zoomImageAction(double delta, double x, double y) {
		Rectangle2D viewport = imageView.getViewport();

		// Scale is 1.01 raised to delta, so a delta of 100 gives about 2.70 and -100 about 0.37.
		// The lower bound lets the viewport shrink until one side reaches MIN_PIXELS; the upper
		// bound lets it grow until one side reaches the image's size.
		double scale = clamp(Math.pow(1.01, delta),
				// can't get any smaller than MIN_PIXELS pixels in each dimension
				Math.min(MIN_PIXELS / viewport.getWidth(), MIN_PIXELS / viewport.getHeight()),
				// can't get any larger than the max image dimension
				Math.max(IMAGE.getWidth() / viewport.getWidth(), IMAGE.getHeight() / viewport.getHeight()));

		// The anchor is converted before the viewport changes, because the conversion uses the
		// current viewport.
		Point2D mouse = imageViewToImage(new Point2D(x, y));

		double newWidth = viewport.getWidth() * scale;
		double newHeight = viewport.getHeight() * scale;

		// To keep the visual point under the mouse from moving,
		// we need
		// (x - newViewportMinX) / (x - currentViewportMinX) = scale
		// we know x and scale and want to solve for newViewportMinX
		double newMinX = clamp(mouse.getX() - (mouse.getX() - viewport.getMinX()) * scale, 0, IMAGE.getWidth() - newWidth);
		double newMinY = clamp(mouse.getY() - (mouse.getY() - viewport.getMinY()) * scale, 0, IMAGE.getHeight() - newHeight);

		imageView.setViewport(new Rectangle2D(newMinX, newMinY, newWidth, newHeight));
	}

	/**
	 * Reset the {@link ImageView#setViewport(javafx.geometry.Rectangle2D)}
	 */
	protected void reset() {
		imageView.setViewport(new Rectangle2D(0, 0, IMAGE.getWidth(), IMAGE.getHeight()));
	}

	/**
	 * Shift the {@link ImageView#setViewport(javafx.geometry.Rectangle2D)}.
	 * 
	 * @param delta the 'x' and 'y' deltas.
	 */
	protected void shift(Point2D delta) {
		Rectangle2D currentViewport = imageView.getViewport();

		double width = imageView.getImage().getWidth();
		double height = imageView.getImage().getHeight();

		double maxX = width - currentViewport.getWidth();
		double maxY = height - currentViewport.getHeight();

		// Dragging right moves the viewport origin left, hence the subtraction. The origin is
		// clamped to between 0 and the image size minus the viewport size.
		double minX = clamp(currentViewport.getMinX() - delta.getX(), 0, maxX);
		double minY = clamp(currentViewport.getMinY() - delta.getY(), 0, maxY);

		imageView.setViewport(new Rectangle2D(minX, minY, currentViewport.getWidth(), currentViewport.getHeight()));
	}

	/**
	 * Utility method.
	 * 
	 * @param value
	 * @param min
	 * @param max
	 * @return the clamp value.
	 */
	protected static double clamp(double value, double min, double max) {
		if (value < min) {
			return min;
		}
		return (value > max) ? max : value;
	}

	/**
	 * Converts the image view {@link Point2D} to a image {@link Point2D}.
	 * 
	 * @param imageViewCoordinates {@link Point2D} from image view
	 * @return {@link Point2D} from image
	 */
	protected Point2D imageViewToImage(Point2D imageViewCoordinates) {

		// The point is taken as a fraction of the laid-out view and mapped into the viewport. With
		// a view 1200 wide and a viewport 600 wide starting at 300, view x 600 maps to image x
		// 600.
		double xProportion = imageViewCoordinates.getX() / imageView.getBoundsInLocal().getWidth();
		double yProportion = imageViewCoordinates.getY() / imageView.getBoundsInLocal().getHeight();

		Rectangle2D viewport = imageView.getViewport();

		return new Point2D(viewport.getMinX() + xProportion
				* viewport.getWidth(), viewport.getMinY() + yProportion
						* viewport.getHeight());
	}

	/**
	 * @return the {@link ObjectProperty} of {@link Point2D} representing the mouse
	 *         point pressed.
	 */
	public ObjectProperty<Point2D> mousePressedPointProperty() {
		return mousePressedPoint;
	}

	/**
	 * @return the mouse point pressed.
	 */
	public Point2D getMousePressedPoint() {
		return mousePressedPointProperty().get();
	}

	/**
	 * Set the mouse point pressed.
	 * 
	 * @param point
	 */
	public void setMousePressedPoint(final Point2D point) {
		mousePressedPointProperty().set(point);
	}

	/**
	 * @return the {@link BooleanProperty} representing if is enabled the zoom of
	 *         the image view.
	 */
	public BooleanProperty zoomEnabledProperty() {
		return zoomEnabled;
	}

	/**
	 * @return {@code true} if is enabled the zoom of the image view.
	 */
	public boolean isZoomEnabled() {
		return zoomEnabled.get();
	}

	/**
	 * Set if is enabled the zoom of the image view.
	 */
	public void setZoomEnabled(final boolean enable) {
		zoomEnabledProperty().set(enable);
	}
}
