/*
 * Drives the desktop program end to end in one JVM. startProgram writes a users file and an icon
 * folder, points the program at them through system properties, and runs init as a background
 * future, while the first test answers the login window on the JavaFX thread. Every test shares
 * static state: the program, the init future, the Spring beans reached through BeansFactory, and
 * the windows left open. So each test leans on the ones before it: sign-in before start, the
 * launcher before any screen, and the two shutdowns last. The helpers at the end find windows and
 * dialogs in Window.getWindows() and fake clicks and keys by firing events straight at nodes.
 */
package com.quaravo.aqsw.framework.amiga.desktop;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerClientFactory;
import com.quaravo.appmanager.desktopclient.api.LocalApplicationManagerClient;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ApplicationManagerEventRecord;
import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.amiga.desktop.fixture.PropertiesPresenter;
import com.quaravo.aqsw.framework.amiga.desktop.fixture.PropertiesView;
import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationCloseEvent;
import com.quaravo.aqsw.framework.desktop.core.appmanager.listeners.ApplicationShutdownListener;
import com.quaravo.aqsw.framework.desktop.core.image.CatalogoAplicacionImagesTypesEnum;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.framework.desktop.core.naming.ImageNaming;
import com.quaravo.aqsw.framework.desktop.core.screen.context.DefaultScreenContext;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;
import com.quaravo.aqsw.framework.desktop.core.session.exception.LoginException;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilderRegistry;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreenWindowConfig;
import com.quaravo.aqsw.framework.desktop.javafx.application.image.ApplicationImageManager;
import com.quaravo.aqsw.framework.desktop.javafx.appmanager.listeners.GenericNavigationEventListener;
import com.quaravo.aqsw.framework.desktop.javafx.client.FXBaseClient;
import com.quaravo.aqsw.framework.desktop.javafx.client.FXClient;
import com.quaravo.aqsw.framework.desktop.javafx.client.dev.DefaultInitialScreen;
import com.quaravo.aqsw.framework.desktop.javafx.client.dev.DefaultInitialScreenWindow;
import com.quaravo.aqsw.framework.desktop.javafx.component.about.AboutDialogPane;
import com.quaravo.aqsw.framework.desktop.javafx.screen.AbstractFXScreen;
import com.quaravo.aqsw.framework.desktop.javafx.screen.DockableFXFilterScreen;
import com.quaravo.aqsw.framework.desktop.javafx.screen.SimpleFXFilterScreen;
import com.quaravo.aqsw.framework.desktop.javafx.session.DefaultLoginWindow;
import com.quaravo.aqsw.framework.desktop.javafx.session.impersonation.UserImpersonationDialogPane;
import com.quaravo.aqsw.framework.desktop.javafx.window.AbstractAppWindow;
import com.quaravo.aqsw.framework.desktop.javafx.window.DefaultFXModalWindow;
import com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.pane.dock.DockNode;
import com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar.SidebarPane.SidebarPosition;
import com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar.SidebarPanel;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.WidgetLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.SimpleNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXContextHelpWindow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

