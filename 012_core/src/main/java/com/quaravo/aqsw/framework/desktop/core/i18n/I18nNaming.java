/*
 * Holds message lookup keys as public string constants, grouped by the screen or dialog they
 * label, and cannot be instantiated, so the keys are reached only through the class. Each value is
 * a key, not display text: changing a value here without changing the entry that defines it breaks
 * the lookup for that text.
 */
package com.quaravo.aqsw.framework.desktop.core.i18n;

/**
 * Nomenclatura de las propiedades i18n incluidas en el framework
 */
public class I18nNaming {

    /**
     * The private constructor with an empty body stops other classes from creating instances; the
     * class has no state, only the static constants below.
     */
    private I18nNaming() {

        // Clase estática que no representa objetos.
    }

    /**
     * General keys take the form DESKFRAMEW.word. They are compile-time constants, so classes that
     * use them get the value inlined and must be recompiled when a value changes.
     */
    public static final String ACCEPT = "DESKFRAMEW.accept";
    public static final String CANCEL = "DESKFRAMEW.cancel";
    public static final String CLEAN = "DESKFRAMEW.clean";
    public static final String ERROR = "DESKFRAMEW.error";
    public static final String LOADING = "DESKFRAMEW.loading";
    public static final String SAVE = "DESKFRAMEW.save";
    public static final String SEARCH = "DESKFRAMEW.search";
    public static final String INTERNAL_ERROR = "DESKFRAMEW.internalError";
    public static final String USER = "DESKFRAMEW.user";
    public static final String ROLE = "DESKFRAMEW.role";

    /**
     * Launcher keys add a Launcher segment after the prefix, for example DESKFRAMEW.Launcher.name.
     */
    public static final String LAUNCHER_ALERT_MESSAGE = "DESKFRAMEW.Launcher.AlertQuitLauncher";
    public static final String LAUNCHER_ALERT_TITLE = "DESKFRAMEW.Launcher.QuitLauncher";
    public static final String LAUNCHER_SCREEN_NAME = "DESKFRAMEW.Launcher.name";

    /**
     * Close-window alerts come as message and title pairs: one pair for application windows here
     * and one for modal windows below.
     */
    public static final String APP_WINDOW_ALERT_MESSAGE = "DESKFRAMEW.AppWindow.AlertCloseWindowMessage";
    public static final String APP_WINDOW_ALERT_TITLE = "DESKFRAMEW.AppWindow.AlertCloseWindowTitle";

    public static final String MODAL_WINDOW_ALERT_MESSAGE = "DESKFRAMEW.ModalWindow.AlertCloseWindowMessage";
    public static final String MODAL_WINDOW_ALERT_TITLE = "DESKFRAMEW.ModalWindow.AlertCloseWindowTitle";

    /**
     * Exception alerts sit under DESKFRAMEW.Exception, with one message and title pair for login
     * failures and another for generic ones.
     */
    public static final String LOGIN_EXCEPTION_ALERT_MESSAGE = "DESKFRAMEW.Exception.Login.message";
    public static final String LOGIN_EXCEPTION_ALERT_TITLE = "DESKFRAMEW.Exception.Login.title";
    public static final String GENERIC_EXCEPTION_ALERT_MESSAGE = "DESKFRAMEW.Exception.Generic.message";
    public static final String GENERIC_EXCEPTION_ALERT_TITLE = "DESKFRAMEW.Exception.Generic.title";

    public static final String JFX_SCENE3D_WARNING_ALERT_MESSAGE = "DESKFRAMEW.Warning.JFX.SCENE3D.message";
    public static final String JFX_SCENE3D_WARNING_ALERT_TITLE = "DESKFRAMEW.Warning.JFX.SCENE3D.title";

    /**
     * From here on the keys drop the DESKFRAMEW prefix and start with a lowercase group name such
     * as about, loginwindow or userimpersonation.
     */
    public static final String ABOUT_APPLICATION_NAME = "about.application.name";
    public static final String ABOUT_APPLICATION_VERSION = "about.application.version";
    public static final String ABOUT_APPLICATION_DATE = "about.application.date";
    public static final String ABOUT_LIB_DESKTOPFRAMEWORK_VERSION = "about.lib.desktopframework.version";
    public static final String ABOUT_LIB_JFXCOMPONENTS_VERSION = "about.lib.jfxcomponents.version";
    public static final String ABOUT_FX_JAVA_VERSION = "about.java.version";
    public static final String ABOUT_FX_TOOLKIT = "about.fx.toolkit";
    public static final String ABOUT_FX_PIPELINE = "about.fx.pipeline";
    public static final String ABOUT_FX_HARDWARE_ACCELERATION = "about.fx.hardware.acceleration";
    /**
     * The enabled and disabled keys each add one more segment to the hardware acceleration key.
     */
    public static final String ABOUT_FX_HARDWARE_ACCELERATION_ENABLED = "about.fx.hardware.acceleration.enabled";
    public static final String ABOUT_FX_HARDWARE_ACCELERATION_DISABLED = "about.fx.hardware.acceleration.disabled";
    public static final String ABOUT_OPERATING_SYSTEM = "about.operating.system";
    public static final String ABOUT_DIALOG_TILE = "about.dialog.title";
    public static final String ABOUT_NO_AVAILABLE = "about.no.available";

    public static final String LOGIN_WINDOW_INTRO = "loginwindow.intro";
    public static final String LOGIN_WINDOW_USER = "loginwindow.user";
    public static final String LOGIN_WINDOW_PASSWORD = "loginwindow.password";
    public static final String LOGIN_WINDOW_ACCEPT = "loginwindow.accept";
    public static final String LOGIN_WINDOW_PROMPT_USER = "loginwindow.prompt.user";

    public static final String LOGIN_WINDOW_CANCEL = "loginwindow.cancel";

    /**
     * User impersonation keys. The last one joins its words with an underscore rather than a dot,
     * so it is a single segment, not a sub-key.
     */
    public static final String USER_IMPERSONATION_TITLE = "userimpersonation.title";
    public static final String USER_IMPERSONATION_RESTOREUSER = "userimpersonation.restoreuser";
    public static final String USER_IMPERSONATION_USER = "userimpersonation.user";
    public static final String USER_IMPERSONATION_USER_AUTHENTICATION = "userimpersonation.user_authentication";

}
