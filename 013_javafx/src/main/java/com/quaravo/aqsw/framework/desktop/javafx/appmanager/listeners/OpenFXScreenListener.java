/*
 * Opens a screen window through the inherited listener, then warns the user when JavaFX rendering
 * is not hardware accelerated. A static timestamp shared by every instance throttles the warning
 * to one per hour, and a system property can turn the check off.
 */
package com.quaravo.aqsw.framework.desktop.javafx.appmanager.listeners;

import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.aqsw.framework.desktop.core.appmanager.listeners.OpenScreenListener;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.libjfxcomponents.base.utils.PrismUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;

import javafx.application.Platform;
import javafx.stage.Window;

public class OpenFXScreenListener extends OpenScreenListener {

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long scheduleTime = 60 * 60 * 1000L;
    private static Long lastNotification = null;

    public OpenFXScreenListener() {
        super();
    }

    public OpenFXScreenListener(final String navegationScreenId, final ApplicationManagerEvent navegacionEvent) {
        super(navegationScreenId, navegacionEvent);
    }

    @Override
    protected void openWindow(final ScreenWindow window) {
        super.openWindow(window);

        boolean show = false;
        if (lastNotification == null) {
            setLastNotification(System.currentTimeMillis());
            show = true;
        }
        else {
            // The test is strictly greater, so a window opened exactly one hour after the last
            // timestamp shows nothing.
            show = System.currentTimeMillis() - lastNotification > scheduleTime;
            if (show) {
                setLastNotification(System.currentTimeMillis());
            }
        }

        final boolean isDisabled = isHardwareAccelerationDetectionDisabled();

        // The timestamp was already advanced above even when acceleration is present or detection
        // is disabled, so the next check still waits a full hour.
        if (show && !isDisabled && !PrismUtils.isHardwareAccelerated()) {
            Platform.runLater(() -> AlertBuilderHelper.createWarningAlert((Window) window, "DESKFRAMEW.Warning.JFX.SCENE3D.title", "DESKFRAMEW.Warning.JFX.SCENE3D.message").show());
        }
    }

    private static boolean isHardwareAccelerationDetectionDisabled() {
        // Only yes or true, in any letter case, disable detection; an unset property yields null
        // and keeps detection on.
        final String detectionDisabledValue = System.getProperty("jnlp.hw.acceleration.detection.disabled");
        return "yes".equalsIgnoreCase(detectionDisabledValue) || "true".equalsIgnoreCase(detectionDisabledValue);
    }

    public static Long getLastNotification() {
        return lastNotification;
    }

    public static void setLastNotification(final Long lastNotification) {
        OpenFXScreenListener.lastNotification = lastNotification;
    }
}
