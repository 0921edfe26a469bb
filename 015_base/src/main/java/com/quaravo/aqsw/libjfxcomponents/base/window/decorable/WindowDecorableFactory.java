/*
 * Adapts a JavaFX Stage or Dialog to the WindowDecorable view that the window decorators work on.
 * Each factory call builds a new anonymous wrapper that forwards position, size and the resizable
 * flag straight to the window. The maximized flag is kept in the wrapper rather than in the
 * window, so it starts false and changes only through setMaximized on that same wrapper. Two calls
 * for one window therefore give two wrappers whose flags are independent. The dialog variant takes
 * its maximum size from the dialog pane, and it reports maximizable only for a CustomDialog.
 */
package com.quaravo.aqsw.libjfxcomponents.base.window.decorable;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;

/**
 * Builds the {@link WindowDecorable} of a stage or a dialog.
 */
public final class WindowDecorableFactory {

	private WindowDecorableFactory() {
	}

	/**
	 * The decorators move and resize the window themselves to maximize it, so the maximized state
	 * is only recorded: calling {@link Stage#setMaximized(boolean)} would maximize it a second time.
	 */
	public static WindowDecorable getWindowDecorable(final Stage stage) {
		return new WindowDecorable() {

			// Starts false even if the stage is already maximized when it is wrapped.
			private boolean maximized;

			@Override
			public double getX() {
				return stage.getX();
			}

			@Override
			public void setX(final double x) {
				stage.setX(x);
			}

			@Override
			public double getY() {
				return stage.getY();
			}

			@Override
			public void setY(final double y) {
				stage.setY(y);
			}

			@Override
			public double getWidth() {
				return stage.getWidth();
			}

			@Override
			public void setWidth(final double width) {
				stage.setWidth(width);
			}

			@Override
			public double getHeight() {
				return stage.getHeight();
			}

			@Override
			public void setHeight(final double height) {
				stage.setHeight(height);
			}

			@Override
			public boolean isResizable() {
				return stage.isResizable();
			}

			@Override
			public void setResizable(final boolean resizable) {
				stage.setResizable(resizable);
			}

			@Override
			public boolean isMaximized() {
				return maximized;
			}

			@Override
			public void setMaximized(final boolean maximized) {
				this.maximized = maximized;
			}

			@Override
			public double getMaxWidth() {
				// Passes on the stage's own limit unchanged; the decorators read -1 or less as no
				// limit.
				return stage.getMaxWidth();
			}

			@Override
			public double getMaxHeight() {
				return stage.getMaxHeight();
			}
		};
	}

	/**
	 * The maximized state is only recorded, as for a stage. The maximum size is that of the dialog
	 * pane, and only a {@link CustomDialog} can be maximizable.
	 */
	public static DialogWindowDecorable getWindowDecorable(final Dialog<?> dialog) {
		return new DialogWindowDecorable() {

			// Kept per wrapper, as for the stage, so the dialog's own state is never read or
			// changed here.
			private boolean maximized;

			@Override
			public double getX() {
				return dialog.getX();
			}

			@Override
			public void setX(final double x) {
				dialog.setX(x);
			}

			@Override
			public double getY() {
				return dialog.getY();
			}

			@Override
			public void setY(final double y) {
				dialog.setY(y);
			}

			@Override
			public double getWidth() {
				return dialog.getWidth();
			}

			@Override
			public void setWidth(final double width) {
				dialog.setWidth(width);
			}

			@Override
			public double getHeight() {
				return dialog.getHeight();
			}

			@Override
			public void setHeight(final double height) {
				dialog.setHeight(height);
			}

			@Override
			public boolean isResizable() {
				return dialog.isResizable();
			}

			@Override
			public void setResizable(final boolean resizable) {
				dialog.setResizable(resizable);
			}

			@Override
			public boolean isMaximized() {
				return maximized;
			}

			@Override
			public void setMaximized(final boolean maximized) {
				this.maximized = maximized;
			}

			@Override
			public double getMaxWidth() {
				final DialogPane pane = dialog.getDialogPane();
				// A dialog without a pane reports -1, which means no limit. A pane whose maximum
				// was never set returns Region.USE_COMPUTED_SIZE, which is -1, so both cases mean
				// no limit.
				return pane != null ? pane.getMaxWidth() : -1;
			}

			@Override
			public double getMaxHeight() {
				final DialogPane pane = dialog.getDialogPane();
				return pane != null ? pane.getMaxHeight() : -1;
			}

			@Override
			public boolean isMaximizable() {
				// The instanceof test runs first, so the cast cannot fail; plain Dialog instances
				// always report false.
				return dialog instanceof CustomDialog && ((CustomDialog<?>) dialog).isMaximizable();
			}
		};
	}
}
