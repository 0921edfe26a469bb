/*
 * Immutable preloader notification carrying a progress value and an application name; the
 * one-argument constructor sets the name to an empty string.
 */
package com.quaravo.aqsw.libjfxcomponents.preloader;

import javafx.application.Preloader;

public class FXProgressNotificationApplication implements Preloader.PreloaderNotification{

	private final double progress;
	
	private final String applicationName;
	
	public FXProgressNotificationApplication(double progress) {
		this(progress,"");
	}

	public FXProgressNotificationApplication(double progress,String applicationName) {
		this.progress = progress;
		this.applicationName = applicationName;
	}

	public double getProgress() {
		return progress;
	}

	public String getApplicationName() {
		return applicationName;
	}
}
