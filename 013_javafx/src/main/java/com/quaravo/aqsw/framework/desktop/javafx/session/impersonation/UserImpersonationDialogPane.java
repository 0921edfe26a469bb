/*
 * Builds a dialog that shows the current session login and a text field for another login.
 * Pressing accept with non-empty text runs an ImpersonateAsCallableTask through the
 * ServiceExecutor while a WaitingWindowLocker locks the current window. When the session is
 * already impersonating, an extra row shows the original login and a clickable label that restores
 * it by passing null, then hides the dialog's window. On success the other screens are closed and
 * the title bar is refreshed, and an initial screen is rebuilt from the configured standalone
 * screen or as a DefaultInitialScreen.
 */
package com.quaravo.aqsw.framework.desktop.javafx.session.impersonation;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.DefaultScreenContext;
import com.quaravo.aqsw.framework.desktop.core.session.Session;
import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowManager;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilder;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilderRegistry;
import com.quaravo.aqsw.framework.desktop.javafx.client.dev.DefaultInitialScreen;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.WaitingWindowLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserImpersonationDialogPane extends CustomDialogPane {

	private final I18nResolver i18nResolver;

	private final SessionManager sessionManager;

	private static final Logger LOGGER = LoggerFactory.getLogger(UserImpersonationDialogPane.class);

	/**
	 * Assigned only in createContent and read by the accept handler; a subclass overriding
	 * createContent must assign it, or the handler throws a NullPointerException on getValue.
	 */
	protected ITXTextField loggedAs;

	private static final String STYLE_CLASS = "user-impersonation-pane";


	public UserImpersonationDialogPane() {
		getStyleClass().add(STYLE_CLASS);
		this.i18nResolver = BeansFactory.getBean(I18nResolver.class);
		this.sessionManager = BeansFactory.getBean(SessionManager.class);
		// Must run after both beans are fetched, because createContent reads sessionManager and
		// i18nResolver.
		init();
	}


	private void init() {

		createContent();

		// The button text comes from the "aceptar" bundle key, and OK_DONE gives it the confirm
		// role in the button bar.
		ButtonType buttontType = new ButtonType(ResourceBundleContext.getResourceBundle().getString("aceptar"), ButtonBar.ButtonData.OK_DONE);
		getButtonTypes().add(buttontType);
		// lookupButton finds the button only after its ButtonType has been added to
		// getButtonTypes, so the order of the previous two steps matters.
		final Button bAccept = (Button) lookupButton(buttontType);
		bAccept.setOnAction((ActionEvent event) -> {
			String loggedAsValue = loggedAs.getValue();
			// Null or empty input does nothing, while whitespace such as " " passes and is sent as
			// the user name.
			if (loggedAsValue != null && loggedAsValue.length() > 0) {
				impersonateAs(loggedAsValue);
			}
		});
	}


	protected void impersonateAs(final String user) {

		ServiceExecutor serviceExecutor = BeansFactory.getBean(ServiceExecutor.class);

		WorkerConfigurer<Void> workerConfigurer = null;
		final ScreenWindow sWindow = ScreenWindowContext.getContext().getCurrentScreenWindow();
		// The captured ScreenWindow is cast to a JavaFX Window for the locker, so a ScreenWindow
		// that is not a Window subclass fails here with a ClassCastException.
		WorkerListener[] workerListeners = new WorkerListener[] { new WaitingWindowLocker((Window) sWindow) };
		CallableTask<Void> callable = new ImpersonateAsCallableTask(user);
		ExecutionStateControl<Void> executionStateControl = new ExecutionStateControl<Void>() {

			@Override
			public void onSucceeded(final WorkerStateEvent workerStateEvent, final Void value) {
				// The current window is read again at success time instead of reusing sWindow, so
				// it is the one that is current when the task finishes.
				ScreenWindow screenWindow = ScreenWindowContext.getContext().getCurrentScreenWindow();
				ScreenWindowManager.closeOtherScreens(screenWindow);
				// A window may have no title bar; when it has one, refresh receives the window's
				// screen context.
				if (screenWindow.getTitleBar() != null) {
					screenWindow.getTitleBar().refresh(screenWindow.getScreenContext());
				}
				// Only an initial screen is rebuilt, and any other screen keeps its content after
				// the user switch.
				if (screenWindow.getScreenContext().isInitialScreen()) {
					refreshScreen(screenWindow);
				}
			}
		};

		serviceExecutor.execute(callable, workerConfigurer, executionStateControl, workerListeners);
	}



	/**
	 * Replaces the window's screen. If the registry supplies a standalone screen id, that builder
	 * creates a screen with a fresh context; otherwise a DefaultInitialScreen reuses the window's
	 * existing context. In both branches content is created before the screen is installed, and
	 * any failure is logged and rethrown wrapped in a FrameworkException to the success callback.
	 */
	protected void refreshScreen(final ScreenWindow screenWindow) {
		try {
			// Show content in the view
			Screen newScreen = null;
			ScreenWindowBuilderRegistry registry = BeansFactory.getBean(ScreenWindowBuilderRegistry.class);
			if (registry != null && registry.getScreenWindowConfig().getStandaloneScreenId() != null) {
				String screenId = registry.getScreenWindowConfig().getStandaloneScreenId();
				ScreenWindowBuilder screenWindowBuilder = registry.getScreenWindowBuilder(screenId);
				DefaultScreenContext screenContext = new DefaultScreenContext(screenId);
				// Flagging the new context as initial lets a later successful impersonation
				// rebuild this screen again through the isInitialScreen check in onSucceeded.
				screenContext.setInitialScreen(true);
				newScreen = screenWindowBuilder.createScreen(screenWindow, screenContext);
				newScreen.createContent(screenContext);
				screenWindow.setScreen(newScreen);
			} else {
				newScreen = new DefaultInitialScreen(screenWindow.getScreenContext());
				newScreen.createContent(screenWindow.getScreenContext());
				screenWindow.setScreen(newScreen);
			}
		} catch (Exception ex) {
			LOGGER.error("Impossible to create Initial screen", ex);
			throw new FrameworkException(ex);
		}
	}


	/**
	 * Column 0 holds the image across all rows, and column 1 stacks a growing spacer, the optional
	 * restore row, the current-user row and the text field. For example, without impersonation the
	 * spacer sits at row 0, the user row at 1 and the field at 2; in impersonation mode the
	 * restore row takes row 1, which pushes the user row to 2 and the field to 3.
	 */
	protected void createContent() {

		Session session = sessionManager.getSession();

		GridPane gridPane = new GridPane();
		gridPane.getStyleClass().add(STYLE_CLASS + "-content");

		ImageView mainImage = new ImageView();
		mainImage.getStyleClass().add(STYLE_CLASS + "-image");
		int row = 0;
		int col = 0;
		// The post-increment leaves col at 1 for every later node.
		GridPane.setColumnIndex(mainImage, col++);
		GridPane.setRowIndex(mainImage, row);
		// Integer.MAX_VALUE equals GridPane.REMAINING, so the image spans every row however many
		// follow.
		GridPane.setRowSpan(mainImage, Integer.MAX_VALUE);
		GridPane.setValignment(mainImage, VPos.CENTER);
		GridPane.setVgrow(mainImage, Priority.ALWAYS);
		GridPane.setHgrow(mainImage, Priority.ALWAYS);
		gridPane.getChildren().add(mainImage);

		row = 0;
		HBox spaceHBox = new HBox();
		// The spacer takes the spare height, which pushes the rows below it toward the bottom.
		GridPane.setVgrow(spaceHBox, Priority.ALWAYS);
		GridPane.setRowIndex(spaceHBox, row);
		GridPane.setColumnIndex(spaceHBox, col);
		gridPane.getChildren().add(spaceHBox);
		++row;

		if (sessionManager.isImpersonateMode()) {
			HBox loginUserMessageBox = new HBox();
			Label restoreLabel = new Label(i18nResolver.getMessage("userimpersonation.restoreuser"));
			restoreLabel.getStyleClass().add(STYLE_CLASS + "-label");
			// The restore row reads the login from getUserSession(), while the current-user row
			// below reads it from getSession().
			Label originalUserLabel = new Label(sessionManager.getUserSession().getUserDetails().getLogin());
			originalUserLabel.getStyleClass().add(STYLE_CLASS + "-label-user");
			Label button = new Label();
			button.getStyleClass().add(STYLE_CLASS + "-button");
			button.setOnMouseClicked((MouseEvent event) -> {
				// Null makes the task call logoutImpersonateUser, and the window is hidden right
				// after submission without waiting for the task.
				impersonateAs(null);
				((Node) event.getSource()).getScene().getWindow().hide();
			});
			loginUserMessageBox.setAlignment(Pos.CENTER_LEFT);
			loginUserMessageBox.getChildren().addAll(restoreLabel, originalUserLabel, button);
			GridPane.setRowIndex(loginUserMessageBox, row);
			GridPane.setColumnIndex(loginUserMessageBox, col);
			GridPane.setValignment(loginUserMessageBox, VPos.CENTER);
			gridPane.getChildren().add(loginUserMessageBox);
			++row;
		}

		HBox userMessageBox = new HBox();
		Label userLabel = new Label(i18nResolver.getMessage("userimpersonation.user"));
		userLabel.getStyleClass().add(STYLE_CLASS + "-label");
		Label sessionUserLabel = new Label(session.getUserDetails().getLogin());
		sessionUserLabel.getStyleClass().add(STYLE_CLASS + "-label-user");
		Label authenticationLabel = new Label(i18nResolver.getMessage("userimpersonation.user_authentication"));
		authenticationLabel.getStyleClass().add(STYLE_CLASS + "-label");
		userMessageBox.getChildren().addAll(userLabel, sessionUserLabel, authenticationLabel);
		GridPane.setRowIndex(userMessageBox, row);
		GridPane.setColumnIndex(userMessageBox, col);
		gridPane.getChildren().add(userMessageBox);
		++row;

		loggedAs = new ITXTextField();
		loggedAs.setLabel("Usuario");
		loggedAs.getStyleClass().add(STYLE_CLASS + "-label");
		GridPane.setRowIndex(loggedAs, row);
		GridPane.setColumnIndex(loggedAs, col);
		gridPane.getChildren().add(loggedAs);


		setContent(gridPane);
	}
}
