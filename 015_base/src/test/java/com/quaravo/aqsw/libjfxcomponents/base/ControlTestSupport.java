package com.quaravo.aqsw.libjfxcomponents.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManagerContext;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Labeled;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Shows controls in a styled window and finds, clicks and waits for what the user would see. Call on the
 * JavaFX thread, except {@link #waitUntil}.
 */
public final class ControlTestSupport {

	private ControlTestSupport() {
	}

	/** Shows the root in a new 800x600 window with the library style, as the desktop windows do. */
	public static Stage show(Parent root) {
		Stage stage = new Stage();
		Scene scene = new Scene(root, 800, 600);
		StyleManagerContext.getStyleManager().applyITXStyle(scene);
		stage.setScene(scene);
		stage.show();
		return stage;
	}

	/** Waits up to ten seconds for the condition, read on the JavaFX thread. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10_000;
		while (!FxTestSupport.onFx(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for: " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The node and its descendants of the given type, in scene-graph order. */
	public static <T> List<T> find(Node node, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(node)) {
			found.add(type.cast(node));
		}
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** The texts of every labeled node of every showing window (dialogs, popups, notifications). */
	public static List<String> shownTexts() {
		List<String> texts = new ArrayList<>();
		for (Window window : new ArrayList<>(Window.getWindows())) {
			if (window.isShowing() && window.getScene() != null) {
				find(window.getScene().getRoot(), Labeled.class).forEach(labeled -> texts.add(labeled.getText()));
			}
		}
		return texts;
	}

	/** Fires a primary-button mouse event of the given type and click count on the node. */
	public static void mouse(Node node, EventType<MouseEvent> type, int clicks) {
		mouse(node, type, clicks, 1, 1, 1, 1);
	}

	/** Fires a primary-button mouse event at the given scene and screen point on the node. */
	public static void mouse(Node node, EventType<MouseEvent> type, int clicks, double sceneX, double sceneY,
			double screenX, double screenY) {
		Event.fireEvent(node, new MouseEvent(type, sceneX, sceneY, screenX, screenY, MouseButton.PRIMARY, clicks,
				false, false, false, false, true, false, false, false, false, false, null));
	}
}
