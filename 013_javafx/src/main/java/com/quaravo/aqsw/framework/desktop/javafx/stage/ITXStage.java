/*
 * Base stage that builds an AnchorPane wrapper around a BorderPane root whose centre is the
 * subclass-built main container. initialize sizes and centres the window, loads the stylesheets,
 * chooses a transparent or undecorated style, and attaches resize, focus and hot-key handling.
 * registerTitleBar needs the root layout that initialize creates; it puts the title bar on top and
 * builds the decorator that the maximize and restore hot keys drive. The decorator callback keeps
 * the maximized flag, the root's anchor insets and the title bar's "window.maximized" property in
 * step. close runs the beforeClose and afterClose hooks around the stage close.
 */
package com.quaravo.aqsw.framework.desktop.javafx.stage;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContextHolder;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeyAction;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeyRegistry;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeysManager;
import com.quaravo.aqsw.framework.desktop.javafx.window.helper.ResizeHelper;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManager;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManagerContext;
import com.quaravo.aqsw.libjfxcomponents.base.utils.PrismUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXContextHelpWindow;
import com.quaravo.aqsw.libjfxcomponents.base.window.DraggableWindowDecorator;
import com.quaravo.aqsw.libjfxcomponents.base.window.RestorableWindowDecorator;
import com.quaravo.aqsw.libjfxcomponents.base.window.RestorableWindowDecoratorCallback;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorable;
import com.quaravo.aqsw.libjfxcomponents.base.window.decorable.WindowDecorableFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extended JavaFX {@link Stage} to manage common behaviours in ITX applications.
 */
public abstract class ITXStage extends Stage {

	/**
	 * Base style sheet path -- DO NOT MODIFY LOCATION NOR NAME THIS FILE!!!
	 */
	public static final String BASE_STYLESHEET = "css/base-application-style.css";

	/**
	 * Base lite style sheet path -- DO NOT MODIFY LOCATION NOR NAME THIS FILE!!!
	 */
	public static final String BASE_LITE_STYLESHEET = "css/base-application-lite-style.css";

	/**
	 * Application style sheet path.
	 */
	public static final String APP_STYLESHEET = "application-style.css";

	/**
	 * Default anchor pane insets value (6px).
	 */
	public static final double ANCHOR_PANE_INSET = 6;

	/**
	 * Floor set by applyDefaultSize after the computed default size.
	 */
	public static final double DEFAULT_MIN_WIDTH = 650;

	public static final double DEFAULT_MIN_HEIGHT = 400;


	/** The logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(ITXStage.class);


	/**
	 * Constructor.
	 */
	public ITXStage() {
		super();
	}


	/**
	 * Constructor.
	 *
	 * @param style
	 *            the style
	 */
	public ITXStage(final StageStyle style) {
		super(style);
	}


	/**
	 * Variables
	 */
	protected TitleBar titleBar;

	/**
	 * Built once by buildMainContainer; a null result leaves the root's centre empty.
	 */
	protected Pane mainContainer;

	/**
	 * Stays null until registerTitleBar receives a non-null title bar; the maximize and restore
	 * hot-key actions check for this.
	 */
	private DraggableWindowDecorator windowDecorator;

	/** The maximized flag. */
	private boolean isMaximized = false;

	/**
	 *
	 * @return windows decorator
	 */
	public DraggableWindowDecorator getWindowDecorator() {
		return windowDecorator;
	}

	/**
	 * Initialize the stage and decorate it.
	 */
	public void initialize() {
		// initializeRootLayout returns early on later calls, and rootLayout must exist before the
		// bindings below use it.
		initializeRootLayout();

		AnchorPane rootWrapper = new AnchorPane();
		rootWrapper.getStyleClass().add("root-wrapper");

		// Layout adapted to paint application borders when application is maximized
		updateMaximized();

		// Create a scene with the specified root
		final Scene scene = new Scene(rootWrapper);

		// Sizing comes before centerOnScreen so the window is centred at its new size.
		applyDefaultSize();

		this.centerOnScreen();

		// Add root layout to the main container
		rootLayout.prefWidthProperty().bind(scene.widthProperty());
		// The root fills the scene, and the wrapper's anchors, set by updateMaximized or
		// updateRestored, inset it.
		rootLayout.prefHeightProperty().bind(scene.heightProperty());
		rootWrapper.getChildren().add(rootLayout);

		// Load CSS style sheet
		scene.getStylesheets().addAll(loadCss());
		StyleManager styleManager = StyleManagerContext.getStyleManager();
		// Without an initialized StyleManager the scene gets only the sheets returned by loadCss.
		if (styleManager.isInitialized()) {
			styleManager.applyITXStyle(scene);
		}

		// The scene must be set before decorateStage, which sets the fill through
		// stage.getScene().
		this.setScene(scene);

		// Stage decoration
		ITXStageUtils.decorateStage(this);

		sizeToScene();

		// Add resize listener
		ResizeHelper.addResizeListener(this);

		// Add focus listener
		addFocusListener();

		// register key combinations
		registerHotKeys();
	}

