package com.quaravo.aqsw.framework.desktop.core.appmanager.listeners;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerEventListener;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ApplicationManagerEventRecord;
import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.screen.context.DefaultScreenContext;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilder;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilderRegistry;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreenWindowConfig;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreensWindowConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that represents the components of kind of navigation events, for example due to a redirection
 * by an ApplicationManager Event.
 */
public abstract class OpenScreenListener implements ApplicationManagerEventListener {

	/**
	 * Class logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(OpenScreenListener.class);

	/**
	 * Target event of the navigation.
	 */
	private final ApplicationManagerEvent navegacionEvent;

	/**
	 * Target screen Id of the navigation.
	 */
	private final String navegationScreenId;

	/**
	 * no param constructor.
	 */
	public OpenScreenListener() {
	    // With no fixed target, the screen id is read from each event's records instead.
	    this(null, null);
	}

	/**
	 * Constructor that instantiate the listener with the screen id and event.
	 * @param navegationScreenId Screen id
	 * @param navegacionEvent Event
	 */
	public OpenScreenListener(final String navegationScreenId, final ApplicationManagerEvent navegacionEvent) {
		this.navegacionEvent = navegacionEvent;
		this.navegationScreenId = navegationScreenId;
	}

	@Override
	public void handleEvent(final ApplicationManagerEvent event) {

	    // A screen id given at construction takes precedence over the event's "screenId" record.
	    String screenIdParam = this.navegationScreenId;
        if (screenIdParam == null) {
            List<ApplicationManagerEventRecord> records = event.getRecords();
            // This expects a non-null record list, and the value is cast to String; with several
            // matching records, which one wins is not fixed.
            screenIdParam = records.stream().filter(rec -> rec.getFieldNames().contains("screenId"))
                    .map(rec -> (String) rec.getFieldValue("screenId")).findAny().orElse(null);
        }

        // If neither source gave an id, the event fails instead of opening anything.
        if (screenIdParam == null) {
            throw new IllegalArgumentException("Impossible to open screen. ScreenId not found!");
        }
        final ScreenKey screenKey = new ScreenKey(screenIdParam);
        LOGGER.info("Apertura de pantalla: " + screenIdParam);
        // Every field of every record ends up in the context passed to the new or focused screen.
        ScreenContext screenContext = buildScreenContext(screenKey, event);

        //Open screen
        openScreen(screenContext, screenKey);
	}

	/**
	 * Opens the screen window.
	 * @param window screen window.
	 */
	protected void openWindow(final ScreenWindow window) {
	    window.doOpen();
	}

	/**
	 * This method is in charge of open a new screen, or focusing an existing single instance one,
	 * given the screen context and the screen key.
	 * @param screenContext The navigation target screen context.
	 * @param screenKey Screen Key
	 */
	protected void openScreen(final ScreenContext screenContext, final ScreenKey screenKey)   {
	    ScreenWindow window = null;
		// Existing windows are reused only for single-instance screens; for any other screen a new
		// window is always built.
		if (checkSingleInstance(screenKey)) {
			window = retrieveScreenWindow(screenContext, screenKey);
		}
		if (window != null) {
			// A single-instance screen that is already open is brought forward instead of building
			// another.
			window.doFocus();
		} else {
			String screenId = screenKey.getScreenId();
            ScreenWindowBuilderRegistry registry = BeansFactory.getBean(ScreenWindowBuilderRegistry.class);
            // The builder is chosen by screen id; the new window is opened through openWindow so
            // subclasses can change how it is shown.
            ScreenWindowBuilder screenWindowBuilder = registry.getScreenWindowBuilder(screenId);
            window = screenWindowBuilder.build(screenContext);
            openWindow(window);
		}
	}

    /**
     * Gets window screen corresponding with the screen context and screen identification.
     * @param screenContext Screen context of screen window
     * @param screenKey Identification of screen window.
     * @return Screen window associated with the screen context and screen identification.
     */
    protected ScreenWindow retrieveScreenWindow(final ScreenContext screenContext, final ScreenKey screenKey) {
        // Only the first open window of the screen is returned, and null when none is open.
        List<ScreenWindow> screenWindowList = ScreenWindowContext.getContext().get(screenKey.getScreenId());
        if (screenWindowList != null && !screenWindowList.isEmpty()) {
            return screenWindowList.get(0);
        }
        return null;
    }

	/**
	 * Returns if the screen is single instance or not.
	 * @param screenKey Screen identification.
	 * @return {@code true} if the screen is single instance, otherwise does not.
	 */
	protected boolean checkSingleInstance(final ScreenKey screenKey) {
	    ScreenWindowBuilderRegistry registry = BeansFactory.getBean(ScreenWindowBuilderRegistry.class);
	    ScreensWindowConfig screenWindowCfg = registry.getScreenWindowConfig();
	    // A missing configuration, or a screen absent from it, counts as not single instance.
	    if (screenWindowCfg != null) {
	        List<ScreenWindowConfig> screenList = screenWindowCfg.getScreenWindowConfigs();
	        for (ScreenWindowConfig current : screenList) {
	            // The first config entry with a matching id decides.
	            if (screenKey.getScreenId().equals(current.getScreenId())) {
	                return current.getSingleInstance();
	            }
	        }
	    }
		return false;
	}

    /**
     * Constructs a screen context.
     *
     * @param screenKeyParam
     *            Screen key
     * @param event
     *            Application manager event
     * @return Screen context.
     */
    private static ScreenContext buildScreenContext(final ScreenKey screenKeyParam, final ApplicationManagerEvent event) {
        // The context is keyed by the screen id, and the record fields are added to it afterwards.
        ScreenContext screenContext = new DefaultScreenContext(screenKeyParam.getScreenId());

        final List<ApplicationManagerEventRecord> records = event.getRecords();

        // Records with no fields are skipped; when two records share a field name, the later
        // record's addProperty call comes last.
        records.stream().filter(rec -> !rec.getFieldNames().isEmpty()).forEach(rec -> rec.getFieldNames()
                .forEach(propName -> screenContext.addProperty(propName, rec.getFieldValue(propName))));

        return screenContext;
    }

}
