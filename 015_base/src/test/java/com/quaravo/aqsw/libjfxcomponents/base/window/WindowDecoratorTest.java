/*
 * Tests the window decorators on real stages by firing synthetic mouse events. decoratedWindow
 * places a label as the top of a BorderPane to act as the title bar. It sets the bounds to
 * 40,30,300,200 and chains a RestorableWindowDecorator inside a DraggableWindowDecorator. The
 * tests check maximize and restore against the primary screen's visual bounds, dragging, snapping
 * to the left half, and resizing a dialog by its right edge.
 */
package com.quaravo.aqsw.libjfxcomponents.base.window;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorable;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorableFactory;

import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Undecorated windows maximized, restored, dragged and snapped by their title bar, and dialogs resized by
 * their edges.
 */
class WindowDecoratorTest {

	/**
	 * Assigned by decoratedWindow so tests can fire events on the current title bar.
	 */
	private Label titleBar;

	/** An undecorated-style window whose title bar gets the decorators the desktop window gives it. */
	private Stage decoratedWindow(List<Boolean> resizes) {
		titleBar = new Label("T\u00edtulo");
		Stage stage = show(new BorderPane(null, titleBar, null, null, null));
		// Fixed bounds give restore a known rectangle to return to.
		stage.setX(40);
		stage.setY(30);
		stage.setWidth(300);
		stage.setHeight(200);
		WindowDecorable decorable = WindowDecorableFactory.getWindowDecorable(stage);
		// The restorable decorator is handed to the draggable one; resizes::add records true on
		// maximize and false on restore, as checked below.
		new DraggableWindowDecorator(decorable, titleBar,
				new RestorableWindowDecorator(decorable, null, false, resizes::add));
		return stage;
	}

	@Test
	void aDoubleClickOnTheTitleBarMaximizesAndRestores() throws Exception {
		runFx(() -> {
			List<Boolean> resizes = new ArrayList<>();
			Stage stage = decoratedWindow(resizes);
			Rectangle2D screen = Screen.getPrimary().getVisualBounds();
			// A click count of 2 maximizes to the screen's visual bounds; a second one restores.
			mouse(titleBar, MouseEvent.MOUSE_CLICKED, 2);
			assertEquals(screen, new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight()));
			mouse(titleBar, MouseEvent.MOUSE_CLICKED, 2);
			assertEquals(new Rectangle2D(40, 30, 300, 200),
					new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight()));
			assertEquals(List.of(true, false), resizes);
		});
	}

	@Test
	void draggingTheTitleBarMovesTheWindowAndTheScreenEdgeSnapsIt() throws Exception {
		runFx(() -> {
			Stage stage = decoratedWindow(new ArrayList<>());
			Rectangle2D screen = Screen.getPrimary().getVisualBounds();
			mouse(titleBar, MouseEvent.MOUSE_PRESSED, 1, 10, 5, 50, 35);
			// The last two coordinates move by 60 each from 50,35 to 110,95, so the window moves
			// from 40,30 to 100,90.
			mouse(titleBar, MouseEvent.MOUSE_DRAGGED, 1, 10, 5, 110, 95);
			assertEquals(100, stage.getX());
			assertEquals(90, stage.getY());
			mouse(titleBar, MouseEvent.MOUSE_DRAGGED, 1, 10, 5, screen.getMinX(), 95);
			// Reaching the screen's left edge shows a separate window, half the screen wide, as
			// the snap outline.
			assertTrue(Window.getWindows().stream().anyMatch(w -> w != stage
					&& w.getWidth() == screen.getWidth() / 2), "left-half outline shown");
			mouse(titleBar, MouseEvent.MOUSE_RELEASED, 1, 10, 5, screen.getMinX(), 95);
			// Releasing at the edge snaps the stage to the left half of the screen at full height.
			assertEquals(new Rectangle2D(screen.getMinX(), screen.getMinY(), screen.getWidth() / 2, screen.getHeight()),
					new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight()));
		});
	}

	@Test
	void aResizableDialogFollowsTheDragOfItsRightEdge() throws Exception {
		runFx(() -> {
			Stage owner = show(new BorderPane());
			// The two true flags here make the dialog resizable by its edges, as the test relies
			// on.
			CustomDialog<Void> dialog = new CustomDialog<>(owner, "Di\u00e1logo", null, true, true);
			dialog.getDialogPane().setPrefSize(300, 200);
			dialog.show();
			double width = dialog.getWidth();
			// Two pixels inside the scene's right edge, within the resize zone.
			double edge = dialog.getDialogPane().getScene().getWidth() - 2;
			mouse(dialog.getDialogPane(), MouseEvent.MOUSE_MOVED, 0, edge, 100, 0, 0);
			assertEquals(Cursor.E_RESIZE, dialog.getDialogPane().getScene().getCursor());
			mouse(dialog.getDialogPane(), MouseEvent.MOUSE_PRESSED, 1, edge, 100, 0, 0);
			mouse(dialog.getDialogPane(), MouseEvent.MOUSE_DRAGGED, 1, edge + 50, 100, 0, 0);
			// The width grows by the 50-pixel drag, within one pixel of tolerance.
			assertEquals(width + 50, dialog.getWidth(), 1);
			dialog.close();
		});
	}
}
