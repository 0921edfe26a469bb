/*
 * Tests the combo boxes: single selection through the popup list, and multi-check mode with its
 * search field and select-all box. It also checks validation of a multi ITXComboBoxField on its
 * checked items, ITXTreeComboBox over a tree of Zone items, and the checkbox tree cell. The tests
 * reach into skins for popup content, so each shows the combo and opens it before looking inside,
 * and runs control work on the FX thread.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.controlsfx.control.CheckTreeView;
import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.Validator;
import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util.TreeItemCellWithCheckBox;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.combo.ITXComboBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.BaseValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.ITXBaseValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.converter.DefaultStringConverter;

class ITXComboBoxTest {



	@Test
	void singleComboBoxTakesTheItemPickedInItsList() throws Exception {
		runFx(() -> {
			ITXComboBox<String> combo = new ITXComboBox<>(FXCollections.observableArrayList("uno", "dos", "tres"));
			show(new VBox(combo));
			combo.show();
			// In single mode the popup content is a ListView; selecting index 1 sets the value to
			// "dos", and the button cell shows it.
			ListView<?> list = (ListView<?>) ((ITXComboBoxSkin<?>) combo.getSkin()).getPopupContent();
			list.getSelectionModel().select(1);
			assertEquals("dos", combo.getValue());
			assertEquals("dos", ((ListCell<?>) ((ITXComboBoxSkin<?>) combo.getSkin()).getDisplayNode()).getText());
		});
	}

	@Test
	void multiCheckComboBoxChecksAllThenOnlyTheFilteredItems() throws Exception {
		runFx(() -> {
			ITXComboBox<String> combo = new ITXComboBox<>(FXCollections.observableArrayList("rojo", "verde", "azul"));
			combo.setConverter(new DefaultStringConverter());
			combo.setMultiComboBox(true);
			combo.setFieldSearch(true);
			show(new VBox(combo));
			combo.show();
			// With multi mode and search on, the popup is a VBox holding the search field, the
			// select-all node and the list, in that order.
			VBox popup = (VBox) ((ITXComboBoxSkin<?>) combo.getSkin()).getPopupContent();
			TextField search = (TextField) popup.getChildren().get(0);
			Node selectAll = popup.getChildren().get(1);
			ListView<?> list = (ListView<?>) popup.getChildren().get(2);
			// A first click on select-all checks all three items in list order, and the button
			// cell joins them with ", ".
			mouse(selectAll, MouseEvent.MOUSE_CLICKED, 1);
			assertEquals(Arrays.asList("rojo", "verde", "azul"), combo.getCheckedItems());
			assertEquals("rojo, verde, azul", combo.getButtonCell().getText());
			// A second click clears every check.
			mouse(selectAll, MouseEvent.MOUSE_CLICKED, 1);
			assertTrue(combo.getCheckedItems().isEmpty());
			// With "ZU" only "azul" remains, so the filter ignores case.
			search.setText("ZU");
			assertEquals(Arrays.asList("azul"), list.getItems());
			// Select-all now checks only the filtered item, and its checkbox shows selected
			// because every visible item is checked.
			mouse(selectAll, MouseEvent.MOUSE_CLICKED, 1);
			assertEquals(Arrays.asList("azul"), combo.getCheckedItems());
			assertTrue(((CheckBox) ((VBox) popup).lookup(".select-all-box .check-box")).isSelected());
			combo.checkItem("rojo");
			// An item checked later is appended, so the text reads "azul, rojo" rather than
			// following list order.
			assertEquals("azul, rojo", combo.getButtonCell().getText());
		});
	}

	@Test
	void multiComboFieldValidatorReadsTheCheckedItems() throws Exception {
		// Reports an error unless the value is a non-empty list.
		ITXBaseValidator<Object> oneChecked = new ITXBaseValidator<Object>("Elija uno") {
			@Override
			public Validator<Object> getValidator() {
				return (control, value) -> ValidationResult.fromErrorIf(control, getMessage(),
						!(value instanceof List) || ((List<?>) value).isEmpty());
			}
		};
		// Errors are not held back until the first focus, so the field can be judged before it is
		// ever focused.
		oneChecked.setShowErrorAfterFirstTimeFocused(false);
		ITXComboBoxField<String> field = onFx(() -> {
			ITXComboBoxField<String> multi = new ITXComboBoxField<>(true);
			multi.getItems().setAll("a", "b");
			show(new VBox(multi));
			multi.setBaseValidator((BaseValidator) oneChecked);
			return multi;
		});
		// Drains pending FX work before isInvalid is read.
		waitForFx();
		runFx(() -> {
			assertTrue(field.isInvalid());
			// Checking "b" makes the list non-empty, which clears the error.
			field.getField().setCheckedItems(FXCollections.observableArrayList("b"));
		});
		waitForFx();
		runFx(() -> {
			assertFalse(field.isInvalid());
			field.clear();
			assertTrue(field.getCheckedItems().isEmpty());
		});
	}

	@Test
	void multiComboBoxFollowsANewItemsListAndCanBeTurnedOff() throws Exception {
		runFx(() -> {
			ITXComboBox<String> combo = new ITXComboBox<>(FXCollections.observableArrayList("uno"));
			combo.setMultiComboBox(true);
			show(new VBox(combo));
			// The combo must follow a replaced items list, so an item added to the new list can be
			// checked.
			combo.setItems(FXCollections.observableArrayList("dos"));
			combo.getItems().add("tres");
			combo.checkItem("tres");
			assertEquals(Arrays.asList("tres"), combo.getCheckedItems());
			// Errors thrown by listeners reach the handler, so make them fail the test.
			Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> { throw new AssertionError(error); });
			try {
				// Turning multi mode off and then changing the checked list must not make any
				// listener throw; the handler above turns such an error into a failure.
				combo.setMultiComboBox(false);
				combo.getCheckedItems().add("dos");
			} finally {
				Thread.currentThread().setUncaughtExceptionHandler(null);
			}
		});
	}

	/**
	 * A minimal tree node whose name serves as id, name and text, with children copied into an
	 * observable list from the constructor arguments.
	 */
	static final class Zone implements ItemTreeComboBox<Zone> {
		private final String name;
		private final ObservableList<Zone> children;

		Zone(String name, Zone... children) {
			this.name = name;
			this.children = FXCollections.observableArrayList(children);
		}

		@Override
		public ObservableList<Zone> getChildren() {
			return children;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <K> K getId() {
			// Unchecked cast: callers must ask for a String id.
			return (K) name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	void treeComboBoxKeepsTheCheckedLeavesOfItsTree() throws Exception {
		runFx(() -> {
			Zone madrid = new Zone("Madrid");
			Zone toledo = new Zone("Toledo");
			Zone lugo = new Zone("Lugo");
			ITXTreeComboBox<Zone> combo = new ITXTreeComboBox<>(FXCollections.observableArrayList(
					new Zone("Centro", madrid, toledo), lugo));
			show(new VBox(combo));
			combo.show();
			CheckTreeView<Zone> tree = ((ITXTreeComboBoxSkin<Zone>) combo.getSkin()).getCheckTreeView();
			TreeItem<Zone> centro = tree.getRoot().getChildren().get(0);
			// Checks Toledo, the second child of Centro, and then the root-level Lugo, which gives
			// those two values and the text "Toledo, Lugo".
			tree.getCheckModel().check(centro.getChildren().get(1));
			tree.getCheckModel().check(tree.getRoot().getChildren().get(1));
			assertEquals(Arrays.asList(toledo, lugo), combo.getCheckedValue());
			assertEquals("Toledo, Lugo", combo.getButtonCell().getText());
			// Checking through the combo is reflected in the tree's check model.
			combo.checkItem(madrid);
			assertTrue(tree.getCheckModel().isChecked(centro.getChildren().get(0)));
		});
	}

	@Test
	void treeComboBoxPopupShowsTheTreeOfANewTemplate() throws Exception {
		runFx(() -> {
			ITXTreeComboBox<Zone> combo = new ITXTreeComboBox<>(FXCollections.observableArrayList(new Zone("Lugo")));
			show(new VBox(combo));
			combo.show();
			// Showing and hiding first means the template is swapped after the popup has been
			// displayed once.
			combo.hide();
			combo.setTreeViewVisualizationTemplate(new TreeViewVisualizationTemplate<>(new HierarchicalVisualizationDataExtractor<Zone>() {
				@Override
				public String getRepresentation(Zone zone) {
					return zone.getName();
				}

				@Override
				public <K> K getId(Zone zone) {
					return zone.getId();
				}

				@Override
				public List<Zone> getChildren(Zone zone) {
					return zone.getChildren();
				}
			}));
			combo.show();
			CheckTreeView<Zone> tree = ((ITXTreeComboBoxSkin<Zone>) combo.getSkin()).getCheckTreeView();
			// The tree built from the new template must sit in a showing window after the combo
			// reopens.
			assertTrue(tree.getScene() != null && tree.getScene().getWindow().isShowing());
		});
	}

	@SuppressWarnings("deprecation")
	@Test
	void checkBoxCellTogglesOnlyTheItemItShows() throws Exception {
		runFx(() -> {
			CheckBoxTreeItem<Zone> lugo = new CheckBoxTreeItem<>(new Zone("Lugo"));
			TreeItemCellWithCheckBox<Zone> cell = new TreeItemCellWithCheckBox<>(new CheckTreeView<>(lugo));
			// Index 0 is the single row, the root item, so the click checks it.
			cell.updateIndex(0);
			mouse(cell, MouseEvent.MOUSE_CLICKED, 1);
			assertTrue(lugo.isSelected());
			// Index 5 points past the only row, so the click must leave lugo as it is, still
			// selected.
			cell.updateIndex(5);
			mouse(cell, MouseEvent.MOUSE_CLICKED, 1);
			assertTrue(lugo.isSelected());
		});
	}
}