	/**
	 * Width works out to 0.75 of the screen width, so the screen's aspect ratio is kept. For
	 * example, visual bounds of 1920x1040 give ratio 1040/1920 ≈ 0.5417, height 780 and width
	 * 780/0.5417 ≈ 1440.
	 */
	protected void applyDefaultSize() {

		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();

		double maxHeight = primaryScreenBounds.getHeight();
		double ratio = maxHeight / primaryScreenBounds.getWidth();
		double height = 0.75 * maxHeight;
		double width = height / ratio;

		this.setWidth(width);
		this.setHeight(height);
		
		this.setMinWidth(DEFAULT_MIN_WIDTH);
		this.setMinHeight(DEFAULT_MIN_HEIGHT);
	}


	/**
	 * Root layout
	 */
	private BorderPane rootLayout;


	/**
	 * Initializes the root layout.
	 */
	protected void initializeRootLayout() {
		// Repeated calls keep the existing layout and container instead of rebuilding them.
		if (rootLayout == null) {
			rootLayout = new BorderPane();
			rootLayout.getStyleClass().add("root-layout");

			mainContainer = buildMainContainer();

			if (mainContainer != null) {
				BorderPane.setAlignment(mainContainer, Pos.TOP_LEFT);
				mainContainer.prefWidthProperty().bind(rootLayout.widthProperty());
				mainContainer.prefHeightProperty().bind(rootLayout.heightProperty());
			}

			rootLayout.setCenter(mainContainer);
		}
	}


	/**
	 * Builds the main container.
	 *
	 * @return the main container
	 */
	public abstract Pane buildMainContainer();


	/**
	 * Registers the title bar.
	 *
	 * @param tBar
	 *            the title bar
	 */
	public void registerTitleBar(final TitleBar tBar) {
		// The field is assigned even when null, but the earlier top node and decorator are then
		// left in place.
		titleBar = tBar;

		if (titleBar != null) {

			if (titleBar instanceof Region) {
				((Region)titleBar).prefWidthProperty().bind(rootLayout.widthProperty());
			}

			rootLayout.setTop((Node) titleBar.getComponent());

			// Windows decoration
			WindowDecorable decorable = WindowDecorableFactory.getWindowDecorable(this);
			// The resize callback is passed here so that maximize and restore transitions update
			// the flag, the insets and the title bar.
			RestorableWindowDecorator restorableWindowDecorator = new RestorableWindowDecorator(decorable, null, false,
					getResizeCommandCallback());
			// Dragging is attached to the title bar's component node.
			windowDecorator = new DraggableWindowDecorator(decorable, (Node) titleBar.getComponent(),
					restorableWindowDecorator);
		}
	}


	protected RestorableWindowDecoratorCallback getResizeCommandCallback() {
		// The methods are called in reverse of their names: maximizing calls updateRestored (all
		// anchors 0, so the root fills the wrapper), and restoring calls updateMaximized (6px
		// anchors to leave room for borders, unless the lite theme is in use).
		return maximized -> {
			isMaximized = maximized;
			if (!maximized) {
				// convert to restored
				updateMaximized();
			} else {
				// layout adapted to paint components
				updateRestored();
			}
			if (titleBar != null) {
				// The "window.maximized" property is published only when a screen context is
				// current; without one the title bar is not refreshed.
				ScreenContext context = ScreenContextHolder.get();
				if (context != null) {
					context.addProperty("window.maximized", maximized);
					titleBar.refresh(context);
				}
			}
		};
	}


	public boolean isWindowMaximized() {
		return isMaximized;
	}


	public boolean isWindowRestored() {
		return !isMaximized;
	}


	protected void updateMaximized() {
		// With the lite theme the anchors are left as last set, which means unset after initialize
		// and 0 after a maximize.
		if (PrismUtils.useLiteTheme()) {
			// Lite theme does not require inset
			return;
		}
		ITXStageUtils.adaptWindowToPaintBorders(rootLayout, ANCHOR_PANE_INSET);
	}


