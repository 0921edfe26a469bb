/*
 * Tests the toast notifications: a typed one given a title and a text, and a custom one built with
 * a position, a duration, a screen and several flags. Each notification is created on the FX
 * thread. The test thread then polls with waitUntil until the texts are shown, rather than
 * expecting them when the creating call returns.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.notifications.builder;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.shownTexts;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.notifications.builder.NotificationBuilderHelper.NotificationType;

import javafx.geometry.Pos;
import javafx.scene.control.Labeled;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.PopupWindow;
import javafx.stage.Screen;
import javafx.stage.Window;
import javafx.util.Duration;

/**
 * Typed and custom toast notifications.
 */
class NotificationBuilderHelperTest {

	@Test
	void aTypedNotificationShowsItsTitleAndText() throws Exception {
		runFx(() -> {
			// Shows a stage first, so that a window is already showing when the notification is
			// created.
			show(new StackPane());
			NotificationBuilderHelper.createNotification(NotificationType.INFORMATION, "Aviso", "Datos guardados");
		});
		waitUntil("notification shown",
				() -> shownTexts().contains("Aviso") && shownTexts().contains("Datos guardados"));
	}

	@Test
	void aCustomNotificationCanKeepTheSizeOfItsImage() throws Exception {
		runFx(() -> NotificationBuilderHelper.createCustomNotification("Imagen", "Tama\u00f1o fijo", null,
				Pos.TOP_LEFT, Duration.seconds(5), true, null, Screen.getPrimary(), true).show());
		waitUntil("notification shown", () -> shownTexts().contains("Tama\u00f1o fijo"));
		// Among the popup windows, takes the one whose root holds the custom text, then the
		// StackPane that directly wraps an ImageView inside it. The scene graph is read on the FX
		// thread through onFx.
		StackPane holder = onFx(() -> Window.getWindows().stream().filter(w -> w instanceof PopupWindow)
				.map(w -> w.getScene().getRoot())
				.filter(root -> find(root, Labeled.class).stream().anyMatch(l -> "Tama\u00f1o fijo".equals(l.getText())))
				.flatMap(root -> find(root, ImageView.class).stream())
				.filter(view -> view.getParent() instanceof StackPane).map(view -> (StackPane) view.getParent())
				.findFirst().get());
		// The image holder must be exactly 50 wide, which the test name reads as the image keeping
		// its size.
		assertEquals(50, (double) onFx(holder::getWidth));
	}
}
