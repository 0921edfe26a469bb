package com.quaravo.aqsw.libjfxcomponents.base.widget.notifications.builder;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import org.controlsfx.control.Notifications;
import org.controlsfx.control.action.Action;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Screen;
import javafx.util.Duration;

/**
 * <p>Description: Helper for building notifications.</p>
 */
public class NotificationBuilderHelper {

	/**
	 * <p>Description: Enumeration for defining notification styles.
	 */
	public enum NotificationType {
		NONE,
		INFORMATION,
		CONFIRM,
		ERROR,
		WARNING
	}

	/**
	 * <p>Description: Default constructor.</p>
	 */
	private NotificationBuilderHelper() {
		super();
	}

	/**
	 * <p>
	 * Description: Shows a quick notification with the default title.
	 * </p>
	 * <p>Name: showQuickNotification.</p>
	 * @param text {@link String} with the message
	 */
	public static void showQuickNotification(String text) {

		// Uses the same i18n key that createNotification falls back to for a null title. Position
		// and duration are not set here, so the Notifications defaults apply, and plain show()
		// gives it no type styling.
		Notifications notification = Notifications.create();

		notification.title(ResourceBundleUtils.getI18nText("image.field.loadImage"));
		notification.text(text);
		notification.show();
	}

	/**
	 * <p>Description: Creates a new notification.</p>
	 * @param type {@link NotificationType} with the type of notification.
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @return The {@link Notifications} object.
	 */
	public static Notifications createNotification(
			NotificationType type, String title, String text) {

		// Defaults: bottom right, five seconds, close button hidden, shown at once with no
		// actions.
		return createNotification(
				type,
				title,
				text,
				Pos.BOTTOM_RIGHT,
				Duration.seconds(5),
				false);
	}

	/**
	 * <p>Description: Creates a new notification.</p>
	 * @param type {@link NotificationType} with the type of notification.
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @param position {@link Pos} with the position on screen.
	 * @param duration {@link Duration} with the duration notification time.
	 * @param closable {@link boolean} true if the notification can be closed.
	 * @return The {@link Notifications} object.
	 */
	public static Notifications createNotification(
			NotificationType type, String title, String text, Pos position, Duration duration, boolean closable) {

		// Shown at once, so type picks the show method right away.
		return createNotification(
				type,
				title,
				text,
				position,
				duration,
				closable,
				true);
	}

	/**
	 * <p>Description: Creates a new notification.</p>
	 * @param type {@link NotificationType} with the type of notification.
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @param position {@link Pos} with the position on screen.
	 * @param duration {@link Duration} with the duration notification time.
	 * @param closable {@link boolean} true if the notification can be closed.
	 * @param showAutomatically {@link boolean} true notification will be shown automatically
	 * @return The {@link Notifications} object.
	 */
	public static Notifications createNotification(
			NotificationType type, String title, String text, Pos position, Duration duration, boolean closable,
			boolean showAutomatically) {

		return createNotification(
				type,
				title,
				text,
				position,
				duration,
				closable,
				showAutomatically,
				null);
	}

	/**
	 * <p>Description: Creates a new notification.</p>
	 * @param type {@link NotificationType} with the type of notification.
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @param position {@link Pos} with the position on screen.
	 * @param duration {@link Duration} with the duration notification time.
	 * @param closable {@link boolean} true if the notification can be closed.
	 * @param showAutomatically {@link boolean} true notification will be shown automatically
	 * @param actions {@link Action} array of buttons that will be showed in the notification with custom text and action.
	 * @return The {@link Notifications} object.
	 */
	public static Notifications createNotification(
			NotificationType type, String title, String text, Pos position, Duration duration, boolean closable,
			boolean showAutomatically, Action[] actions) {

		Notifications notification = Notifications.create();

		// Null title, text, position and duration fall back to the same values the short overloads
		// pass. Passing null is the same as taking the defaults, and a null text becomes an empty
		// string.
		notification.title(title == null ? ResourceBundleUtils.getI18nText("image.field.loadImage") : title);
		notification.text(text == null ? "" : text);
		notification.position(position == null ? Pos.BOTTOM_RIGHT : position);
		notification.hideAfter(duration == null ? Duration.seconds(5) : duration);
		notification.action(actions);

		if (!closable) {
			notification.hideCloseButton();
		}

		// When showAutomatically is false, the notification is only configured and type is never
		// read, so the caller must call a show method itself. When it is true, type must not be
		// null, because switching on a null enum throws NullPointerException.
		if (showAutomatically) {
			switch (type) {
				case CONFIRM:
					notification.showConfirm();
					break;
				case ERROR:
					notification.showError();
					break;
				case WARNING:
					notification.showWarning();
					break;
				case INFORMATION:
					notification.showInformation();
					break;
				// NONE reaches this branch and gets the unstyled show().
				default:
					notification.show();
					break;
			}
		}
		return notification;
	}

