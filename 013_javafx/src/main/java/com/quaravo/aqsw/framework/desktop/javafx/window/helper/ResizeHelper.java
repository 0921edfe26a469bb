package com.quaravo.aqsw.framework.desktop.javafx.window.helper;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Da a un {@link Stage} sin decoración la posibilidad de cambiar su tamaño arrastrando sus bordes
 * y esquinas.
 */
public final class ResizeHelper {

	/** Ancho en píxeles de la franja de cada borde que inicia el cambio de tamaño. */
	private static final int BORDER = 6;

	private ResizeHelper() {
	}

	/**
	 * Añade el cambio de tamaño por los bordes a la ventana. Sólo actúa mientras la ventana es
	 * redimensionable y nunca la deja por debajo de su tamaño mínimo.
	 *
	 * @param stage La ventana, con su escena ya asignada.
	 */
	public static void addResizeListener(final Stage stage) {
		final ResizeListener listener = new ResizeListener(stage);
		final Scene scene = stage.getScene();
		// Filters see the events before the nodes under the pointer, so the title bar does not
		// drag the window while an edge is being dragged.
		scene.addEventFilter(MouseEvent.MOUSE_MOVED, listener);
		scene.addEventFilter(MouseEvent.MOUSE_PRESSED, listener);
		scene.addEventFilter(MouseEvent.MOUSE_DRAGGED, listener);
		scene.addEventFilter(MouseEvent.MOUSE_EXITED, listener);
	}

	private static final class ResizeListener implements EventHandler<MouseEvent> {

		private final Stage stage;
		private Cursor cursor = Cursor.DEFAULT;
		private double startX;
		private double startY;

		private ResizeListener(final Stage stage) {
			this.stage = stage;
		}

		@Override
		public void handle(final MouseEvent event) {
			final Scene scene = stage.getScene();
			final EventType<? extends MouseEvent> type = event.getEventType();
			if (!stage.isResizable()) {
				cursor = Cursor.DEFAULT;
			} else if (MouseEvent.MOUSE_MOVED.equals(type)) {
				cursor = cursorAt(event.getSceneX(), event.getSceneY(), scene.getWidth(), scene.getHeight());
				scene.setCursor(cursor);
			} else if (MouseEvent.MOUSE_EXITED.equals(type)) {
				scene.setCursor(Cursor.DEFAULT);
			} else if (MouseEvent.MOUSE_PRESSED.equals(type) && cursor != Cursor.DEFAULT) {
				// Distance from the pointer to the right and bottom edges.
				startX = stage.getWidth() - event.getSceneX();
				startY = stage.getHeight() - event.getSceneY();
				event.consume();
			} else if (MouseEvent.MOUSE_DRAGGED.equals(type) && cursor != Cursor.DEFAULT) {
				resize(event);
				event.consume();
			}
		}

		private static Cursor cursorAt(final double x, final double y, final double width, final double height) {
			final boolean left = x < BORDER;
			final boolean right = x > width - BORDER;
			final boolean top = y < BORDER;
			final boolean bottom = y > height - BORDER;
			if (top) {
				return left ? Cursor.NW_RESIZE : right ? Cursor.NE_RESIZE : Cursor.N_RESIZE;
			}
			if (bottom) {
				return left ? Cursor.SW_RESIZE : right ? Cursor.SE_RESIZE : Cursor.S_RESIZE;
			}
			return left ? Cursor.W_RESIZE : right ? Cursor.E_RESIZE : Cursor.DEFAULT;
		}

		private void resize(final MouseEvent event) {
			if (cursor != Cursor.E_RESIZE && cursor != Cursor.W_RESIZE) {
				if (cursor == Cursor.NW_RESIZE || cursor == Cursor.N_RESIZE || cursor == Cursor.NE_RESIZE) {
					// The top edge follows the pointer and the bottom edge stays where it is.
					final double bottom = stage.getY() + stage.getHeight();
					final double height = Math.max(bottom - event.getScreenY(), stage.getMinHeight());
					stage.setY(bottom - height);
					stage.setHeight(height);
				} else {
					stage.setHeight(Math.max(event.getSceneY() + startY, stage.getMinHeight()));
				}
			}
			if (cursor != Cursor.N_RESIZE && cursor != Cursor.S_RESIZE) {
				if (cursor == Cursor.NW_RESIZE || cursor == Cursor.W_RESIZE || cursor == Cursor.SW_RESIZE) {
					final double right = stage.getX() + stage.getWidth();
					final double width = Math.max(right - event.getScreenX(), stage.getMinWidth());
					stage.setX(right - width);
					stage.setWidth(width);
				} else {
					stage.setWidth(Math.max(event.getSceneX() + startX, stage.getMinWidth()));
				}
			}
		}
	}
}
