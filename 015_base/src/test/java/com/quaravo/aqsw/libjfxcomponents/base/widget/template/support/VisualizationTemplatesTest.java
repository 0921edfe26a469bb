/*
 * Checks the list, tree and table pickers by building each from a small fixed list and driving it
 * with synthetic mouse presses. Each test creates a template through onFx and hands it to show,
 * which adds a delegate that appends "item checked" or "item unchecked" to reported and opens the
 * built node in a stage. press then finds the laid-out row at an index through cell and fires a
 * primary MOUSE_PRESSED at it. The assertions compare reported, the rows' check boxes,
 * getSelection and the selection model indices, and closeStage hides the current stage after every
 * test.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.template.support;

import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderTest.Person;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.beans.SimpleColumnInfo;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The list, tree and table pickers: a press on a row checks it and reports the choice to the delegate.
 */
public class VisualizationTemplatesTest {

	/** Names (a value's text), and "fruta" holding two children in the tree picker; the finder tests use it too. */
	public static final HierarchicalVisualizationDataExtractor<Object> EXTRACTOR = new HierarchicalVisualizationDataExtractor<Object>() {
		// A String shows as itself, and a Person shows as whatever its toString gives; the table
		// test expects "Luis" there.
		@Override
		public String getRepresentation(Object source) {
			return source.toString();
		}

		@SuppressWarnings("unchecked")
		@Override
		public <K> K getId(Object source) {
			// The id is the text as well, so two values with equal text get equal ids.
			return (K) source.toString();
		}

		@Override
		public List<Object> getChildren(Object source) {
			// Only the exact string "fruta" has children, so once it is expanded the tree picker
			// lists fruta, pera, manzana and kiwi, and every other value, a Person included, is a
			// leaf.
			return "fruta".equals(source) ? List.of("pera", "manzana") : List.of();
		}
	};

	/**
	 * The delegate fills it during presses and setSelection calls, and the assertions read it
	 * after waitForFx.
	 */
	private final List<String> reported = new ArrayList<>();

	/**
	 * Set by show and replaced in the test that moves the picker to a new window, so closeStage
	 * hides whichever stage is current.
	 */
	private Stage stage;

	@AfterEach
	void closeStage() throws Exception {
		runFx(() -> {
			// Clears the handler that the filter test installs, so errors from later work are not
			// added to that test's list.
			Thread.currentThread().setUncaughtExceptionHandler(null);
			if (stage != null) {
				stage.hide();
			}
		});
	}

	/** Shows the picker built from the data, its choices reported to this test. */
	private <T> void show(VisualizationTemplate<T> template, List<T> data) throws Exception {
		runFx(() -> {
			// One press on "kiwi" appends "kiwi checked", and a second press on it appends "kiwi
			// unchecked".
			template.addDelegate((item, selected) -> reported.add(item + (selected ? " checked" : " unchecked")));
			stage = ControlTestSupport.show((Parent) template.buildNode(data));
		});
		FxTestSupport.waitForFx();
	}

	/** The row of the picker at the index. */
	private IndexedCell<?> cell(int index) {
		// List cells, tree cells and table rows all carry the indexed-cell style class, so this
		// one lookup serves all three pickers.
		for (Node node : stage.getScene().getRoot().lookupAll(".indexed-cell")) {
			IndexedCell<?> cell = (IndexedCell<?>) node;
			// The virtual flow keeps spare cells that may be hidden or empty while still holding
			// an index, so only a visible cell with an item counts as the row.
			if (cell.getIndex() == index && cell.isVisible() && cell.getItem() != null) {
				return cell;
			}
		}
		// Reached when no laid-out row has the index, for instance past the end of the data.
		throw new IllegalStateException("no row " + index);
	}

	/** Presses the row of the picker at the index, as a click on it does. */
	private void press(int index) throws Exception {
		Thread.sleep(50);
		runFx(() -> {
			IndexedCell<?> cell = cell(index);
			// Position 5,5 on the cell, one click, no modifier keys, primary button down and still
			// since press, with a pick result on the cell, so handlers that check the button or
			// the pick target see an ordinary left press.
			cell.fireEvent(new MouseEvent(cell, cell, MouseEvent.MOUSE_PRESSED, 5, 5, 5, 5, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, true, new PickResult(cell, 5, 5)));
		});
		FxTestSupport.waitForFx();
	}

