// Stand-in for the application manager client (com.quaravo.appmanager desktop client API). No manager server
// exists here: the program runs standalone unless the system property appmanager.managed=true turns managed
// mode on, or appmanager.loggedas.user names the user to act as (logged-as mode). In either mode the events
// handed to dispatchEvent reach the listeners registered for their name, on the JavaFX thread.
package com.quaravo.appmanager.desktopclient.api;

import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ScreenKey;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalApplicationManagerClient implements ApplicationManagerClient {

	public static final String MANAGED_PROPERTY = "appmanager.managed";
	public static final String LOGGED_AS_USER_PROPERTY = "appmanager.loggedas.user";

	private static final Logger LOGGER = LoggerFactory.getLogger(LocalApplicationManagerClient.class);

	private final Map<String, List<ApplicationManagerEventListener>> listeners = new ConcurrentHashMap<>();

	private String applicationId;

	@Override
	public void init(final String applicationId) {
		this.applicationId = applicationId;
		LOGGER.info("Application {} registered ({})", applicationId, isManaged() ? "managed" : "standalone");
	}

	@Override
	public void registerApplicationManagerEventListener(final String eventName, final ScreenKey filter,
			final ApplicationManagerEventListener listener) {
		listeners.computeIfAbsent(eventName, name -> new CopyOnWriteArrayList<>()).add(listener);
	}

	@Override
	public boolean isManaged() {
		return Boolean.getBoolean(MANAGED_PROPERTY);
	}

	@Override
	public boolean isLoggedAsMode() {
		final String user = getUserFromLoggedAsMode();
		return user != null && !user.isEmpty();
	}

	@Override
	public String getUserFromLoggedAsMode() {
		return System.getProperty(LOGGED_AS_USER_PROPERTY);
	}

	@Override
	public void enableEventProcessing() {
		LOGGER.info("Event processing enabled for {}", applicationId);
	}

	@Override
	public void openScreen(final ScreenKey screenKey) {
		LOGGER.info("Screen {} opened", screenKey);
	}

	@Override
	public void closeScreen(final ScreenKey screenKey) {
		LOGGER.info("Screen {} closed", screenKey);
	}

	@Override
	public void failScreen(final ScreenKey screenKey) {
		LOGGER.warn("Screen {} failed to open", screenKey);
	}

	@Override
	public void finish() {
		listeners.clear();
		LOGGER.info("Application {} unregistered", applicationId);
	}

	/**
	 * Delivers an event as the manager would, to each listener registered for its name, on the JavaFX thread.
	 * Ignored in standalone mode.
	 */
	public void dispatchEvent(final ApplicationManagerEvent event) {
		if (!isManaged() && !isLoggedAsMode()) {
			LOGGER.warn("Standalone program: event {} ignored", event.getName());
			return;
		}
		for (final ApplicationManagerEventListener listener : listeners.getOrDefault(event.getName(), List.of())) {
			Platform.runLater(() -> {
				try {
					listener.handleEvent(event);
				} catch (final Exception e) {
					LOGGER.error("Event {} failed: {}", event.getName(), e.getMessage(), e);
				}
			});
		}
	}
}
