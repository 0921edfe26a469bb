/*
 * Adds mouse-driven resizing to a pane. A single handler watches move, press, drag and exit
 * events. Moving the mouse picks a resize cursor from how close the pointer is to the scene edges.
 * Pressing records the grab offset, and dragging changes the pane's preferred size. For top and
 * left drags the window is also moved. Top and left edges are active only while the detached
 * property is true.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.popup.popover;

import javafx.beans.property.BooleanProperty;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class ResizeHelper {

	/**
	 * One listener instance serves all five event types, so the cursor and offsets recorded on
	 * move and press are still there on drag.
	 */
	public static void addResizeListener(Pane pane, BooleanProperty detached) {
		ResizeListener resizeListener = new ResizeListener(pane, detached);
		pane.addEventHandler(MouseEvent.MOUSE_MOVED, resizeListener);
		pane.addEventHandler(MouseEvent.MOUSE_PRESSED, resizeListener);
		pane.addEventHandler(MouseEvent.MOUSE_DRAGGED, resizeListener);
		pane.addEventHandler(MouseEvent.MOUSE_EXITED, resizeListener);
		pane.addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, resizeListener);
	}

	static class ResizeListener implements EventHandler<MouseEvent> {
		private final Pane pane;
		/**
		 * This is the zone chosen by the last MOUSE_MOVED; a drag with DEFAULT does nothing.
		 */
		private Cursor cursorEvent = Cursor.DEFAULT;
		/**
		 * This is the width of the edge zones measured from the scene edges. Twice this value, 26
		 * px, is also the smallest size allowed.
		 */
		private final int border = 13;

		/**
		 * Set on press to the pane size minus the pointer position. Example: width 300, pressed at
		 * x 295, so startX is 5; dragging to x 320 sets prefWidth to 325.
		 */
		private double startX = 0;
		private double startY = 0;
		
		private final BooleanProperty detachedProperty;

		public ResizeListener(Pane pane, BooleanProperty detached) {
			this.pane = pane;
			this.detachedProperty = detached;
		}

		@Override
		public void handle(MouseEvent mouseEvent) {
			// A pane that is not resizable ignores all of these events.
			if (!pane.isResizable()) {
				return;
			}

			EventType<? extends MouseEvent> mouseEventType = mouseEvent.getEventType();
			Scene scene = pane.getScene();

			double mouseEventX = mouseEvent.getSceneX();
			double mouseEventY = mouseEvent.getSceneY();

			double sceneWidth = scene.getWidth();
			double sceneHeight = scene.getHeight();

			// Corners are tested before edges, so a corner cursor wins where two bands overlap.
			// Only SE, E and S work without detached.
			if (MouseEvent.MOUSE_MOVED.equals(mouseEventType)) {
				if (detachedProperty.get() && mouseEventX < border && mouseEventY < border) {
					cursorEvent = Cursor.NW_RESIZE;
				} else if (detachedProperty.get() && mouseEventX < border && mouseEventY > sceneHeight - border) {
					cursorEvent = Cursor.SW_RESIZE;
				} else if (detachedProperty.get() && mouseEventX > sceneWidth - border && mouseEventY < border) {
					cursorEvent = Cursor.NE_RESIZE;
				} else if (mouseEventX > sceneWidth - border && mouseEventY > sceneHeight - border) {
					cursorEvent = Cursor.SE_RESIZE;
				}else if (detachedProperty.get() && mouseEventX < border){
					cursorEvent = Cursor.W_RESIZE;
				} else if (mouseEventX > sceneWidth - border) {
					cursorEvent = Cursor.E_RESIZE;
				} else if (detachedProperty.get() && mouseEventY < border) {
					cursorEvent = Cursor.N_RESIZE;
				} else if (mouseEventY > sceneHeight - border) {
					cursorEvent = Cursor.S_RESIZE;
				} else {
					cursorEvent = Cursor.DEFAULT;
				}
				
				scene.setCursor(cursorEvent);
			} else if (MouseEvent.MOUSE_EXITED.equals(mouseEventType)||
					MouseEvent.MOUSE_EXITED_TARGET.equals(mouseEventType)) {
				scene.setCursor(Cursor.DEFAULT);
				
			} else if (MouseEvent.MOUSE_PRESSED.equals(mouseEventType)) {
				startX = pane.getWidth() - mouseEventX;
				startY = pane.getHeight() - mouseEventY;
			} else if (MouseEvent.MOUSE_DRAGGED.equals(mouseEventType)) {
				if (!Cursor.DEFAULT.equals(cursorEvent)) {
					// Pure west or east drags leave the height alone.
					if (!Cursor.W_RESIZE.equals(cursorEvent) && !Cursor.E_RESIZE.equals(cursorEvent)) {
						// The floor is the pane's minimum height, or 26 if that is larger.
						double minHeight = (pane.getMinHeight() > (border * 2)) ? pane.getMinHeight() : (border * 2);
						
						if (Cursor.NW_RESIZE.equals(cursorEvent) || Cursor.N_RESIZE.equals(cursorEvent) || Cursor.NE_RESIZE.equals(cursorEvent)) {
							// top resize
							if (pane.getHeight() > minHeight || (mouseEventY < 0)) {
								// Height grows by the distance the pointer is above the window
								// top, and the window then moves to the pointer so the bottom
								// stays fixed. Example: window y 100, pointer 90, height 200 gives
								// prefHeight 210 and window y 90.
								pane.setPrefHeight(pane.getScene().getWindow().getY() - mouseEvent.getScreenY() + pane.getHeight());
								pane.getScene().getWindow().setY(mouseEvent.getScreenY());
							}

						} else {
							// bottom resize
							if (pane.getHeight() > minHeight || (mouseEventY + startY - pane.getHeight() > 0)) {
								// At the minimum height this still allows growth when the new
								// height would be larger.
								pane.setPrefHeight(mouseEventY + startY);
							}

						}

					}

					// Pure north or south drags leave the width alone.
					if (!Cursor.N_RESIZE.equals(cursorEvent) && !Cursor.S_RESIZE.equals(cursorEvent)) {
						double minWidth = (pane.getMinWidth() > (border * 2)) ? pane.getMinWidth() : (border * 2);
						
						if (Cursor.NW_RESIZE.equals(cursorEvent) || Cursor.W_RESIZE.equals(cursorEvent)
								|| Cursor.SW_RESIZE.equals(cursorEvent)) {
							// left resize
							if (pane.getWidth() > minWidth || (mouseEventX < 0)) {
								// Same as the top case but along x: width grows by how far the
								// pointer is left of the window, and the window then moves so the
								// right edge stays fixed.
								pane.setPrefWidth(pane.getScene().getWindow().getX() - mouseEvent.getScreenX() + pane.getWidth());
								pane.getScene().getWindow().setX(mouseEvent.getScreenX());
							}

						} else {
							// right resize
							if (pane.getWidth() > minWidth || (mouseEventX + startX - pane.getWidth() > 0)) {
								// The width follows the pointer plus the grab offset from the
								// press.
								pane.setPrefWidth(mouseEventX + startX);
							}

						}

					}
				}
			}
		}
	}

}