	@Test
	void listPickerReportsTheCheckedItem() throws Exception {
		// The template is built inside onFx, like every other access to the controls in these
		// tests.
		ListViewVisualizationTemplate<Object> template = onFx(() -> new ListViewVisualizationTemplate<>(EXTRACTOR));
		show(template, List.of("uva", "kiwi", "lima"));

		press(1);
		press(2);
		// The third press hits kiwi again and toggles it off, which gives the third report and
		// leaves only lima ticked.
		press(1);

		assertEquals(List.of("kiwi checked", "lima checked", "kiwi unchecked"), reported);
		assertEquals(List.of(false, false, true), onFx(() -> List.of(cell(0), cell(1), cell(2)).stream()
				.map(cell -> ((CheckBox) cell.lookup(".check-box")).isSelected()).collect(Collectors.toList())));
	}

	@Test
	void listPickerTicksFollowTheItemsThroughAFilterChange() throws Exception {
		ListViewVisualizationTemplate<Object> template = onFx(() -> new ListViewVisualizationTemplate<>(EXTRACTOR));
		show(template, List.of("Ebro", "Navia", "Sil"));
		List<Throwable> fxErrors = new ArrayList<>();
		// Exceptions thrown on the JavaFX thread during the filter changes go into fxErrors, and
		// the assertion below requires the list to stay empty.
		runFx(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> fxErrors.add(error)));

		press(2);
		// The lowercase keyword still keeps "Navia", which is then the only row, so press(0) ticks
		// Navia.
		runFx(() -> template.filter(List.of("navia")));
		press(0);
		// With the keyword empty all three rows come back, and the tick on Sil made before the
		// filter and the tick on Navia made under it must each stay on its own row, hence false,
		// true, true.
		runFx(() -> template.filter(List.of("")));

