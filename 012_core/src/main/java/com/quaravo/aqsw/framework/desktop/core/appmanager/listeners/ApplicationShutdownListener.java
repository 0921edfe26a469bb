package com.quaravo.aqsw.framework.desktop.core.appmanager.listeners;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerEventListener;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.aqsw.framework.desktop.core.client.UIClientContext;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage when the application is shutdown by an application manager event.
 */
public class ApplicationShutdownListener implements ApplicationManagerEventListener {

	/** Application shutdown listener single instance. */
	private static final ApplicationShutdownListener INSTANCE = new ApplicationShutdownListener();
	
	/** Class logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationShutdownListener.class);
	
	/** Amount of time in minutes to give application could exit. */
	private static final int AMOUNT_TIME_TO_EXIT = 5;

	/** Used to control that task timer of kill application is set to exit JVM. */
	private static TimerTask timerTask;
	
	/**
	 * Default constructor.
	 */
	private ApplicationShutdownListener() {
		// NOOP
	}
	
	/**
	 * Schedules a forced exit at most once, then asks the UI client to shut down normally.
	 */
	@Override
	public void handleEvent(final ApplicationManagerEvent event)  {

		// Se levanta un timer para realizar un kill de la aplicacion en caso de que no haya sido eliminada esta 
		if (timerTask == null) {
			// If the application is still alive after AMOUNT_TIME_TO_EXIT minutes, exit the FX
			// platform and then the JVM with status -1.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					LOGGER.error("Se fuerza a cerrar la aplicacion dado que se ha recibido el evento de cierre y la aplicacion continua viva");
					Platform.exit();
					System.exit(-1);
				}
			};
			// A daemon timer, so its thread alone does not keep the JVM alive after a normal
			// shutdown.
			Timer timer = new Timer(true);
			Calendar toExitDate = Calendar.getInstance();
			toExitDate.add(Calendar.MINUTE, AMOUNT_TIME_TO_EXIT);
			// An event received at time t schedules the exit at t plus 5 minutes; later events
			// find timerTask set and add no timer.
			timer.schedule(timerTask, toExitDate.getTime());
		}
		
		// This runs on every event, even when the exit timer was already scheduled.
		UIClientContext.getInstance().getUiClient().shutdown();

	}


	/**
	 * Get application shutdown listener single instance.
	 * @return Application manager event listener of application shutdown.
	 */
	public static ApplicationShutdownListener getInstance() {
		return INSTANCE;
	}
}
