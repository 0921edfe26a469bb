/*
 * Splash preloader: init builds a white box holding a title label, a progress bar and a status
 * label, and start shows that box undecorated and centred on the primary screen. Launcher download
 * progress fills the lower half of the bar and application progress fills the upper half. The
 * stage is hidden on BEFORE_START, on any application state notification, or once application
 * progress is full, so init must run before start.
 */
package com.quaravo.aqsw.libjfxcomponents.dummy;

import java.text.MessageFormat;

import javafx.application.Preloader;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Simple splash preloader showing a title label, a progress bar and a status text.
 * Download progress fills the first half of the bar, application progress the second half.
 */
public class DummyPreloader extends Preloader {

	/**
	 * Assigned in start so the notification handlers can hide the window; null until start has
	 * run.
	 */
	Stage stage;
	private Pane splashLayout;
	private ProgressBar loadProgress;
	private Label progressText;

	private static final int SPLASH_WIDTH = 676;
	private static final int SPLASH_HEIGHT = 227;
	/**
	 * MessageFormat pattern that prints argument 0 as a number with at most two decimals, e.g.
	 * 33.3333 becomes 33.33.
	 */
	private static final String PROGRESS_MESSAGE_EN = "Loading... {0,number,#.##} % done.";

	public void init() {
		Label splash = new Label("Quaravo");
		splash.setStyle("-fx-text-fill: #a33038; -fx-font-size: 24px;");
		loadProgress = new ProgressBar();
		// The bar is 656 pixels wide, 20 less than the splash width.
		loadProgress.setPrefWidth(SPLASH_WIDTH - 20);

		progressText = new Label("Loading . . .");
		splashLayout = new VBox();
		if (splash != null) {
			splashLayout.getChildren().addAll(splash, loadProgress, progressText);
		}
		progressText.setAlignment(Pos.CENTER);
		splashLayout.setStyle("-fx-padding: 5; -fx-background-color: white; -fx-border-width:5; ");
		splashLayout.setEffect(new DropShadow());
	}

	public void start(Stage stage) throws Exception {
		System.out.println("PreloaderFx::start();");

		stage.setTitle("Title");
		stage.initStyle(StageStyle.UNDECORATED);
		Rectangle2D bounds = Screen.getPrimary().getBounds();

		Scene scene = new Scene(splashLayout);

		stage.setScene(scene);
		// Centres the window using integer halves of the splash size, 338 and 113; on a
		// 1920-pixel-wide screen starting at 0, the left edge is 960 - 338 = 622.
		stage.setX(bounds.getMinX() + bounds.getWidth() / 2 - SPLASH_WIDTH / 2);
		stage.setY(bounds.getMinY() + bounds.getHeight() / 2 - SPLASH_HEIGHT / 2);
		stage.show();
		this.stage = stage;
	}

	public void handleProgressNotification(ProgressNotification pn) {
		System.out.println("*********************************************PreloaderFx::handleProgressNotification(); progress = " + pn.getProgress());
		// Download progress is halved so it only fills 0 to 0.5 of the bar; a reported 0.5 shows
		// as 0.25 with the text 25 %. Exactly 1 leaves the bar unchanged and only changes the
		// text.
		if (pn.getProgress() != 1) {
			loadProgress.setProgress(pn.getProgress() / 2);
			String progressDescription = MessageFormat.format(PROGRESS_MESSAGE_EN, pn.getProgress() / 2 * 100);
			progressText.setText(progressDescription);
		} else if (pn.getProgress() == 1) {
			progressText.setText("Download finished. Starting Application...");
		}
	}

	public void handleStateChangeNotification(StateChangeNotification evt) {
		System.out.println("*********************************************PreloaderFx::handleStateChangeNotification(); state = " + evt.getType());
	    if (evt.getType() == StateChangeNotification.Type.BEFORE_START) {
	        stage.hide();
	    }
	}

	public void handleApplicationNotification(PreloaderNotification pn) {
		if (pn instanceof ProgressNotification) {

			double progress = ((ProgressNotification) pn).getProgress();
			System.out.println("PreloaderFx::handleApplicationNotification(); progress = " + progress);

			// Maps application progress 0..1 onto the upper half of the bar, e.g. 0.3 becomes 0.65
			// and the text shows 65%.
			progress = 0.5 + progress / 2;
			loadProgress.setProgress(progress);
			progressText.setText("Initializing Application..." + Math.round(progress * 100) + "%");
			
			// Reached only when the application reports exactly 1.0.
			if (progress == 1.0) {
				stage.hide();
			}
			System.out.println("proceso: " + progress);
		} else if (pn instanceof StateChangeNotification) {
			System.out.println("PreloaderFx::handleApplicationNotification(); state = " + ((StateChangeNotification) pn).getType());
			// Return control to the application.
			stage.hide();
		}
	}
}