		assertEquals(List.of(), fxErrors);
		assertEquals(List.of("Sil checked", "Navia checked"), reported);
		assertEquals(List.of(false, true, true), onFx(() -> List.of(cell(0), cell(1), cell(2)).stream()
				.map(cell -> ((CheckBox) cell.lookup(".check-box")).isSelected()).collect(Collectors.toList())));
		// The expected order is Navia then Sil, which is the order of the data, not the order of
		// the presses.
		assertEquals(List.of("Navia", "Sil"), onFx(() -> List.copyOf(template.getSelection())));
	}

	@Test
	void treePickerReportsTheCheckedLeaf() throws Exception {
		TreeViewVisualizationTemplate<Object> template = onFx(() -> new TreeViewVisualizationTemplate<>(EXTRACTOR));
		show(template, List.of("fruta", "kiwi"));
		// Once fruta is expanded the rows are fruta 0, pera 1, manzana 2 and kiwi 3, so press(1)
		// hits pera.
		runFx(() -> template.getTree().getRoot().getChildren().get(0).setExpanded(true));

		press(1);

		assertEquals(List.of("pera checked"), reported);
		// Only the leaf appears in the report and in the selection.
		assertEquals(List.of("pera"), onFx(template::getSelection));
	}

	@Test
	void listPickerClearedWhileFilteredForgetsTheHiddenTicks() throws Exception {
		ListViewVisualizationTemplate<Object> template = onFx(() -> new ListViewVisualizationTemplate<>(EXTRACTOR));
		show(template, List.of("Ebro", "Navia", "Sil"));

		press(2);
		runFx(() -> template.filter(List.of("navia")));
		// Clearing the selection while the filter hides Sil still unticks it and reports "Sil
		// unchecked".
		runFx(() -> template.setSelection(null));
		// After the filter is removed the selection must stay empty, so the hidden tick must not
		// come back.
		runFx(() -> template.filter(List.of("")));

		assertEquals(List.of("Sil checked", "Sil unchecked"), reported);
		assertEquals(List.of(), onFx(() -> List.copyOf(template.getSelection())));
	}

	@Test
	void treePickerUncheckingASecondChildKeepsItsCheckedSiblingSelected() throws Exception {
		TreeViewVisualizationTemplate<Object> template = onFx(() -> new TreeViewVisualizationTemplate<>(EXTRACTOR));
		show(template, List.of("fruta", "kiwi"));
		runFx(() -> template.getTree().getRoot().getChildren().get(0).setExpanded(true));

		// The first press is on fruta and the second on manzana, and afterwards only row 1, pera,
		// may stay selected in the tree's selection model.
		press(0);
		press(2);

		assertEquals(List.of(1), onFx(() -> List.copyOf(template.getTree().getSelectionModel().getSelectedIndices())));
	}

	@Test
	void treePickerRebuiltWhileFilteredHoldsOnlyTheNewTree() throws Exception {
		TreeViewVisualizationTemplate<Object> template = onFx(() -> new TreeViewVisualizationTemplate<>(EXTRACTOR));
		show(template, List.of("fruta", "kiwi"));

		runFx(() -> template.filter(List.of("kiwi")));
		// Changing the mode while the filter shows only kiwi rebuilds the tree, and clearing the
		// filter must then show both root items of the new tree.
		runFx(() -> template.setIndependentMode(false));
		runFx(() -> template.filter(List.of("")));

		assertEquals(List.of("fruta", "kiwi"), onFx(() -> template.getTree().getRoot().getChildren().stream()
				.map(item -> item.getValue().toString()).collect(Collectors.toList())));
	}

	@SuppressWarnings("unchecked")
	@Test
	void tablePickerChecksTheBeanAndReportsIt() throws Exception {
		// A raw cast, because EXTRACTOR is typed for Object while the template wants Person; the
		// unchecked warning is suppressed above.
		TableViewVisualizationTemplate<Person> template = onFx(() -> new TableViewVisualizationTemplate<>((VisualizationDataExtractor) EXTRACTOR));
		template.setSimpleColumns(List.of(new SimpleColumnInfo("Nombre", "name")));
		List<Person> people = List.of(new Person("Ana"), new Person("Luis"));
		show(template, people);

		press(1);

		assertEquals(List.of("Luis checked"), reported);
		// Checking a row also writes the selected flag on the Person bean itself.
		assertEquals(true, people.get(1).getSelected());
		assertEquals(List.of(people.get(1)), onFx(template::getSelection));
		assertEquals(List.of(1), onFx(() -> List.copyOf(template.getTableField().getSelectionModel().getSelectedIndices())));
	}

	@SuppressWarnings("unchecked")
	@Test
	void tablePickerMovedToAnotherWindowFitsAColumnToALaterRowWhenTheFirstRowIsBlank() throws Exception {
		TableViewVisualizationTemplate<Person> template = onFx(() -> new TableViewVisualizationTemplate<>((VisualizationDataExtractor) EXTRACTOR));
		// Both columns read the name property.
		template.setSimpleColumns(List.of(new SimpleColumnInfo("Nombre", "name"), new SimpleColumnInfo("Alias", "name")));
		String longName = "Bartolomé de las Casas y Ribadeneira";
		// The first row's name is blank, so a column fitted to the first row alone would cut the
		// long name in the second row.
		show(template, List.of(new Person(""), new Person(longName)));

		// the picker goes to a window of its own, which measures its columns again
		runFx(() -> {
			Parent picker = stage.getScene().getRoot();
			stage.hide();
			// Gives the old scene a different root, which frees the picker so it can become the
			// root of the new stage's scene.
			stage.getScene().setRoot(new StackPane());
			stage = ControlTestSupport.show(picker);
		});
		// Lets the new window lay out and measure its columns before the text is read.
		FxTestSupport.settle(100);

		// the measured column shows the long name whole, not cut short with an ellipsis
		assertEquals(longName, onFx(() -> {
			// The column at visible leaf index 1, matched against each table cell of row 1.
			TableColumn<?, ?> name = template.getTableField().getVisibleLeafColumns().get(1);
			for (Node node : cell(1).lookupAll(".table-cell")) {
				if (((TableCell<?, ?>) node).getTableColumn() == name) {
					// If the column were too narrow, this text would be the name cut short with an
					// ellipsis, not the whole name.
					return ((Text) node.lookup(".text")).getText();
				}
			}
			// Null makes the assertion fail when row 1 has no cell for that column.
			return null;
		}));
	}
}