	protected void updateRestored() {
		ITXStageUtils.adaptWindowToPaintBorders(rootLayout, 0);
	}


	/**
	 * Load app css files
	 *
	 * @return the external forms of the style sheets found
	 */
	protected String[] loadCss() {

		// The sheets are added in base, lite and application order, so later sheets can override
		// earlier ones. Missing resources are skipped, and the result can be an empty array.
		List<String> result = new ArrayList<>();
		ClassLoader classLoader = getClass().getClassLoader();

		// Base application CSS
		URL resource = classLoader.getResource(BASE_STYLESHEET);
		if (resource != null) {
			result.add(resource.toExternalForm());
		}

		if (PrismUtils.useLiteTheme()) {
			// Base lite application CSS
			resource = classLoader.getResource(BASE_LITE_STYLESHEET);
			if (resource != null) {
				result.add(resource.toExternalForm());
			}
		}

		// Business application CSS
		resource = classLoader.getResource(APP_STYLESHEET);
		if (resource != null) {
			result.add(resource.toExternalForm());
		}

		return result.toArray(new String[] {});
	}


	protected void addFocusListener() {
		this.focusedProperty().addListener((ov, oldValue, newValue) -> {
			onWindowFocused(newValue);
		});
	}


	/**
	 * Hook that receives the new focus value on every focus change.
	 */
	protected void onWindowFocused(final boolean focused) {
	}


	/**
	 * The main-keyboard and numpad combinations share one action instance for maximize and for
	 * restore.
	 */
	protected void registerHotKeys() {
		HotKeysManager hotKeysManager = BeansFactory.getBean(HotKeysManager.class);
		HotKeyRegistry maximizeWindow = new HotKeyRegistry(HotKeysManager.MAXIMIZE_WINDOW_KEY_COMBINATION,
				getMaximizeWindowAction());
		HotKeyRegistry maximizeWindowNumpad = new HotKeyRegistry(HotKeysManager.MAXIMIZE_WINDOW_NUMPAD_KEY_COMBINATION,
				getMaximizeWindowAction());
		HotKeyRegistry restoreWindow = new HotKeyRegistry(HotKeysManager.RESTORE_WINDOW_KEY_COMBINATION,
				getRestoreWindowAction());
		HotKeyRegistry restoreWindowNumpad = new HotKeyRegistry(HotKeysManager.RESTORE_WINDOW_NUMPAD_KEY_COMBINATION,
				getRestoreWindowAction());
		HotKeyRegistry contextHelpWindow = new HotKeyRegistry(HotKeysManager.CONTEXT_HELP_WINDOW_COMBINATION,
				getContextHelpWindowAction());
		hotKeysManager.registerKeyCombinationEventHandler(this, maximizeWindow, maximizeWindowNumpad, restoreWindow,
				restoreWindowNumpad, contextHelpWindow);
	}


	/**
	 * The same doLayout call serves both maximize and restore; the isWindowMaximized check means
	 * this action only runs from the restored state.
	 */
	final HotKeyAction maximizeWindowAction = evt -> {
		LOGGER.trace("KeyCombination: Ctrl + '+' pressed");
		if (!isWindowMaximized() && getWindowDecorator() != null) {
			getWindowDecorator().doLayout();
		}
	};


	protected HotKeyAction getMaximizeWindowAction() {
		return maximizeWindowAction;
	}


	final HotKeyAction restoreWindowAction = evt -> {
		LOGGER.trace("KeyCombination: Ctrl + '-' pressed");
		// Runs only from the maximized state, which mirrors the maximize action.
		if (isWindowMaximized() && getWindowDecorator() != null) {
			getWindowDecorator().doLayout();
		}
	};


	protected HotKeyAction getRestoreWindowAction() {
		return restoreWindowAction;
	}



	final HotKeyAction contextHelpWindowAction = evt -> {
		LOGGER.trace("KeyCombination: F1 pressed");
		// A new help window is created on each press, but only when the stage has help links.
		if (ITXContextHelpWindow.hasHelpLinks(this)) {
			ITXContextHelpWindow window = new ITXContextHelpWindow();
			window.show(this); // Attach the window to the current stage
		}
	};

	protected HotKeyAction getContextHelpWindowAction() {
		return contextHelpWindowAction;
	}



	@Override
	public void close() {
		// If beforeClose throws, the stage is not closed and afterClose does not run.
		beforeClose();

		super.close();

		afterClose();
	}


	protected void beforeClose() {
		// Override this
	}


	protected void afterClose() {
		// Override this
	}

}
