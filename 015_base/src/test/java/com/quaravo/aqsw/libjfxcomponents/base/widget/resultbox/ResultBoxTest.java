/*
 * Tests two result boxes. ResultBox opens a filter dialog from its search button, takes the
 * dialog's selection as its value, and shows on its popup button how many values it holds.
 * ITXResultBox over a fixed list suggests the items matching typed text in an autocomplete popup;
 * Down selects a suggestion and Enter makes it the value. The first test runs entirely on the FX
 * thread, so it works the dialog from a runnable queued before the dialog opens. The second test
 * drives the FX thread from the test thread and polls for the popup.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.ResultBoxDialogOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContentOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.SingleFilterDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.ListViewVisualizationTemplate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.converter.DefaultStringConverter;

class ResultBoxTest {

	private static final List<String> CITIES = Arrays.asList("Madrid", "Malaga", "Sevilla");


	@Test
	void searchButtonOpensTheDialogAndTakesItsSelection() throws Exception {
		runFx(() -> {
			ResultBox<String> box = new ResultBox<>();
			box.setConverter(new DefaultStringConverter());
			// Content listing the three cities, with select-all and swap-selection buttons. The
			// extractor uses each string both as its text and as its id.
			SingleFilterDialogContent<String> content = new SingleFilterDialogContent<>(
					new ResultBoxDialogFilterContentOptions<String>().dataProvider(() -> CITIES)
							.controlButtons(Arrays.asList(ResultBoxDialogButton.SELECT_ALL, ResultBoxDialogButton.SWAP_SELECTION))
							.visualizationTemplate(new ListViewVisualizationTemplate<>(new VisualizationDataExtractor<String>() {
								@Override
								public String getRepresentation(String source) {
									return source;
								}

								@SuppressWarnings("unchecked")
								@Override
								public <K> K getId(String source) {
									return (K) source;
								}
							})));
			box.setDialogOptions(new ResultBoxDialogOptions().title("Ciudades").content(content));
			// Sevilla is preselected, so the dialog opens with it checked.
			box.getValue().add("Sevilla");
			show(new VBox(box));
			// Queued before the search button fires. The assertions right after fire() already see
			// this runnable's effect, so fire() must keep the FX thread in a nested event loop
			// while the dialog is open, and the runnable runs inside it.
			Platform.runLater(() -> {
				// The button is found by its id, the enum constant's name. Swapping inverts the
				// preselected Sevilla into Madrid and Malaga.
				mouse(content.lookup("#" + ResultBoxDialogButton.SWAP_SELECTION.name()), MouseEvent.MOUSE_CLICKED, 1);
				((Button) content.lookupButton(ButtonType.OK)).fire();
			});
			((Button) box.lookup(".search-button")).fire();
			assertEquals(Arrays.asList("Madrid", "Malaga"), box.getValue());
			// The popup button shows the count of chosen values, here 2.
			assertEquals("2", ((Button) box.lookup(".popup-button")).getText());
		});
	}

	@Test
	void typedTextSuggestsItemsAndDownAndEnterChooseTheSelectedOne() throws Exception {
		ITXResultBox<String> box = onFx(() -> {
			ITXResultBox<String> result = new ITXResultBox<>(CITIES, new DefaultStringConverter());
			// Single selection, so Enter leaves exactly one value.
			result.setSelectionMode(javafx.scene.control.SelectionMode.SINGLE);
			show(new VBox(result));
			return result;
		});
		TextField text = box.getITXTextField().getField();
		// Focus is requested and allowed to settle first, because pressKey sends its events to the
		// focus owner.
		runFx(text::requestFocus);
		waitForFx();
		runFx(() -> text.setText("ma"));
		// waitUntil yields the list, which the lambda returns only once the popup is showing with
		// non-empty suggestions, and null before that.
		ListView<String> list = waitUntil(() -> {
			ListView<String> suggestions = box.getAutoCompletionITXResultBox().getAutoCompleteListView();
			return box.getAutoCompletionITXResultBox().getAutoCompletePopup().isShowing() && suggestions != null
					&& !suggestions.getItems().isEmpty() ? suggestions : null;
		});
		// 'ma' matches the two cities beginning with Ma, and not Sevilla.
		assertEquals(Arrays.asList("Madrid", "Malaga"), onFx(list::getItems));
		pressKey(text, KeyCode.DOWN);
		// Reads whichever suggestion Down selected instead of assuming which one it is.
		String selected = onFx(() -> list.getSelectionModel().getSelectedItem());
		pressKey(text, KeyCode.ENTER);
		assertEquals(Arrays.asList(selected), onFx(box::getValue));
	}

	/** Presses the key on the node that has the focus in the window of the given one, as the keyboard does. */
	private static void pressKey(Node inWindow, KeyCode key) throws Exception {
		// Sends only a KEY_PRESSED event, with no modifiers and no typed character.
		runFx(() -> Event.fireEvent(inWindow.getScene().getFocusOwner(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, false, false, false)));
	}
}
