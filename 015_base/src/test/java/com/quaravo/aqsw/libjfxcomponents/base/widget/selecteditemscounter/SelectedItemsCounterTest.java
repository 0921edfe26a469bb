/*
 * Tests two multi-selection controls. The multi combo field's popup button counts the checked
 * items and opens a list of them, whose remove buttons uncheck an item. The dual list moves the
 * selected source items into its value and back again; items moved back are appended after the
 * ones left in the source.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXMultiComboBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.multipleselectionlist.ITXMultipleSelectionList;

import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

class SelectedItemsCounterTest {


	@Test
	void counterShowsTheCheckedItemsAndItsListRemovesThem() throws Exception {
		runFx(() -> {
			ITXMultiComboBoxField<String> field = new ITXMultiComboBoxField<>();
			field.getItems().setAll("norte", "sur", "este");
			show(new VBox(field));
			field.checkItem("norte");
			field.checkItem("este");
			Button counter = (Button) field.lookup(".popup-button");
			// Two items are checked, so the counter shows 2.
			assertEquals("2", counter.getText());
			counter.fire();
			// Finds the opened list among the showing windows by taking the list whose items equal
			// the field's value.
			ListView<?> list = (ListView<?>) Window.getWindows().stream().filter(Window::isShowing)
					.map(window -> window.getScene().getRoot().lookup(".list-view")).filter(node -> node instanceof ListView)
					.filter(node -> ((ListView<?>) node).getItems().equals(field.getValue())).findFirst().get();
			// Layout creates the cells and their remove buttons. lookup returns the first
			// #removeBtn, which belongs to 'norte', as the remaining value shows.
			list.layout();
			Node remove = list.lookup("#removeBtn");
			mouse(remove, MouseEvent.MOUSE_CLICKED, 1);
			assertEquals(Arrays.asList("este"), field.getValue());
			assertEquals("1", counter.getText());
			// The removed item's status entry must be unchecked as well.
			assertTrue(!field.getStatusItems().get("norte").getValue());
		});
	}

	@Test
	void dualListMovesTheSelectedSourceItemsAndBack() throws Exception {
		runFx(() -> {
			ITXMultipleSelectionList<String> dual = new ITXMultipleSelectionList<>(
					FXCollections.observableArrayList("a", "b", "c"));
			show(new VBox(dual));
			// Indices 0 and 2 are 'a' and 'c', which become the value while 'b' stays in the
			// source.
			dual.getSourceValues().getSelectionModel().selectIndices(0, 2);
			((Button) dual.lookup(".add")).fire();
			assertEquals(Arrays.asList("a", "c"), dual.getValue());
			assertEquals(Arrays.asList("b"), dual.getItems());
			((Button) dual.lookup(".removeAll")).fire();
			// Moving everything back appends 'a' and 'c' after the remaining 'b', in their value
			// order.
			assertEquals(Arrays.asList("b", "a", "c"), dual.getItems());
			assertTrue(dual.getValue().isEmpty());
		});
	}
}
