package com.quaravo.aqsw.libjfxcomponents.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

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

	/** Shows the root in a new 800x600 window with the library style, as the desktop windows do, and lays it out. */
	public static Stage show(Parent root) {
		Stage stage = new Stage();
		Scene scene = new Scene(root, 800, 600);
		StyleManagerContext.getStyleManager().applyITXStyle(scene);
		stage.setScene(scene);
		stage.show();
		root.applyCss();
		root.layout();
		return stage;
	}

	/** As {@link #waitUntil(String, Callable)}, for a condition that needs no description. */
	public static <T> T waitUntil(Callable<T> probe) throws Exception {
		return waitUntil("the condition", probe);
	}

	/** Waits up to thirty seconds until the probe, read on the JavaFX thread, gives neither null nor false; returns that value. */
	public static <T> T waitUntil(String what, Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 30_000;
		while (true) {
			T value = FxTestSupport.onFx(probe);
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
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

	/** The texts of the visible labels under the node. */
	public static List<String> texts(Node node) {
		return node.lookupAll(".label").stream().filter(n -> n instanceof Labeled && n.isVisible())
				.map(n -> ((Labeled) n).getText()).filter(Objects::nonNull).collect(Collectors.toList());
	}

	/** The texts of the visible labels of every showing window (dialogs, popups, notifications). */
	public static List<String> shownTexts() {
		List<String> texts = new ArrayList<>();
		for (Window window : new ArrayList<>(Window.getWindows())) {
			if (window.isShowing() && window.getScene() != null) {
				texts.addAll(texts(window.getScene().getRoot()));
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