	/**
	 * <p>Description: Creates a new custom notification with default values:Duration: 5 seconds. Position: bottom right. Icon:Information.</p>
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @param graphic {@link Node} with icon of notification
	 * @param position {@link Pos} position of notification
	 * @param duration {@link Duration} Duration: 5 seconds
	 * @param closable {@link boolean} if we can close the notification
	 * @return the built {@link Notifications}
	 */
	public static Notifications createCustomNotification(
			String title, String text, Node graphic, Pos position, Duration duration, boolean closable) {

		// Chain of defaults: no actions, then the primary screen, then keepImageSize false.
		return createCustomNotification(
				title,
				text,
				graphic,
				position,
				duration,
				closable,
				null);
	}

	/**
	 * <p>Description: Creates a new custom notification with default values:Duration: 5 seconds. Position: bottom right. Icon:Information.</p>
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @param graphic {@link Node} with icon of notification
	 * @param position {@link Pos} position of notification
	 * @param duration {@link Duration} Duration: 5 seconds
	 * @param closable {@link boolean} if we can close the notification
	 * @param actions {@link Action} array of buttons that will be showed in the notification with custom text and action.
	 * @return the built {@link Notifications}
	 */
	public static Notifications createCustomNotification(
			String title, String text, Node graphic, Pos position, Duration duration, boolean closable,
			Action[] actions) {

		// The primary screen is used as owner when none is given.
		return createCustomNotification(
				title,
				text,
				graphic,
				position,
				duration,
				closable,
				actions,
				Screen.getPrimary());
	}

	/**
	 * <p>Description: Creates a new custom notification with default values:Duration: 5 seconds. Position: bottom right. Icon:Information.</p>
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @param graphic {@link Node} with icon of notification
	 * @param position {@link Pos} position of notification
	 * @param duration {@link Duration} Duration: 5 seconds
	 * @param closable {@link boolean} if we can close the notification
	 * @param actions {@link Action} array of buttons that will be showed in the notification with custom text and action.
	 * @param screen {@link Screen} where Notification will be shown
	 * @return the build {@link Notifications} built
	 */
	public static Notifications createCustomNotification(
			String title, String text, Node graphic, Pos position, Duration duration, boolean closable,
			Action[] actions, Screen screen) {
		return createCustomNotification(title, text, graphic, position, duration, closable, actions, screen, false);
	}

	/**
	 * <p>Description: Creates a new custom notification with default values:Duration: 5 seconds. Position: bottom right. Icon:Information.</p>
	 * @param title {@link String} with the title of notification.
	 * @param text {@link String} with the text of notification.
	 * @param graphic {@link Node} with icon of notification
	 * @param position {@link Pos} position of notification
	 * @param duration {@link Duration} Duration: 5 seconds
	 * @param closable {@link boolean} if we can close the notification
	 * @param actions {@link Action} array of buttons that will be showed in the notification with custom text and action.
	 * @param screen {@link Screen} where Notification will be shown
	 * @param keepImageSize {@link boolean} if we want to maintain the image original size
	 * @return the build {@link Notifications} built
	 */
	public static Notifications createCustomNotification(
			String title, String text, Node graphic, Pos position, Duration duration, boolean closable,
			Action[] actions, Screen screen, boolean keepImageSize) {
		// This overload never shows the notification; the caller must show the returned object.
		// Unlike createNotification, title and text are passed on as given, with no null fallback.
		Notifications notification = Notifications.create();

		notification.title(title);
		notification.owner(screen);
		notification.text(text);
		// The default icon must be on the classpath at this absolute path. getResource returns
		// null when it is not, and toExternalForm would then throw.
		Node shownGraphic = graphic == null
				?  new ImageView(Notifications.class.getResource(
						"/imx/50/info_azul.png").toExternalForm()) : graphic;
		// To keep the image size, the graphic sits in a pane fixed to the graphic's own size.
		if (keepImageSize) {
			StackPane fixedSizePane = new StackPane(shownGraphic);
			fixedSizePane.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
			fixedSizePane.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
			shownGraphic = fixedSizePane;
		}
		notification.graphic(shownGraphic);
		notification.position(position == null ? Pos.BOTTOM_RIGHT : position);
		notification.hideAfter(duration == null ? Duration.seconds(5) : duration);

		if (!closable) {
			notification.hideCloseButton();
		}

		// Only a non-null array replaces the actions, so null leaves the Notifications default
		// untouched.
		if (actions != null) {
			notification.action(actions);
		}
		return notification;
	}
}
