/*
 * Turns a node into a drag handle for an undecorated window. A press records where the node was
 * grabbed. A drag moves the window so that point stays under the pointer, and a transparent popup
 * flashes an outline of where the window would dock. A release may snap the window to the left or
 * right half of its screen, or hand off to the wrapped decorator at the top edge. The handlers
 * share the grab offsets, the bounds saved at the last dock, and the isDocked and lastDocked
 * flags.
 */
package com.quaravo.aqsw.libjfxcomponents.base.window;

import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.DialogWindowDecorable;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorable;

import javafx.animation.FadeTransition;
import javafx.collections.ObservableList;
import javafx.geometry.BoundingBox;
import javafx.geometry.Rectangle2D;
import javafx.scene.CacheHint;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class DraggableWindowDecorator implements WindowDecorator {

	private final Node draggableTarget;

	private final WindowDecorator decorator;

	private double xOffset;

	private double yOffset;

	private Stage dockFeedbackPopup;

	private Rectangle dockFeedback;

	private FadeTransition dockFadeTransition;

	/**
	 * The dock sides are distinct bit values, but getDockSide returns exactly one of them, and
	 * callers compare with ==.
	 */
	private static final int DOCK_NONE = 0;

	private static final int DOCK_LEFT = 1 << 0;

	private static final int DOCK_RIGHT = 1 << 1;

	private static final int DOCK_TOP = 1 << 2;

	/**
	 * Side whose feedback is currently shown, so repeated drag events at the same edge do not
	 * restart the fade animation.
	 */
	private int lastDocked = DOCK_NONE;

	/**
	 * True after a release snapped the window, so the next press and drag scale the offset and
	 * bring back the pre-dock size from savedBounds.
	 */
	private boolean isDocked;

	/**
	 * Inset of the outline inside the popup on every side, leaving room for the drop shadow.
	 */
	private final static int SHADOW_WIDTH = 15;

	private final WindowDecorable decorableComponent;

	private boolean cannotBeMaximized = false;

	/**
	 * Window bounds taken at the last release that found a screen; null until then.
	 */
	private BoundingBox savedBounds;

	public DraggableWindowDecorator(final WindowDecorable decorable, Node draggableTarget, WindowDecorator decorator) {
		this.draggableTarget = draggableTarget;
		this.decorableComponent = decorable;
		this.decorator = decorator;
		// Only dialog decorables can be non-maximizable; every other decorable keeps false.
		if (decorableComponent instanceof DialogWindowDecorable) {
			cannotBeMaximized = !((DialogWindowDecorable) decorableComponent).isMaximizable();
		}
		setMouseListeners();
		buildDockFeedbackStage();
	}

	protected void setMouseListeners() {
		draggableTarget.setOnMousePressed((MouseEvent evt) -> {
			xOffset = evt.getSceneX();
			yOffset = evt.getSceneY();
			// Scale the offset to the restored width so the window stays under the mouse
			if (isDocked && !decorableComponent.isMaximized()) {
				// Example: docked at width 960 with saved width 1200, grabbed at sceneX 480, the
				// offset becomes 600, the same fraction of the wider window.
				xOffset *= savedBounds.getWidth() / decorableComponent.getWidth();
			}
		});

		draggableTarget.setOnMouseDragged((MouseEvent evt) -> {
			// Only primary-button drags that actually moved are handled, so a plain click or
			// double-click never moves the window.
			if (evt.isPrimaryButtonDown() && !evt.isStillSincePress()) {
				if (decorableComponent.isMaximized()) {
					double width = decorableComponent.getWidth();
					// A maximized window is restored first, and the offset is scaled by new width
					// over old: grabbed at 960 of 1920, restored to 800, the offset becomes 400.
					doLayout();
					xOffset = xOffset * decorableComponent.getWidth() / width;
				} else {
					decorableComponent.setX(evt.getScreenX() - xOffset);
					decorableComponent.setY(evt.getScreenY() - yOffset);
					// Brings back the pre-dock size on the first move; isDocked is cleared below,
					// so this happens once per dock.
					if (isDocked && savedBounds != null) {
						decorableComponent.setWidth(savedBounds.getWidth());
						decorableComponent.setHeight(savedBounds.getHeight());
					}
					testDock(decorableComponent, evt);
				}
				isDocked = false;
				evt.consume();
			}
		});
		// Any double-click on the handle toggles the layout through doLayout, whatever the button.
		draggableTarget.setOnMouseClicked((MouseEvent evt) -> {
			if (evt.getClickCount() == 2) {
				doLayout();
			}
		});

		draggableTarget.setOnMouseReleased((MouseEvent evt) -> {
			if (decorableComponent.isResizable()) {
				setDockFeedbackInvisible();
				draggableTarget.setCursor(Cursor.DEFAULT);
				if (!evt.isStillSincePress()) {
					// A release without movement leaves isDocked as it was.
					isDocked = dockActions(decorableComponent, evt);
				}
			}
		});
	}

	/**
	 * The popup takes the full target rectangle and the outline is inset by SHADOW_WIDTH on each
	 * side: width 960 gives an outline 930 wide at x 15. Each call starts a new fade from 0 to 1,
	 * auto-reversing over 3 cycles, so it ends fully visible.
	 */
	public void setDockFeedbackVisible(double x, double y, double width, double height) {
		dockFeedbackPopup.setX(x);
		dockFeedbackPopup.setY(y);
		dockFeedback.setX(SHADOW_WIDTH);
		dockFeedback.setY(SHADOW_WIDTH);
		dockFeedback.setHeight(height - SHADOW_WIDTH * 2);
		dockFeedback.setWidth(width - SHADOW_WIDTH * 2);

		dockFeedbackPopup.setWidth(width);
		dockFeedbackPopup.setHeight(height);
		dockFeedback.setOpacity(1);
		dockFeedbackPopup.show();
		dockFadeTransition = new FadeTransition();
		dockFadeTransition.setDuration(Duration.millis(200));
		dockFadeTransition.setNode(dockFeedback);
		dockFadeTransition.setFromValue(0.0);
		dockFadeTransition.setToValue(1.0);
		dockFadeTransition.setAutoReverse(true);
		dockFadeTransition.setCycleCount(3);
		dockFadeTransition.play();
	}

	public void setDockFeedbackInvisible() {
		// The fade is stopped only when the popup was showing.
		if (dockFeedbackPopup.isShowing()) {
			dockFeedbackPopup.hide();
			if (dockFadeTransition != null) {
				dockFadeTransition.stop();
			}
		}
	}

	/**
	 * Builds the popup once; setDockFeedbackVisible later resizes the 100x100 rectangle, which is
	 * mouse-transparent so it never takes input.
	 */
	void buildDockFeedbackStage() {
		dockFeedbackPopup = new Stage(StageStyle.TRANSPARENT);
		dockFeedback = new Rectangle(0, 0, 100, 100);
		dockFeedback.setArcHeight(10);
		dockFeedback.setArcWidth(10);
		dockFeedback.setFill(Color.TRANSPARENT);
		dockFeedback.setStroke(Color.BLACK);
		dockFeedback.setStrokeWidth(2.0);
		dockFeedback.setCache(true);
		dockFeedback.setCacheHint(CacheHint.SPEED);
		dockFeedback.setEffect(new DropShadow(BlurType.TWO_PASS_BOX, Color.BLACK, 10, 0.2, 3, 3));
		dockFeedback.setMouseTransparent(true);
		BorderPane borderpane = new BorderPane();
		borderpane.setStyle("-fx-background-color:transparent");
		borderpane.setCenter(dockFeedback);
		Scene scene = new Scene(borderpane);
		scene.setFill(Color.TRANSPARENT);
		dockFeedbackPopup.setScene(scene);
	}

	/**
	 * Uses the first screen the window overlaps and returns false if there is none. Left docking
	 * needs the pointer exactly at minX; right docking needs it within one pixel of maxX. Width is
	 * half the visual width and height is the full visual height, each capped by the window's
	 * maximum when that maximum is above -1. savedBounds is overwritten on every release that
	 * finds a screen, even when no edge matches.
	 */
	boolean dockActions(WindowDecorable window, MouseEvent mouseEvent) {
		ObservableList<Screen> screensForRectangle = Screen.getScreensForRectangle(window.getX(), window.getY(), window.getWidth(), window.getHeight());
		if (screensForRectangle.isEmpty()) {
			return false;
		}
		Screen screen = screensForRectangle.get(0);
		Rectangle2D visualBounds = screen.getVisualBounds();
		savedBounds = new BoundingBox(window.getX(), window.getY(), window.getWidth(), window.getHeight());
		if (mouseEvent.getScreenX() == visualBounds.getMinX()) {
			window.setX(visualBounds.getMinX());
			window.setY(visualBounds.getMinY());
			double width = visualBounds.getWidth() / 2;
			if (window.getMaxWidth() < width && window.getMaxWidth() > -1) {
				width = window.getMaxWidth();
			}
			window.setWidth(width);
			double height = visualBounds.getHeight();
			if (window.getMaxHeight() < height && window.getMaxHeight() > -1) {
				height = window.getMaxHeight();
			}
			window.setHeight(height);
			return true;
		} else if (mouseEvent.getScreenX() >= visualBounds.getMaxX() - 1) {
			double width = visualBounds.getWidth() / 2;
			if (window.getMaxWidth() < width && window.getMaxWidth() > -1) {
				width = window.getMaxWidth();
			}
			window.setWidth(width);
			// X is taken from the width after setWidth, so a capped window still touches the right
			// edge: bounds 0 to 1920 with width 960 give x 960.
			window.setX(visualBounds.getMaxX() - window.getWidth());
			window.setY(visualBounds.getMinY());
			double height = visualBounds.getHeight();
			if (window.getMaxHeight() < height && window.getMaxHeight() > -1) {
				height = window.getMaxHeight();
			}
			window.setHeight(height);
			return true;
		} else if (mouseEvent.getScreenY() <= visualBounds.getMinY()) {
			// A drop at or above the top edge counts as docked only through doLayout, which may do
			// nothing for non-maximizable dialogs.
			doLayout();
			return true;
		}
		return false;
	}

	/**
	 * Shows the outline for the half or full screen the window would take on release. It skips
	 * work when the side has not changed since the last call. The top side is ignored for
	 * non-maximizable dialogs without updating lastDocked.
	 */
	void testDock(WindowDecorable window, MouseEvent mouseEvent) {
		if (!window.isResizable()) {
			return;
		}
		int dockSide = getDockSide(mouseEvent);
		if (dockSide == DOCK_LEFT) {
			if (lastDocked == DOCK_LEFT) {
				return;
			}
			ObservableList<Screen> screensForRectangle = Screen.getScreensForRectangle(window.getX(), window.getY(), window.getWidth(), window.getHeight());
			if (screensForRectangle.isEmpty()) {
				return;
			}
			Screen screen = screensForRectangle.get(0);
			Rectangle2D visualBounds = screen.getVisualBounds();
			double x = visualBounds.getMinX();
			double y = visualBounds.getMinY();
			double width = visualBounds.getWidth() / 2;
			double height = visualBounds.getHeight();
			setDockFeedbackVisible(x, y, width, height);
			lastDocked = DOCK_LEFT;
		} else if (dockSide == DOCK_RIGHT) {
			if (lastDocked == DOCK_RIGHT) {
				return;
			}
			ObservableList<Screen> screensForRectangle = Screen.getScreensForRectangle(window.getX(), window.getY(), window.getWidth(), window.getHeight());
			Screen screen = screensForRectangle.get(0);
			Rectangle2D visualBounds = screen.getVisualBounds();
			double x = visualBounds.getMinX() + visualBounds.getWidth() / 2;
			double y = visualBounds.getMinY();
			double width = visualBounds.getWidth() / 2;
			double height = visualBounds.getHeight();
			setDockFeedbackVisible(x, y, width, height);
			lastDocked = DOCK_RIGHT;
		} else if (dockSide == DOCK_TOP) {
			if (lastDocked == DOCK_TOP || cannotBeMaximized) {
				return;
			}
			ObservableList<Screen> screensForRectangle = Screen.getScreensForRectangle(window.getX(), window.getY(), window.getWidth(), window.getHeight());
			Screen screen = screensForRectangle.get(0);
			Rectangle2D visualBounds = screen.getVisualBounds();
			double x = visualBounds.getMinX();
			double y = visualBounds.getMinY();
			double width = visualBounds.getWidth();
			double height = visualBounds.getHeight();
			setDockFeedbackVisible(x, y, width, height);
			lastDocked = DOCK_TOP;
		} else {
			// Leaving the edge hides the outline and resets lastDocked, so coming back to the same
			// edge shows it again.
			setDockFeedbackInvisible();
			lastDocked = DOCK_NONE;
		}
	}

	/**
	 * Tests against the union of all screens' visual bounds, so the seam between two monitors is
	 * no dock side. Two 1920-wide screens side by side give minX 0 and maxX 3840; the pointer at
	 * 1919 returns DOCK_NONE, and at 3839 returns DOCK_RIGHT.
	 */
	int getDockSide(MouseEvent mouseEvent) {
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = 0;
		double maxY = 0;
		ObservableList<Screen> screens = Screen.getScreens();
		for (Screen screen : screens) {
			Rectangle2D visualBounds = screen.getVisualBounds();
			minX = Math.min(minX, visualBounds.getMinX());
			minY = Math.min(minY, visualBounds.getMinY());
			maxX = Math.max(maxX, visualBounds.getMaxX());
			maxY = Math.max(maxY, visualBounds.getMaxY());
		}
		if (mouseEvent.getScreenX() == minX) {
			return DOCK_LEFT;
		} else if (mouseEvent.getScreenX() >= maxX - 1) {
			return DOCK_RIGHT;
		} else if (mouseEvent.getScreenY() <= minY) {
			return DOCK_TOP;
		} else {
			return DOCK_NONE;
		}
	}

	@Override
	public void doLayout() {
		// The wrapped decorator may be null; non-maximizable dialogs never forward.
		if (decorator != null && !cannotBeMaximized) {
			decorator.doLayout();
		}
	}
}
