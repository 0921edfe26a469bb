package com.quaravo.aqsw.libjfxcomponents.preloader;

import javafx.application.Preloader;

/**
 * Start-up progress sent by the launcher to the preloader: the progress (0..1) and a message.
 */
public class FXProgressNotificationLauncher extends Preloader.ProgressNotification {

	private final String message;

	public FXProgressNotificationLauncher(Double progress, String message) {
		super(progress);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
