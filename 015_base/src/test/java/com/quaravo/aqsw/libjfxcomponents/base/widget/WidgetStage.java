package com.quaravo.aqsw.libjfxcomponents.base.widget;

import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;

import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Puts controls on screen as an application would, clicks them, and waits for what runs in the background.
 */
public final class WidgetStage {

	private WidgetStage() {
	}

	/** Shows the nodes, one under the other, in a new window (on the JavaFX thread). */
	public static void show(Node... nodes) {
		Stage stage = new Stage();
		stage.setScene(new Scene(new VBox(nodes), 600, 300));
		stage.show();
	}

	/** A primary-button click on the node (on the JavaFX thread). */
	public static void click(Node node) {
		node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false,
				false, true, false, false, false, false, false, null));
	}

	/** Asks on the JavaFX thread until the answer is not null, for five seconds at most. */
	public static <T> T await(Callable<T> found) throws Exception {
		for (int i = 0; i < 100; i++) {
			T value = onFx(found);
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not reached in time");
	}
}
