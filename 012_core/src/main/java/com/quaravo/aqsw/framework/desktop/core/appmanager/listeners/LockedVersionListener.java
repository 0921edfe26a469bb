/*
 * Handles an application manager event that locks or unlocks screens. It reads the "screenId",
 * "version" and "locked" fields from the event records and looks up the open windows for that
 * screen. Those windows are locked or unlocked only when the event version equals the running
 * application version. Any missing piece makes it log a warning or simply return.
 */
package com.quaravo.aqsw.framework.desktop.core.appmanager.listeners;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerEventListener;
import com.quaravo.appmanager.link.exceptions.ApplicationManagerException;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ApplicationManagerEventRecord;
import com.quaravo.aqsw.framework.desktop.core.application.ApplicationInfo;
import com.quaravo.aqsw.framework.desktop.core.appmanager.link.types.ApplicationManagerEventRecordUtils;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Listener from application manager to lock or unlock screens when the event version matches the running version.
 */
public class LockedVersionListener implements ApplicationManagerEventListener {

	/** Class logger. */
	private static Logger LOGGER = LoggerFactory.getLogger(LockedVersionListener.class);
	
	@Override
	public void handleEvent(final ApplicationManagerEvent event) throws ApplicationManagerException {
		
		if (CollectionUtils.isEmpty(event.getRecords())) {
		    LOGGER.warn("Received event had empty or null record -> name : {}, senderApplicationKey : {}, senderScreenKey : {}",
                        event.getName(), event.getSenderApplicationKey(), event.getSenderScreenKey());
		    return;
		}

		List<ApplicationManagerEventRecord> records = event.getRecords();
		// Each lookup takes the value from a record holding that field name, or null when no
		// record has it; a non-String value here would fail the cast.
		String screenId = (String) ApplicationManagerEventRecordUtils.getFieldValueFromRecords("screenId", records);
		String version = (String) ApplicationManagerEventRecordUtils.getFieldValueFromRecords("version", records);
		
		// A missing "locked" field becomes the text "null", which parses to false and so unlocks;
		// "true" in any letter case parses to true.
		Boolean lock = Boolean.valueOf(String.valueOf(ApplicationManagerEventRecordUtils.getFieldValueFromRecords("locked", records)));
		
		
		if (StringUtils.isEmpty(screenId)) {
			LOGGER.warn("Record 'screenId' can not be null or empty");
			return;
		}
		
		if (StringUtils.isEmpty(version)) {
			LOGGER.warn("Record 'version' can not be null or empty");
			return;
		}
		
		// The trimmed id is the key; null means no window of this screen is open, so there is
		// nothing to change.
		List<ScreenWindow> windows = ScreenWindowContext.getInstance().get(screenId.trim());
		if (windows == null) {
			return;
		}
		
		// Both sides are trimmed before comparison, so event version " 2.1 " matches a running
		// "v2.1".
		if (checkVersions(getRunningVersion(), version.trim())) {
			for (ScreenWindow window : windows) {
				window.doLockScreen(lock);
			}
		}
	}
	
	/**
	 * Gets running version of application.
	 * @return Running version of application.
	 */
	private static String getRunningVersion() {
		ApplicationInfo applicationInfo = BeansFactory.getBean(ApplicationInfo.class);  
		// A single leading "v" is dropped before trimming, e.g. "v2.1 " gives "2.1".
		return applicationInfo.getApplicationVersion().startsWith("v")
				? applicationInfo.getApplicationVersion().substring(1).trim()
						: applicationInfo.getApplicationVersion().trim();
		
	}
	
	
	/**
	 * Check versions.
	 * @param  runningVersion Running version.
	 * @param  lockedVersion  Locked version.
	 * @return                {@code true} if versions are same. Otherwise does not.
	 */
	private static boolean checkVersions(final String runningVersion, final String lockedVersion) {
		// Without a running version no event can match, so each lock event is skipped.
		if (runningVersion == null || runningVersion.isEmpty()) {
			LOGGER.warn("Property {} is null or empty, the lock event will be ignored.", "appVersion");
			return false;
		} else {
			return runningVersion.equalsIgnoreCase(lockedVersion);
		}
	}

}
