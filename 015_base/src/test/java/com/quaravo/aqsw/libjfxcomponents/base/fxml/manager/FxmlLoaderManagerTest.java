package com.quaravo.aqsw.libjfxcomponents.base.fxml.manager;

import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * FXML beside a class, loaded with the shared message bundle as the screens and the FXML annotation do.
 */
class FxmlLoaderManagerTest {

	/** A pane whose FxmlSamplePane.fxml sits beside it; it is both root and controller. */
	public static class FxmlSamplePane extends VBox {

		@FXML
		private Label message;
	}

	@Test
	void theFxmlBesideTheClassFillsItAsRootAndController() throws Exception {
		runFx(() -> {
			FxmlSamplePane pane = new FxmlSamplePane();
			FxmlLoaderManagerContext.getFxmlLoaderManager().load(pane);
			assertSame(pane.getChildren().get(0), pane.message);
			assertEquals("Cargando...", pane.message.getText());
		});
	}

	@Test
	void theFxmlAtAGivenLocationGetsItsControllerAndRoot() throws Exception {
		runFx(() -> {
			FxmlSamplePane pane = new FxmlSamplePane();
			FxmlLoaderData data = new FxmlLoaderDataBuilder().appendController(pane).appendRoot(pane)
					.appendLocation(FxmlSamplePane.class.getResource("FxmlSamplePane.fxml")).build();
			FxmlLoaderManagerContext.getFxmlLoaderManager().load(data);
			assertEquals("Cargando...", pane.message.getText());
		});
	}
}
