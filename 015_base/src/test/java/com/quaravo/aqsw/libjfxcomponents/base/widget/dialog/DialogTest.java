/*
 * Opens custom dialogs, a loading dialog and built alerts over a shown owner stage and checks them
 * through their node trees rather than by pixels. Header labels found by style class act as the
 * maximize and close buttons, a drag on the button bar resizes the dialog, the loading pane is
 * compared with the VBox it holds, and key events fired at an alert's pane test its mnemonics.
 * Each test runs wholly inside one runFx call and closes or stops what it opened where the steps
 * leave it showing.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilderHelper;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.loading.LoadingDialog;

import javafx.event.Event;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * The library's own dialog with its header, and alerts built from message keys.
 */
class DialogTest {

	/**
	 * Picks the header Label carrying the given style class, such as dialog-header-max or
	 * dialog-header-close; get() throws when the header has none, failing the test.
	 */
	private static Label headerButton(CustomDialog<?> dialog, String styleClass) {
		return find(dialog.getDialogPane().getHeader(), Label.class).stream()
				.filter(label -> label.getStyleClass().contains(styleClass)).findFirst().get();
	}

	@Test
	void theCustomDialogHeaderShowsTheTitleMaximizesAndClosesOverTheOwnerOverlay() throws Exception {
		runFx(() -> {
			Stage owner = show(new javafx.scene.layout.StackPane());
			CustomDialog<Void> dialog = new CustomDialog<>(owner, "Mi di\u00e1logo");
			dialog.getDialogPane().setContent(new Label("Contenido"));
			// With the overlay on, a Rectangle in the owner's scene must be visible while the
			// dialog shows and hidden again once it closes.
			dialog.setShowOverlay(true);
			dialog.show();
			assertTrue(find(dialog.getDialogPane().getHeader(), Label.class).stream()
					.anyMatch(label -> "Mi di\u00e1logo".equals(label.getText())));
			Rectangle overlay = find(owner.getScene().getRoot(), Rectangle.class).get(0);
			assertTrue(overlay.isVisible());

			// One click on the maximize label must make the dialog as wide as the primary screen's
			// visual bounds, which leave out areas such as a task bar.
			mouse(headerButton(dialog, "dialog-header-max"), MouseEvent.MOUSE_CLICKED, 1);
			assertTrue(dialog.isMaximized());
			assertEquals(Screen.getPrimary().getVisualBounds().getWidth(), dialog.getWidth());

			mouse(headerButton(dialog, "dialog-header-close"), MouseEvent.MOUSE_CLICKED, 1);
			assertFalse(dialog.isShowing());
			assertFalse(overlay.isVisible());
		});
	}

	@Test
	void aResizableCustomDialogGrowsWhenItsBottomRightCornerIsDragged() throws Exception {
		runFx(() -> {
			Stage owner = show(new javafx.scene.layout.StackPane());
			CustomDialog<Void> dialog = new CustomDialog<>(owner, "Redimensionable", null, false, true);
			dialog.getDialogPane().getButtonTypes().add(ButtonType.OK);
			dialog.show();
			// The drag starts 2 pixels inside the bottom-right corner; each event's screen point
			// is the dialog's position plus the local point, so both coordinate pairs agree.
			double width = dialog.getWidth(), height = dialog.getHeight(), x = width - 2, y = height - 2;
			javafx.scene.Node corner = ((CustomDialogPane) dialog.getDialogPane()).getButtonbar();
			// The move comes first so the pane sees the pointer at the corner before the press;
			// the drag then goes 50 right and 40 down, and after the release the size must have
			// grown by exactly 50 and 40.
			mouse(corner, MouseEvent.MOUSE_MOVED, 0, x, y, dialog.getX() + x, dialog.getY() + y);
			mouse(corner, MouseEvent.MOUSE_PRESSED, 1, x, y, dialog.getX() + x, dialog.getY() + y);
			mouse(corner, MouseEvent.MOUSE_DRAGGED, 1, x + 50, y + 40, dialog.getX() + x + 50, dialog.getY() + y + 40);
			mouse(corner, MouseEvent.MOUSE_RELEASED, 1, x + 50, y + 40, dialog.getX() + x + 50, dialog.getY() + y + 40);
			assertEquals(width + 50, dialog.getWidth());
			assertEquals(height + 40, dialog.getHeight());
			dialog.close();
		});
	}

	@Test
	void theLoadingDialogIsLargeEnoughForItsTextAndBar() throws Exception {
		runFx(() -> {
			LoadingDialog dialog = new LoadingDialog(show(new javafx.scene.layout.StackPane()));
			// start shows the dialog; its pane must be strictly larger than what the VBox of text
			// and bar asks for, prefWidth(-1) and prefHeight(-1) asking without a size limit, and
			// stop closes it.
			dialog.start();
			VBox textAndBar = find(dialog.getDialogPane(), VBox.class).get(0);
			assertTrue(dialog.getDialogPane().getWidth() > textAndBar.prefWidth(-1));
			assertTrue(dialog.getDialogPane().getHeight() > textAndBar.prefHeight(-1));
			dialog.stop();
		});
	}

	@Test
	void alertsTranslateTheirTextsAndButtonsAndAnswerTheAltMnemonic() throws Exception {
		runFx(() -> {
			Stage owner = show(new javafx.scene.layout.StackPane());
			// Title and content are message keys that the builder turns into the Spanish texts
			// asserted below.
			Alert alert = AlertBuilderHelper.createConfirmationAlert(owner, "user.configuration.save.dialog.title",
					"user.configuration.save.overwrite.alert.confirmation", false, true);
			alert.show();
			assertEquals("Guardar configuraci\u00f3n", alert.getHeaderText());
			assertEquals("\u00bfDesea sobrescribir la configuraci\u00f3n?", alert.getContentText());
			// Button texts are sorted so the check does not depend on button order; the leading
			// underscore marks each button's mnemonic letter.
			List<String> buttons = find(alert.getDialogPane(), Button.class).stream().map(Button::getText).sorted()
					.collect(Collectors.toList());
			assertEquals(List.of("_Aceptar", "_Cancelar"), buttons);
			// A plain A press must leave the alert open; the same key with altDown, the third
			// boolean, set must fire the Aceptar mnemonic, closing the alert with ButtonType.OK as
			// its result.
			Event.fireEvent(alert.getDialogPane(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.A, false,
					false, false, false));
			assertTrue(alert.isShowing());
			Event.fireEvent(alert.getDialogPane(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.A, false,
					false, true, false));
			assertFalse(alert.isShowing());
			assertEquals(ButtonType.OK, alert.getResult());
		});
	}

	@Test
	void anAlertKeepsItsOwnButtonsBesideTheExceptionDetails() throws Exception {
		runFx(() -> {
			Stage owner = show(new javafx.scene.layout.StackPane());
			Button retry = new Button("Reintentar");
			// An ERROR alert with a CLOSE button type, an extra Button and an exception as
			// expandable details; the extra button must still be in the pane once the details are
			// added.
			Alert alert = AlertBuilder.create().appendAlertType(Alert.AlertType.ERROR).appendOwner(owner)
					.appendButtonTypes(ButtonType.CLOSE).appendButtons(retry)
					.appendExpandableContent(new IllegalStateException("Sin conexi\u00f3n")).build();
			alert.show();
			assertTrue(find(alert.getDialogPane(), Button.class).contains(retry));
			alert.close();
		});
	}
}
