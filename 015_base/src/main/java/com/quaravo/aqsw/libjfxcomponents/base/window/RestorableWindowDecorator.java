/*
 * Toggles a window between its own bounds and filling its screen's visual bounds. Each doLayout
 * call flips the maximized flag and saves or restores the bounds and the resizable flag. It then
 * notifies the optional callback and forwards to the wrapped decorator, so decorators chain.
 */
package com.quaravo.aqsw.libjfxcomponents.base.window;

import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorable;

import javafx.collections.ObservableList;
import javafx.geometry.BoundingBox;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

public class RestorableWindowDecorator implements WindowDecorator {

	private boolean maximized = false;
	/**
	 * Resizable flag captured when maximizing and put back on restore; resizing stays off while
	 * maximized.
	 */
	private boolean saveResizableState = false;

	private final WindowDecorable decorable;
	private BoundingBox savedBounds;
	private final RestorableWindowDecoratorCallback callback;
	private final WindowDecorator decorator;

	/**
	 * If built as maximized, the first doLayout finds no saved bounds and only clears the flag,
	 * leaving the window where it is.
	 */
	public RestorableWindowDecorator(final WindowDecorable decorable, final WindowDecorator decorator, final boolean maximized) {
		this(decorable, decorator, maximized, null);
	}

	public RestorableWindowDecorator(final WindowDecorable decorable, final WindowDecorator decorator, final boolean maximized, final RestorableWindowDecoratorCallback callback) {
		this.maximized = maximized;
		this.decorable = decorable;
		this.decorator = decorator;
		this.callback = callback;
	}

	@Override
	public void doLayout() {

		if (maximized) {
			if (savedBounds != null) {
				decorable.setResizable(saveResizableState);
				restoreSavedBounds(decorable);
			}
			maximized = false;
		} else {
			// The target screen is the first one the window overlaps, or the primary screen if it overlaps none.
			ObservableList<Screen> screensForRectangle = Screen.getScreensForRectangle(decorable.getX(), decorable.getY(), decorable.getWidth(), decorable.getHeight());
			Screen screen = screensForRectangle.isEmpty() ? Screen.getPrimary() : screensForRectangle.get(0);
			Rectangle2D visualBounds = screen.getVisualBounds();
			// Saved before the window is moved, so restore returns to the exact pre-maximize
			// rectangle.
			savedBounds = new BoundingBox(decorable.getX(), decorable.getY(), decorable.getWidth(), decorable.getHeight());
			decorable.setX(visualBounds.getMinX());
			decorable.setY(visualBounds.getMinY());
			decorable.setWidth(visualBounds.getWidth());
			decorable.setHeight(visualBounds.getHeight());
			maximized = true;
			saveResizableState = decorable.isResizable();
			decorable.setResizable(false);
		}

		// The callback and chained decorator always run after the state flips, in both directions.
		decorable.setMaximized(maximized);
		if (callback != null) {
			callback.onResize(maximized);
		}
		if (decorator != null) {
			decorator.doLayout();
		}
	}

	private void restoreSavedBounds(final WindowDecorable resizable) {
		resizable.setX(savedBounds.getMinX());
		resizable.setY(savedBounds.getMinY());
		resizable.setWidth(savedBounds.getWidth());
		resizable.setHeight(savedBounds.getHeight());
		// Cleared so the getter reports null while the window is not maximized.
		savedBounds = null;
	}

	public BoundingBox getSavedBoundsForContent() {
		return savedBounds;
	}

	public boolean isMaximizedState() {
		return maximized;
	}

	/**
	 * Changes only the flag; the window, saved bounds and resizable state stay as they are.
	 */
	public void setMaximizedState(final boolean state) {
		this.maximized = state;
	}
}
