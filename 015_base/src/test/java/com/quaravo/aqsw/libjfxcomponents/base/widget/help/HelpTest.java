/*
 * Tests the help widgets. A help button opens a popover holding a help pane filled from a delegate
 * with two contacts and one manual. The pane's quick guide opens an overlay window that marks
 * nodes with context help and shows their text on click. A third test covers sending mail to a
 * contact. openHelp must run first in both popover tests: it shows the help button next to a
 * button with context help, fires the help button and waits for the popover. It also sets
 * helpedButton, which the quick-guide test uses to find the overlay.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.shownTexts;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.controlsfx.control.PopOver;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;

import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpContactInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpInfoBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans.HelpManualBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.DefaultHelpPaneDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.mail.DefaultMailAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.manual.ManualDownload;

import javafx.scene.control.Labeled;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * The help button's popover with contacts and manuals, the quick-guide overlay and the mail to a contact.
 */
class HelpTest {

	/**
	 * Builds a contact with the given name and email and a fixed phone number.
	 */
	private static HelpContactBean contact(String name, String email) {
		HelpContactBean contact = new HelpContactBean();
		contact.setName(name);
		contact.setEmail(email);
		contact.setPhone("915550100");
		return contact;
	}

	/** The delegate an application gives its screens: two contacts and a manual that is not opened. */
	private static class ScreenHelp extends DefaultHelpPaneDelegate {

		@Override
		public HelpInfoBean getHelpInfoBean() {
			HelpContactInfoBean contacts = new HelpContactInfoBean();
			contacts.setContacts(List.of(contact("Soporte", "soporte@example.org"), contact("Sistemas", "sis@example.org")));
			HelpManualBean manual = new HelpManualBean();
			manual.setName("Manual de usuario");
			HelpInfoBean info = new HelpInfoBean();
			info.setHelpContactInfoBean(contacts);
			info.setHelpManual(List.of(manual));
			return info;
		}

		@Override
		public ManualDownload onManualDownload(HelpManualBean manualBean) {
			ManualDownload download = super.onManualDownload(manualBean);
			return new ManualDownload() {

				@Override
				public File downloadManual() {
					return download.downloadManual();
				}

				@Override
				public boolean openAfterDownload() {
					return false;
				}
			};
		}
	}

	/**
	 * Assigned on the FX thread inside openHelp; read later to find the overlay owned by this
	 * button's window.
	 */
	private ITXButton helpedButton;

	/** Shows a help button and a button with context help, clicks the help button and returns its help pane. */
	private ITXHelpPane openHelp() throws Exception {
		ITXHelpButton help = onFx(() -> {
			ITXHelpButton button = new ITXHelpButton();
			button.setHelpPaneDelegate(new ScreenHelp());
			helpedButton = new ITXButton("Guardar");
			// Only this node has context help enabled, so the quick guide is expected to mark
			// exactly one item.
			helpedButton.setContextHelp(true);
			helpedButton.setContextHelpTitle("Guardar");
			helpedButton.setContextHelpContent("Guarda los cambios del formulario");
			show(new VBox(button, helpedButton));
			// The help button's default text is expected to be "Ayuda".
			assertEquals("Ayuda", button.getText());
			button.fire();
			return button;
		});
		// The popover is not returned by the button, so the test polls the open windows until it
		// appears.
		waitUntil("help popover", () -> popOverOf(help) != null);
		return onFx(() -> find(popOverOf(help).getContentNode(), ITXHelpPane.class).get(0));
	}

	private static PopOver popOverOf(ITXHelpButton help) {
		// Picks the PopOver whose owner node is this help button, or null while it is not yet
		// shown. That null is what keeps waitUntil polling.
		return (PopOver) Window.getWindows().stream()
				.filter(w -> w instanceof PopOver && ((PopOver) w).getOwnerNode() == help).findFirst().orElse(null);
	}

	@Test
	void theHelpPopoverListsTheContactsAndDownloadsAManual() throws Exception {
		ITXHelpPane pane = openHelp();
		runFx(() -> {
			List<String> texts = find(pane, Labeled.class).stream().map(Labeled::getText).collect(Collectors.toList());
			// The title is split across two labels, "Centro de " and "ayuda", so both are checked
			// separately.
			assertTrue(texts.containsAll(List.of("Centro de ", "ayuda", "Contactos", "Soporte", "Sistemas",
					"Gu\u00eda r\u00e1pida")), texts.toString());
			// get() throws if no manual button carries the manual's name. Firing it starts the
			// download, whose progress and end notifications are awaited below.
			find(pane, ITXButton.class).stream().filter(b -> "Manual de usuario".equals(b.getText())).findFirst()
					.get().fire();
		});
		waitUntil("download notifications", () -> shownTexts().contains("Descargando el manual...")
				&& shownTexts().contains("Manual descargado"));
	}

	@Test
	void theQuickGuideMarksTheNodesWithContextHelpAndShowsTheirHelp() throws Exception {
		ITXHelpPane pane = openHelp();
		runFx(() -> find(pane, ITXButton.class).stream().filter(b -> "Gu\u00eda r\u00e1pida".equals(b.getText()))
				.findFirst().get().fire());
		// The overlay is recognised as the context-help window whose owner is the window showing
		// the helped button.
		ITXContextHelpWindow overlay = onFx(() -> (ITXContextHelpWindow) Window.getWindows().stream()
				.filter(w -> w instanceof ITXContextHelpWindow
						&& ((ITXContextHelpWindow) w).getOwner() == helpedButton.getScene().getWindow())
				.findFirst().get());
		runFx(() -> {
			List<ITXContextHelpItem> items = find(overlay.getScene().getRoot(), ITXContextHelpItem.class);
			assertEquals(1, items.size());
			// A single click on the marked item is expected to show the context help text set in
			// openHelp.
			mouse(items.get(0), MouseEvent.MOUSE_CLICKED, 1);
		});
		waitUntil("context help", () -> shownTexts().contains("Guarda los cambios del formulario"));
	}

	@Test
	@DisabledOnOs(OS.WINDOWS)
	void aMailToAContactGoesThroughTheOutlookScript() {
		HelpContactInfoBean info = new HelpContactInfoBean();
		// The mail body holds double quotes and a non-ASCII letter.
		info.setMailBody("Necesito \"ayuda\" con el a\u00f1o");
		RuntimeException failure = assertThrows(RuntimeException.class,
				() -> new DefaultMailAction(contact("Soporte", "soporte@example.org"), info).sendEmail());
		assertTrue(failure.getMessage().contains("wscript.exe"), failure.getMessage());
	}
}