import com.sun.javafx.application.ParametersImpl;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The program started in this JVM as JavaFX starts it (init on a launcher thread, start on the JavaFX thread),
 * with basic login on and a sign-in stand-in that doesn't know the operating-system user; then each job driven as
 * the user or the application manager drives it. The tests run in order: the first signs in, the last shuts down.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DesktopProgramTest {

	/**
	 * SCREEN is the screen id used as the launcher button's node id, the icon's file name and the
	 * screen context key. TITLE is the button text and window title expected for that screen.
	 */
	private static final String SCREEN = "SYSPROPS";
	private static final String TITLE = "Propiedades del sistema";

	/**
	 * These are set once in startProgram and read by every test. writeUsers rewrites usersFile to
	 * change roles, and init completes when program.init returns, which the first test waits on
	 * after signing in.
	 */
	private static Path usersFile;
	private static Path iconFolder;
	private static DesktopApplication program;
	private static CompletableFuture<Void> init;
	/** How often the program asked the machine to exit. */
	private static final AtomicInteger EXITS = new AtomicInteger();

	@BeforeAll
	static void startProgram() throws Exception {
		// The file starts with demo holding both roles. That gives the launcher one button in the
		// second test.
		usersFile = Files.createTempFile("sso-users", ".properties");
		writeUsers("demo.roles=admin,user");
		iconFolder = Files.createTempDirectory("icons");
		Files.createDirectories(iconFolder.resolve("25"));
		// A blank 20x20 PNG, named after the screen id, goes in the subfolder 25. The icon test
		// uses its width of 20 to tell it apart from the bundled favicon.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png",
				iconFolder.resolve("25").resolve(SCREEN + ".png").toFile());
		// These are set before program.init runs, so the configuration it reads already holds
		// them. clearProperties removes them after the last test.
		System.setProperty("sso.users.file", usersFile.toString());
		System.setProperty("amiga.desktop.core.authentication.basic.enabled", "true");
		System.setProperty("amiga.desktop.javafx.application.icon.baseurl", iconFolder.toUri().toString());
		System.setProperty("jnlp.hw.acceleration.detection.disabled", "true");

		// Application.launch is never called here, so the empty parameter list that launch would
		// register for the program is registered by hand.
		FxTestSupport.startToolkit();
		program = new DesktopApplication();
		ParametersImpl.registerParameters(program, new ParametersImpl(new String[0]));
		// init runs off the JavaFX thread, as launch runs it. It doesn't return while the login
		// window waits for an answer, so it is kept as a future. A checked exception is wrapped so
		// that the future completes exceptionally instead of losing it.
		init = CompletableFuture.runAsync(() -> {
			try {
				program.init();
			} catch (final Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@AfterAll
	static void clearProperties() {
		// Clears each property that startProgram or the managed-mode tests set, so later test
		// classes in the same JVM don't inherit them.
		for (final String key : new String[] { "sso.users.file", "amiga.desktop.core.authentication.basic.enabled",
				"amiga.desktop.javafx.application.icon.baseurl", "jnlp.hw.acceleration.detection.disabled",
				LocalApplicationManagerClient.MANAGED_PROPERTY }) {
			System.clearProperty(key);
		}
	}

	@Test
	@Order(1)
	void loginWindowRefusesAWrongPasswordAndSignsInTheStandInsUserWithEnter() throws Exception {
		// Polls until the login window shows. If init failed in the meantime, join rethrows that
		// failure at once instead of polling on.
		final DefaultLoginWindow login = waitUntil(() -> {
			if (init.isCompletedExceptionally()) {
				init.join();
			}
			return showing(DefaultLoginWindow.class);
		});
		FxTestSupport.runFx(() -> {
			// The two fields are found by their style classes and filled on the JavaFX thread,
			// where the controls live.
			field(login, ".user-login-window").setValue("demo");
			field(login, ".password-login-window").setValue("wrong");
		});
		// The wrong password comes out of the Enter handler as a FrameworkException through runFx.
		// The window stays open and LoginContext records no login.
		assertThrows(FrameworkException.class, () -> FxTestSupport.runFx(() -> press(login, KeyCode.ENTER, false)));
		assertTrue(FxTestSupport.onFx(login::isShowing));
		assertNull(BeansFactory.getBean(LoginContext.class).getLogin());

		// Enter with the right password closes the window and lets init return. The 60-second
		// bound stops a hung init from stalling the whole run.
		FxTestSupport.runFx(() -> {
			field(login, ".password-login-window").setValue("demo");
			press(login, KeyCode.ENTER, false);
		});
		init.get(60, TimeUnit.SECONDS);
		assertFalse(FxTestSupport.onFx(login::isShowing));
		assertEquals("demo", sessionUser());
	}

	@Test
	@Order(2)
	void startOpensTheLauncherWithAButtonPerScreenTheUsersRolesAllow() throws Exception {
		// start runs by hand on the JavaFX thread after init has finished, the same order launch
		// keeps. The launcher shows one button per screen the user's roles allow.
		FxTestSupport.runFx(() -> program.start(new Stage()));
		final DefaultInitialScreenWindow launcher = launcher();
		assertEquals("Lanzador 1.0.0", FxTestSupport.onFx(() -> title(launcher)));
		assertEquals(List.of(TITLE), FxTestSupport.onFx(() -> buttonTexts(launcher.getScene().getRoot())));

		// with validate-permissions the launcher asks the sign-in service for the user's roles
		final ScreenWindowConfig config = BeansFactory.getBean(ScreenWindowBuilderRegistry.class)
				.getScreenWindowConfig().getScreenWindowConfigs().get(0);
		// This changes the shared config bean itself. The finally block restores both the flag and
		// the users file so the later tests see the launcher as before. launcherButtons builds
		// fresh launcher content because the shown launcher built its buttons before the flag
		// changed. An empty demo.roles line yields no button.
		config.validatePermissions = true;
		try {
			assertEquals(List.of(TITLE), FxTestSupport.onFx(() -> launcherButtons()));
			writeUsers("demo.roles=");
			assertEquals(List.of(), FxTestSupport.onFx(() -> launcherButtons()));
		} finally {
			config.validatePermissions = false;
			writeUsers("demo.roles=admin,user");
		}
	}

	@Test
	@Order(3)
	void applicationIconComesFromTheIconFolderElseTheBundledFavicon() {
		// An id with a file in the icon folder gives the 20-pixel test image. NOICON, which has no
		// file, falls back to the very same bundled favicon instance, which assertSame checks.
		final ApplicationImageManager images = BeansFactory.getBean(ApplicationImageManager.class);
		final Image icon = images.getApplicationImage(SCREEN, CatalogoAplicacionImagesTypesEnum.IMAGE25, true);
		assertEquals(20, icon.getWidth());
		assertSame(ImageManager.getResourceImage(ImageNaming.ITX_AMIGA_25_FAVICON),
				images.getApplicationImage("NOICON", CatalogoAplicacionImagesTypesEnum.IMAGE25, true));
	}

	@Test
	@Order(4)
	void aboutDialogFromTheTitleBarIconShowsApplicationLibraryJavaAndJavaFx() throws Exception {
		final DefaultInitialScreenWindow launcher = launcher();
		// The title-bar icon is the title label's graphic, which may be set after the window
		// shows, hence the wait. Clicking it opens a context menu whose first item opens the about
		// dialog.
		final Label title = FxTestSupport.onFx(() -> (Label) launcher.getScene().getRoot().lookup(".title-label"));
		final Node icon = waitUntil(title::getGraphic);
		FxTestSupport.runFx(() -> click(icon));
		final ContextMenu menu = waitUntil(() -> showing(ContextMenu.class));
		FxTestSupport.runFx(() -> menu.getItems().get(0).fire());
		final DialogPane about = waitUntil(() -> dialog(pane -> pane instanceof AboutDialogPane));
		final List<String> texts = FxTestSupport.onFx(() -> ControlTestSupport.texts(about));
		// The dialog must list the screen id, both expected version strings and the toolkit name,
		// plus one text that starts with the running java.version.
		assertTrue(texts.containsAll(List.of(SCREEN, "1.0.0", "1.0.0-SNAPSHOT", "QuantumToolkit")), texts::toString);
		assertTrue(texts.stream().anyMatch(text -> text.startsWith(System.getProperty("java.version"))), texts::toString);
		// the window may still take its size from the display a moment after it shows
		waitUntil("no label of the about dialog cut off", () -> about.getContent().lookupAll(".label").stream()
				.allMatch(label -> label.getLayoutBounds().getHeight() >= label.prefHeight(-1)));
		// Hiding the dialog's window leaves no DialogPane behind for the dialog lookups of later
		// tests.
		FxTestSupport.runFx(() -> about.getScene().getWindow().hide());
	}

	@Test
	@Order(5)
	void impersonationDialogSetsTheUserApartFromTheWordsAroundIt() throws Exception {
		// This test shares Order 5 with two others, whose order JUnit leaves open. Each of the
		// three ends with the dialog closed, demo as the session user and no impersonation. The
		// three labels around the user name are compared by the scene bounds of their inner Text
		// nodes.
		final DialogPane pane = impersonationDialog();
		final List<Double> gaps = FxTestSupport.onFx(() -> {
			final Node user = pane.lookup(".user-impersonation-pane-label-user");
			final List<Bounds> texts = user.getParent().getChildrenUnmodifiable().stream()
					.map(label -> label.lookup(".text")).map(text -> text.localToScene(text.getBoundsInLocal()))
					.collect(Collectors.toList());
			pane.getScene().getWindow().hide();
			// A gap runs from the right edge of one text to the left edge of the next. For
			// example, a text ending at x=100 and the next starting at x=104 give 4, which passes
			// the minimum of 3. The window is hidden before the numbers are returned, so no dialog
			// lingers if the assertion fails.
			return List.of(texts.get(1).getMinX() - texts.get(0).getMaxX(), texts.get(2).getMinX() - texts.get(1).getMaxX());
		});
		assertTrue(gaps.stream().allMatch(gap -> gap >= 3), gaps::toString);
	}

	@Test
	@Order(5)
	void impersonationFromTheUserLabelAndBack() throws Exception {
		final SessionManager sessions = BeansFactory.getBean(SessionManager.class);
		impersonationDialog();
		FxTestSupport.runFx(() -> {
			// The first ITXTextField in the dialog takes the login to impersonate. The first
			// button type confirms it.
			final DialogPane pane = dialog(p -> p instanceof UserImpersonationDialogPane);
			pane.lookupAll("*").stream().filter(node -> node instanceof ITXTextField).map(ITXTextField.class::cast)
					.findFirst().get().setValue("bob");
			((Button) pane.lookupButton(pane.getButtonTypes().get(0))).fire();
		});
		// While impersonating, getSession reports the impersonated user, but getUserSession still
		// holds the real login. The launcher's user label shows the impersonated name first and
		// the real one in parentheses.
		waitUntil(() -> "bob".equals(sessionUser()));
		assertEquals("demo", sessions.getUserSession().getUserDetails().getLogin());
		final Parent launcher = launcher().getScene().getRoot();
		waitUntil(() -> "bob (demo)".equals(((Label) launcher.lookup(".user")).getText()));

		final DialogPane pane = impersonationDialog();
		// Reopening the dialog and clicking its button ends the impersonation and returns the
		// session to demo.
		FxTestSupport.runFx(() -> click(pane.lookup(".user-impersonation-pane-button")));
		waitUntil(() -> "demo".equals(sessionUser()));
		assertFalse(sessions.isImpersonateMode());
	}

	@Test
	@Order(5)
	void cancellingTheLoginWindowAskedForAnUnknownUserRefusesTheImpersonation() throws Exception {
		final SessionManager sessions = BeansFactory.getBean(SessionManager.class);
		// as the impersonation dialog's background task asks it
		final CompletableFuture<?> impersonation = CompletableFuture.supplyAsync(() -> sessions.impersonateAs("nobody"));
		final DefaultLoginWindow login = waitUntil(() -> showing(DefaultLoginWindow.class));
		FxTestSupport.runFx(() -> ControlTestSupport.find(login.getScene().getRoot(), Button.class).stream()
				.filter(button -> "Cancelar".equals(button.getText())).findFirst().get().fire());
		final ExecutionException refused = assertThrows(ExecutionException.class,
				() -> impersonation.get(30, TimeUnit.SECONDS));
		assertTrue(refused.getCause() instanceof LoginException, refused::toString);
		assertFalse(sessions.isImpersonateMode());
	}

	@Test
	@Order(6)
	void screenOpensFromTheLauncherWithItsTitleBarButtonsResizeCssAndCloseConfirmation() throws Exception {
		// Clicks the screen's launcher button and waits for the first shown AbstractAppWindow.
		final AbstractAppWindow window = openScreenFromLauncher();
		FxTestSupport.runFx(() -> {
			// The window title is the screen title plus the version. The table holds one row per
			// system property, so this count holds only while every property is a String pair.
			assertEquals(TITLE + " 1.0.0", title(window));
			final Parent root = window.getScene().getRoot();
			assertEquals("demo", ((Label) root.lookup(".user")).getText());
			assertTrue(ControlTestSupport.texts(root).contains("admin ..."), ControlTestSupport.texts(root)::toString);
			assertTrue(window.getScene().getStylesheets().stream().anyMatch(css -> css.endsWith("/sysprops-style.css")));
			final ITXTableView<?> table = (ITXTableView<?>) root.lookup("#system-properties");
			assertEquals(System.getProperties().size(), table.getField().getItems().size());

			// The first restore makes the starting state known, whatever state the window opened
			// in. The last restore leaves the window unmaximized before the drag and resize
			// checks.
			click(root.lookup(".restore-button"));
			assertFalse(window.isWindowMaximized());
			click(root.lookup(".maximize-button"));
			assertTrue(window.isWindowMaximized());
			click(root.lookup(".restore-button"));

			// the title bar drags the window, its right edge widens it
			final Node titleBar = root.lookup(".title-bar");
			final double x = window.getX();
			// The press at screen x = window x + 300 and the drag to + 340 move the window by 40.
			// A window at x=100 must end at 140, within one pixel.
			Event.fireEvent(titleBar, mouse(MouseEvent.MOUSE_PRESSED, 300, 10, x + 300, window.getY() + 10));
			Event.fireEvent(titleBar, mouse(MouseEvent.MOUSE_DRAGGED, 300, 10, x + 340, window.getY() + 10));
			assertEquals(x + 40, window.getX(), 1);
			final double width = window.getWidth();
			final Scene scene = window.getScene();
			// The point sits 2 pixels inside the scene's right edge. The move event comes before
			// the press so the window can pick up the resize zone, then dragging 50 pixels right
			// must widen it by 50.
			final double edge = scene.getWidth() - 2;
			Event.fireEvent(scene, mouse(MouseEvent.MOUSE_MOVED, edge, 200, 0, 0));
			Event.fireEvent(scene, mouse(MouseEvent.MOUSE_PRESSED, edge, 200, 0, 0));
			Event.fireEvent(scene, mouse(MouseEvent.MOUSE_DRAGGED, edge + 50, 200, 0, 0));
			assertEquals(width + 50, window.getWidth(), 1);

			click(root.lookup(".minimize-button"));
			assertTrue(window.isIconified());
			// askOnExit is switched on so that the close below asks for confirmation.
			window.setAskOnExit(true);
		});

		// The click goes through runLater rather than runFx, so this thread isn't held while the
		// confirmation dialog waits for an answer. The test answers it from here.
		Platform.runLater(() -> click(window.getScene().getRoot().lookup(".close-button")));
		final DialogPane confirmation = waitUntil(() -> dialog(pane -> pane.getButtonTypes().contains(ButtonType.CANCEL)));
		assertEquals("Cerrar pantalla", FxTestSupport.onFx(confirmation::getHeaderText));
		// Cancel keeps the window open. doClose then asks again, and OK closes it, after which no
		// screen but the launcher is left.
		FxTestSupport.runFx(() -> ((Button) confirmation.lookupButton(ButtonType.CANCEL)).fire());
		assertTrue(FxTestSupport.onFx(window::isShowing));
		Platform.runLater(window::doClose);
		final DialogPane again = waitUntil(() -> dialog(pane -> pane.getButtonTypes().contains(ButtonType.CANCEL)));
		FxTestSupport.runFx(() -> ((Button) again.lookupButton(ButtonType.OK)).fire());
		waitUntil(() -> !window.isShowing());
		assertTrue(FxTestSupport.onFx(DesktopProgramTest::screenWindows).isEmpty());
	}

	@Test
	@Order(7)
	void singleInstanceScreenIsFocusedInsteadOfOpenedAgain() throws Exception {
		// Test 6 closed the screen, so it is opened again. After focus moves to the launcher, a
		// second click on the same button must focus the open window instead of adding another.
		// The screen list therefore still holds only first.
		final AbstractAppWindow first = openScreenFromLauncher();
		final Stage launcher = launcher();
		FxTestSupport.runFx(launcher::requestFocus);
		waitUntil(() -> launcher.isFocused() && !first.isFocused());
		FxTestSupport.runFx(() -> click(launcherButton(launcher)));
		waitUntil(first::isFocused);
		assertEquals(List.of(first), FxTestSupport.onFx(DesktopProgramTest::screenWindows));
	}

	@Test
	@Order(8)
	void hotKeysMaximizeRestoreQuickHelpAndEscape() throws Exception {
		// Uses the window test 7 left open. The key presses run on the JavaFX thread.
		final AbstractAppWindow window = (AbstractAppWindow) FxTestSupport.onFx(DesktopProgramTest::screenWindows).get(0);
		FxTestSupport.runFx(() -> {
			// Control+minus restores the window and control+plus maximizes it. press fires key
			// releases at the scene root.
			press(window, KeyCode.MINUS, true);
			assertFalse(window.isWindowMaximized());
			press(window, KeyCode.PLUS, true);
			assertTrue(window.isWindowMaximized());
		});
		final DefaultFXModalWindow modal = FxTestSupport.onFx(() -> {
			// A modal window owned by the screen gets a field with context help. F1 over the modal
			// opens the help window, and Escape closes the modal.
			final DefaultFXModalWindow dialog = new DefaultFXModalWindow(window);
			final ITXTextField field = new ITXTextField();
			field.setContextHelp(true);
			field.setContextHelpTitle("Nombre");
			field.setContextHelpContent("Nombre de la propiedad");
			((javafx.scene.layout.Pane) dialog.getScene().getRoot().lookup(".fx-modal-window-content")).getChildren()
					.add(field);
			dialog.show();
			return dialog;
		});
		FxTestSupport.runFx(() -> press(modal, KeyCode.F1, false));
		final ITXContextHelpWindow help = waitUntil(() -> showing(ITXContextHelpWindow.class));
		FxTestSupport.runFx(help::hide);
		FxTestSupport.runFx(() -> press(modal, KeyCode.ESCAPE, false));
		assertFalse(FxTestSupport.onFx(modal::isShowing));
	}

	@Test
	@Order(9)
	void longRunningPresenterMethodRunsInTheBackgroundWithItsLocker() throws Exception {
		// load is called on the JavaFX thread and returns a Future. The button stays disabled
		// through its locker until release lets load finish, and the same value then reaches
		// onSucceeded. The value is compared with thread names: it must differ from this thread
		// and start with amiga-async.
		final PropertiesPresenter presenter = BeansFactory.getBean(PropertiesPresenter.class);
		final Button button = FxTestSupport.onFx(Button::new);
		final CompletableFuture<String> succeeded = new CompletableFuture<>();
		final ExecutionStateControl<String> control = new ExecutionStateControl<String>() {
			@Override
			public void onSucceeded(final javafx.concurrent.WorkerStateEvent event, final String value) {
				succeeded.complete(value);
			}
		};
		final Future<String> result = FxTestSupport.onFx(() -> presenter.load(new DefaultScreenContext(SCREEN),
				new WidgetLocker[] { new SimpleNodeLocker(button) }, control));
		waitUntil(button::isDisabled);
		presenter.release();
		final String thread = result.get(30, TimeUnit.SECONDS);
		assertNotSame(Thread.currentThread().getName(), thread);
		assertTrue(thread.startsWith("amiga-async"), thread);
		assertEquals(thread, succeeded.get(30, TimeUnit.SECONDS));
		waitUntil(() -> !button.isDisabled());
	}

	@Test
	@Order(10)
	void fxmlComponentLoadsItsFxmlWithItselfAsController() throws Exception {
		// Both Order 10 tests fetch the beans on the JavaFX thread. The view's title field must be
		// the same node the FXML put in its tree.
		final PropertiesView view = FxTestSupport.onFx(() -> BeansFactory.getBean(PropertiesView.class));
		assertEquals("Propiedades", view.title.getText());
		assertSame(view.title, FxTestSupport.onFx(() -> view.lookup(".label")));
	}

	@Test
	@Order(10)
	void fxmlComponentThatSpringProxiesForItsLongRunningMethodsGetsItsFxmlToo() throws Exception {
		final PropertiesPresenter presenter = FxTestSupport.onFx(() -> BeansFactory.getBean(PropertiesPresenter.class));
		// The presenter is the bean whose long-running methods Spring proxies, as in test 9. Its
		// title must still come from its FXML.
		assertEquals("Propiedades", presenter.getTitle().getText());
	}

	@Test
	@Order(11)
	void uncaughtExceptionOfAnyThreadShowsTheErrorDialog() throws Exception {
		// Nothing catches this exception on a plain thread. The test expects the program's default
		// handler to show a dialog headed Error with the generic message.
		final Thread worker = new Thread(() -> {
			throw new IllegalStateException("background failure");
		});
		worker.start();
		worker.join();
		final DialogPane error = waitUntil(() -> dialog(pane -> "Error".equals(pane.getHeaderText())));
		assertEquals("Se ha producido un error inesperado.", FxTestSupport.onFx(error::getContentText));
		FxTestSupport.runFx(() -> error.getScene().getWindow().hide());
	}

	@Test
	@Order(12)
	void filterScreenShowsItsFiltersInASidebarThatCollapsesBesideTheMainContent() throws Exception {
		// The screen is built apart from the window system and shown in a window of its own
		// through show.
		final DefaultScreenContext context = new DefaultScreenContext(SCREEN);
		final Label filters = FxTestSupport.onFx(() -> new Label("Filtros"));
		final Label data = FxTestSupport.onFx(() -> new Label("Datos"));
		final SimpleFXFilterScreen screen = FxTestSupport.onFx(() -> new SimpleFXFilterScreen(context) {
			@Override
			public Node doCreateFilterContent(final ScreenContext screenContext) {
				return filters;
			}

			@Override
			public Node doCreateMainContent(final ScreenContext screenContext) {
				return data;
			}
		});
		FxTestSupport.runFx(() -> {
			screen.setFilterPosition(SidebarPosition.RIGHT);
			screen.setFilterPaneWidth(300);
			show(screen, context);
		});
		final SidebarPanel sidebar = FxTestSupport.onFx(() -> (SidebarPanel) screen.lookup(".sidebar-panel"));
		// With the filters on the right, the data must end left of them, and the sidebar panel
		// must be 300 - 24 = 276 wide.
		waitUntil(() -> bounds(data).getMaxX() <= bounds(filters).getMinX() && sidebar.getWidth() == 300 - 24);

		final Node control = FxTestSupport.onFx(() -> screen.lookup(".control-button"));
		// One click on the control button hides the sidebar at width 0. A second click brings back
		// 276.
		FxTestSupport.runFx(() -> click(control));
		waitUntil(() -> !sidebar.isVisible() && sidebar.getWidth() == 0);
		FxTestSupport.runFx(() -> click(control));
		waitUntil(() -> sidebar.isVisible() && sidebar.getWidth() == 300 - 24);

		// Moving the filters to the left must swap the two sides.
		FxTestSupport.runFx(() -> screen.setFilterPosition(SidebarPosition.LEFT));
		waitUntil(() -> bounds(filters).getMaxX() <= bounds(data).getMinX());
		FxTestSupport.runFx(() -> screen.getScene().getWindow().hide());
	}

	@Test
	@Order(13)
	void dockableScreenHoldsItsContentsInTheFourSideDocksAroundTheMainContent() throws Exception {
		final DefaultScreenContext context = new DefaultScreenContext(SCREEN);
		final List<Label> labels = FxTestSupport.onFx(() -> List.of(new Label("Izquierda"), new Label("Derecha"),
				new Label("Arriba"), new Label("Abajo"), new Label("Centro")));
		final DockableFXFilterScreen screen = FxTestSupport.onFx(() -> new DockableFXFilterScreen(context) {
			@Override
			public Node doCreateLeftContent(final ScreenContext screenContext, final DockNode dockNode) {
				return labels.get(0);
			}

			@Override
			public Node doCreateRightContent(final ScreenContext screenContext, final DockNode dockNode) {
				return labels.get(1);
			}

			@Override
			public Node doCreateTopContent(final ScreenContext screenContext, final DockNode dockNode) {
				return labels.get(2);
			}

			@Override
			public Node doCreateBottomContent(final ScreenContext screenContext, final DockNode dockNode) {
				return labels.get(3);
			}

			@Override
			public Node doCreateMainContent(final ScreenContext screenContext) {
				return labels.get(4);
			}
		});
		// The four comparisons place left, main and right across the screen, and top, main and
		// bottom down it. Every label sits in a DockNode, and the main label is alone in its own.
		FxTestSupport.runFx(() -> show(screen, context));
		waitUntil(() -> bounds(labels.get(0)).getMaxX() <= bounds(labels.get(4)).getMinX()
				&& bounds(labels.get(4)).getMaxX() <= bounds(labels.get(1)).getMinX()
				&& bounds(labels.get(2)).getMaxY() <= bounds(labels.get(4)).getMinY()
				&& bounds(labels.get(4)).getMaxY() <= bounds(labels.get(3)).getMinY());
		FxTestSupport.runFx(() -> {
			assertTrue(labels.stream().allMatch(label -> label.getParent() instanceof DockNode));
			assertEquals(List.of(labels.get(4)), labels.get(4).getParent().getChildrenUnmodifiable());
			screen.getScene().getWindow().hide();
		});
	}

	@Test
	@Order(14)
	void navigationListenerOpensItsScreenForTheManagersEvent() throws Exception {
		// With MANAGED_PROPERTY set, the factory's instance is the LocalApplicationManagerClient
		// the cast needs. The screen left open earlier is closed first, so the wait below finds
		// only the one the event opens.
		System.setProperty(LocalApplicationManagerClient.MANAGED_PROPERTY, "true");
		final LocalApplicationManagerClient manager = (LocalApplicationManagerClient) ApplicationManagerClientFactory
				.getInstance();
		FxTestSupport.runFx(() -> screenWindows().get(0).doClose());
		// A GenericNavigationEventListener registered for SHOW_PROPERTIES opens the SYSPROPS
		// screen when the client dispatches that event.
		manager.registerApplicationManagerEventListener("SHOW_PROPERTIES", null,
				new GenericNavigationEventListener(new ScreenKey(SCREEN)));
		manager.dispatchEvent(new ApplicationManagerEvent("SHOW_PROPERTIES", null, null));
		final ScreenWindow window = waitUntil(() -> screenWindows().stream()
				.filter(opened -> opened instanceof AbstractAppWindow && ((Stage) opened).isShowing()).findFirst()
				.orElse(null));
		assertEquals(SCREEN, window.getScreenKey().getScreenId());
		System.clearProperty(LocalApplicationManagerClient.MANAGED_PROPERTY);
	}

	@Test
	@Order(15)
	void managedModeOpensLocksAndShutsDownOnTheManagersEvents() throws Exception {
		// Counts every ApplicationCloseEvent published from now on.
		final AtomicInteger closeEvents = closeEventCounter();
		System.setProperty(LocalApplicationManagerClient.MANAGED_PROPERTY, "true");
		final LocalApplicationManagerClient manager = (LocalApplicationManagerClient) ApplicationManagerClientFactory
				.getInstance();
		FxTestSupport.runFx(() -> screenWindows().get(0).doClose());

		// The event carries one field, screenId. The wait finds the table inside the window it
		// opens.
		manager.dispatchEvent(event(ApplicationManagerEvent.INTERNAL_EVENTS.OPEN_SCREEN, "screenId", SCREEN));
		final Node table = waitUntil(() -> screenWindows().stream().filter(window -> window instanceof AbstractAppWindow)
				.map(window -> ((Stage) window).getScene().getRoot().lookup("#system-properties")).findFirst()
				.orElse(null));

		// the running version's lock disables the screen's content, another version's unlock leaves it, its unlock
		// enables it again
		for (final String[] step : new String[][] { { "1.0.0", "true", "true" }, { "0.9.0", "false", "true" },
				{ "1.0.0", "false", "false" } }) {
			// Each step holds version, locked and expected disabled state. Step two unlocks 0.9.0,
			// and the table stays disabled because only the running 1.0.0 counts. waitForFx lets
			// the handling reach the JavaFX thread before isDisabled is read.
			manager.dispatchEvent(event(ApplicationManagerEvent.INTERNAL_EVENTS.LOCK_VERSION, "screenId", SCREEN,
					"version", step[0], "locked", step[1]));
			FxTestSupport.waitForFx();
			assertEquals(Boolean.valueOf(step[2]), FxTestSupport.onFx(table::isDisabled), String.join(" ", step));
		}

		// The client is swapped in before the shutdown event, so the program's exit is counted
		// instead of ending the JVM.
		withoutExit();
		// Shutdown must publish one close event, count the first exit and end the session, so
		// getSession throws.
		manager.dispatchEvent(event(ApplicationManagerEvent.INTERNAL_EVENTS.APPLICATION_SHUTDOWN));
		waitUntil(() -> EXITS.get() == 1);
		assertEquals(1, closeEvents.get());
		assertThrows(RuntimeException.class, () -> BeansFactory.getBean(SessionManager.class).getSession());
		System.clearProperty(LocalApplicationManagerClient.MANAGED_PROPERTY);
	}

	@Test
	@Order(16)
	void quittingTheLauncherAsksThenClosesEveryScreenAndShutsDown() throws Exception {
		// A fresh counter, so only this shutdown's close event is counted. The counter from test
		// 15 still listens but is no longer read.
		final AtomicInteger closeEvents = closeEventCounter();
		final DefaultInitialScreenWindow launcher = launcher();
		// The launcher's close button asks Salir, and OK closes every screen and exits. EXITS
		// reaches 2 because test 15 already counted one exit.
		Platform.runLater(() -> click(launcher.getScene().getRoot().lookup(".close-button")));
		final DialogPane quit = waitUntil(() -> dialog(pane -> "Salir".equals(pane.getHeaderText())));
		FxTestSupport.runFx(() -> ((Button) quit.lookupButton(ButtonType.OK)).fire());
		waitUntil(() -> EXITS.get() == 2);
		assertFalse(FxTestSupport.onFx(launcher::isShowing));
		assertTrue(FxTestSupport.onFx(DesktopProgramTest::screenWindows).isEmpty());
		assertEquals(1, closeEvents.get());
	}

	// ---- the program's parts

	private static DefaultInitialScreenWindow launcher() throws Exception {
		// Polls until the launcher window shows.
		return waitUntil(() -> showing(DefaultInitialScreenWindow.class));
	}

	private static Node launcherButton(final Stage launcher) {
		// The launcher's button for a screen carries the screen id as its node id.
		return launcher.getScene().getRoot().lookup("#" + SCREEN);
	}

	/** The launcher's buttons as a fresh launcher screen builds them. */
	private static List<String> launcherButtons() {
		// The context key is the launcher's name key. The content is put in a throwaway scene and
		// CSS is applied before the buttons are looked up.
		final DefaultScreenContext context = new DefaultScreenContext("DESKFRAMEW.Launcher.name");
		final Parent content = (Parent) new DefaultInitialScreen(context).doCreateContent(context);
		new Scene(content).getRoot().applyCss();
		return buttonTexts(content);
	}

	private static AbstractAppWindow openScreenFromLauncher() throws Exception {
		final Stage launcher = launcher();
		final Node button = waitUntil(() -> launcherButton(launcher));
		FxTestSupport.runFx(() -> click(button));
		// Gives null until a screen window shows, and waitUntil keeps polling on null.
		return waitUntil(() -> (AbstractAppWindow) screenWindows().stream()
				.filter(window -> window instanceof AbstractAppWindow && ((Stage) window).isShowing()).findFirst()
				.orElse(null));
	}

	/** The open screens other than the launcher. */
	private static List<ScreenWindow> screenWindows() {
		// ScreenWindowContext tracks every open screen window, the launcher included, so the
		// launcher is filtered out.
		return ScreenWindowContext.getContext().getScreenWindows().stream()
				.filter(window -> !(window instanceof DefaultInitialScreenWindow)).collect(Collectors.toList());
	}

	private static DialogPane impersonationDialog() throws Exception {
		final Stage launcher = launcher();
		// The signed-in user label opens the impersonation dialog. runLater keeps this thread free
		// to poll for the dialog.
		final Node user = FxTestSupport.onFx(() -> launcher.getScene().getRoot().lookup(".loggedas-title-label"));
		Platform.runLater(() -> click(user));
		return waitUntil(() -> dialog(pane -> pane instanceof UserImpersonationDialogPane));
	}

	private static String sessionUser() {
		// The session's current login. During impersonation this is the impersonated user, not the
		// one who signed in.
		return BeansFactory.getBean(SessionManager.class).getSession().getUserDetails().getLogin();
	}

	private static String title(final Stage window) {
		return ((Label) window.getScene().getRoot().lookup(".title-label")).getText();
	}

	private static void writeUsers(final String demoRoles) throws Exception {
		// Rewrites the whole file: demo with password demo and the given roles line, and a second
		// user with role user. The second test expects the new roles to take effect on the next
		// role lookup.
		Files.write(usersFile, List.of("demo.password=demo", demoRoles, "bob.password=secret", "bob.roles=user"));
	}

	private static AtomicInteger closeEventCounter() {
		// The listener is added to the Spring context and never removed, so each counter keeps
		// counting until the run ends.
		final AtomicInteger count = new AtomicInteger();
		((ConfigurableApplicationContext) BeansFactory.getApplicationContext())
				.addApplicationListener(event -> {
					if (event instanceof ApplicationCloseEvent) {
						count.incrementAndGet();
					}
				});
		return count;
	}

	/**
	 * The client the program runs on, with its last step, leaving the machine, counted instead of taken; and no
	 * forced exit armed by the shutdown listener.
	 */
	private static void withoutExit() throws Exception {
		// The anonymous client takes the same application manager client the tests dispatch their
		// events on.
		final FXBaseClient client = new FXBaseClient() {
			{
				appManagerClient = ApplicationManagerClientFactory.getInstance();
			}

			@Override
			protected void closeVM() {
				EXITS.incrementAndGet();
			}
		};
		// Reflection replaces FXClient's private client field, so the program's shutdown ends in
		// this closeVM.
		final Field field = FXClient.class.getDeclaredField("client");
		field.setAccessible(true);
		field.set(program, client);
		final Field timer = ApplicationShutdownListener.class.getDeclaredField("timerTask");
		timer.setAccessible(true);
		// timerTask is static, so set takes null as its target.
		timer.set(null, new TimerTask() {
			@Override
			public void run() {
			}
		});
	}

	private static ApplicationManagerEvent event(final ApplicationManagerEvent.INTERNAL_EVENTS type,
			final String... fields) {
		// fields come in name, value pairs, all put into one record. For example, "screenId",
		// SCREEN becomes a single field, and an odd count fails on the last name with
		// ArrayIndexOutOfBoundsException.
		final ApplicationManagerEvent event = new ApplicationManagerEvent(type.toString(), null, null);
		final ApplicationManagerEventRecord record = new ApplicationManagerEventRecord();
		for (int i = 0; i < fields.length; i += 2) {
			record.addField(fields[i], fields[i + 1]);
		}
		event.addRecord(record);
		return event;
	}

	/** Builds the screen's content as its window builder does, and shows the screen in a window of its own. */
	private static void show(final AbstractFXScreen screen, final ScreenContext context) {
		screen.createContent(context);
		ControlTestSupport.show(screen);
	}

	// ---- the user's hands and eyes

	private static javafx.geometry.Bounds bounds(final Node node) {
		// Scene coordinates, which click and the layout checks compare with each other.
		return node.localToScene(node.getBoundsInLocal());
	}

	private static <T extends Window> T showing(final Class<T> type) {
		// Gives the first showing window of the type, or null so that waitUntil keeps polling.
		return Window.getWindows().stream().filter(type::isInstance).filter(Window::isShowing).map(type::cast)
				.findFirst().orElse(null);
	}

	private static DialogPane dialog(final Predicate<DialogPane> kind) {
		// A dialog is recognised as a showing window whose scene root is a DialogPane. kind picks
		// which one.
		return Window.getWindows().stream().filter(Window::isShowing).map(window -> window.getScene().getRoot())
				.filter(root -> root instanceof DialogPane).map(DialogPane.class::cast).filter(kind).findFirst()
				.orElse(null);
	}

	private static ITXTextField field(final Stage window, final String selector) {
		return (ITXTextField) window.getScene().getRoot().lookup(selector);
	}

	private static List<String> buttonTexts(final Parent root) {
		// Launcher buttons carry the style class initial-screen-btn and come back in tree order.
		return root.lookupAll(".initial-screen-btn").stream().map(node -> ((Button) node).getText())
				.collect(Collectors.toList());
	}

	private static void click(final Node node) {
		final javafx.geometry.Bounds bounds = bounds(node);
		// Clicks the node's centre: a node spanning scene x 10 to 110 is clicked at 60. Scene and
		// screen coordinates are given the same values.
		final double x = bounds.getMinX() + bounds.getWidth() / 2;
		final double y = bounds.getMinY() + bounds.getHeight() / 2;
		Event.fireEvent(node, mouse(MouseEvent.MOUSE_CLICKED, x, y, x, y));
	}

	private static MouseEvent mouse(final javafx.event.EventType<MouseEvent> type, final double sceneX,
			final double sceneY, final double screenX, final double screenY) {
		// primaryButtonDown is true for every type except MOUSE_MOVED, so press, drag and click
		// look as if the primary button were held.
		return new MouseEvent(type, sceneX, sceneY, screenX, screenY, MouseButton.PRIMARY, 1, false, false, false,
				false, !MouseEvent.MOUSE_MOVED.equals(type), false, false, false, false, false, null);
	}

	private static void press(final Stage window, final KeyCode key, final boolean control) {
		// Only KEY_RELEASED is fired, at the scene root, and the hot keys the tests use react to
		// it. control sets the control modifier.
		Event.fireEvent(window.getScene().getRoot(),
				new KeyEvent(KeyEvent.KEY_RELEASED, "", "", key, false, control, false, false));
	}
}
