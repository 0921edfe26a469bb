package com.quaravo.aqsw.framework.amiga.desktop;

import com.quaravo.aqsw.libjfxcomponents.preloader.FXPreloader;

import javafx.application.Application;

/**
 * Starts the desktop program with its splash preloader. JavaFX on the class path can't start an
 * Application subclass as the main class, hence this class.
 */
public final class DesktopLauncher {

	private DesktopLauncher() {
	}

	public static void main(final String[] args) {
		System.setProperty("javafx.preloader", FXPreloader.class.getName());
		Application.launch(DesktopApplication.class, args);
	}
}
