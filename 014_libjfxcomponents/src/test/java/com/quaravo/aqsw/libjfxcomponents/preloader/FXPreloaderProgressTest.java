package com.quaravo.aqsw.libjfxcomponents.preloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport;

import javafx.application.Preloader.ProgressNotification;
import javafx.application.Preloader.StateChangeNotification;
import javafx.scene.control.ProgressBar;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * The splash as JavaFX runs it: launcher progress fills the first half of the bar, the client's
 * progress the second half, and it hides before the application starts.
 */
class FXPreloaderProgressTest {

	@Test
	void showsTheLoadingTextAndBothHalvesOfTheProgressThenHidesBeforeStart() throws Exception {
		FxTestSupport.startToolkit();
		final FXPreloader preloader = new FXPreloader();
		// init runs on the launcher thread, start on the JavaFX thread
		preloader.init();
		final Stage stage = FxTestSupport.onFx(() -> {
			final Stage splash = new Stage();
			preloader.start(splash);
			return splash;
		});
		FxTestSupport.runFx(() -> {
			assertTrue(stage.isShowing());
			assertTrue(ControlTestSupport.texts(stage.getScene().getRoot()).contains("Cargando la aplicación..."));
			final ProgressBar bar = (ProgressBar) stage.getScene().getRoot().lookup(".progress-bar");

			preloader.handleProgressNotification(new ProgressNotification(0.6));
			assertEquals(0.3, bar.getProgress(), 1e-9);
			preloader.handleApplicationNotification(new FXProgressNotificationLauncher(0.5, "Arrancando"));
			assertEquals(0.75, bar.getProgress(), 1e-9);

			preloader.handleStateChangeNotification(
					new StateChangeNotification(StateChangeNotification.Type.BEFORE_START));
			assertFalse(stage.isShowing());
		});
	}
}
