/*
 * Tests the table control over TableTestSupport's Product beans, whose columns, groups, sort order
 * and typed cells come from the bean annotations. Each test drives one feature on the FX thread:
 * commits from edits, check and date cells, the row expander, the clipboard context menu, key
 * routing to window hot keys, column widths at several window sizes, clearing a sorted value and
 * replacing extensions. In productsTable the rows are read after the initial sort by units:
 * Arandela with 10, Tuerca with 20, then Tornillo.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.texts;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.settle;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.cell;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.editCell;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.productsTable;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.ITXCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control.impl.DateCellEditorControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.cell.factory.ITXCellFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.ExpandableProduct;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.Product;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.ITXTableViewUtils;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.transformation.SortedList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.event.Event;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.scene.control.cell.CheckBoxTableCell;

class ITXTableViewTest {

	@Test
	void columnsGroupsSortAndTypedCellsComeFromTheBeanAnnotations() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();

			// The top-level headers appear in declaration order, and 'Importes' is a group whose
			// two leaf columns are checked next.
			assertEquals("Nombre,Unidades,Importes,Alta,Activo",
					table.getColumns().stream().map(TableColumn::getText).collect(Collectors.joining(",")));
			assertEquals("Precio,Margen", table.getTableColumnById("amounts").getColumns().stream()
					.map(TableColumn::getText).collect(Collectors.joining(",")));
			// The table starts sorted by units, so Arandela, with the fewest at 10, comes first.
			assertEquals("units", table.getSortOrder().get(0).getId());
			assertEquals("Arandela", table.getValue().get(0).getName());

			assertEquals("Arandela", cell(table, 0, "name").getText());
			assertEquals("10", cell(table, 0, "units").getText());
			// Typed cells format their values: an amount with a currency suffix, a percentage, and
			// a day/month/year date.
			assertEquals("0.05 EUR", cell(table, 0, "price").getText());
			assertEquals("40%", cell(table, 0, "rate").getText());
			assertEquals("15/06/2021", cell(table, 0, "date").getText());
			assertTrue(cell(table, 0, "active") instanceof CheckBoxTableCell);
		});
	}

	@Test
	void anEditCommitsIntoTheBean() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();

			// editCell commits '25' through the editor of row 1. Both the bean and the shown cell
			// must then hold 25.
			editCell(table, 1, "units", "25");
			Product edited = table.getValue().get(1);
			assertEquals(25, edited.getUnits());
			assertEquals("25", cell(table, 1, "units").getText());
		});
	}

	@Test
	void aStartOnACellOfARowThatIsNotEditableDoesNotReportTheEditAsStarted() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();
			ITXTableCell<?, ?> cell = (ITXTableCell<?, ?>) cell(table, 1, "units");
			// With the row not editable, startEdit must leave the cell out of edit mode. It must
			// also not set the table's editCellState property to POST_START_EDIT.
			cell.getTableRow().setEditable(false);

			cell.startEdit();
			assertFalse(cell.isEditing());
			assertNotEquals(ITXCell.EDITING_CELL_STATE.POST_START_EDIT, table.getField().getProperties().get("editCellState"));
		});
	}

	@Test
	void aCheckCellShowsTheBeanValueAndAClickWritesItBack() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();

			// The check box is the cell's graphic. Row 1 is Tuerca, whose active flag starts true.
			CheckBox check = (CheckBox) cell(table, 1, "active").getGraphic();
			assertTrue(check.isSelected());
			// The press and release a real click sends must write false back into the bean.
			mouse(check, MouseEvent.MOUSE_PRESSED, 1);
			mouse(check, MouseEvent.MOUSE_RELEASED, 1);
			assertFalse(table.getValue().get(1).getActive());
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	void theDateEditorOpensOnAnEmptyCellAndEnterOrTabCommitsTheTypedDate() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();
			TableColumn<Product, LocalDate> date = (TableColumn<Product, LocalDate>) table.getTableColumnById("date");
			// Installs the date cell factory with a null argument. The date is emptied so the
			// editor opens on an empty cell.
			date.setCellFactory(ITXCellFactory.tableDateCellFactory(null));
			table.getValue().get(0).setDate(null);
			table.layout();

			// Starts the edit through the underlying TableView; applyCss readies the DatePicker
			// graphic so its editor can take text.
			table.getField().edit(0, date);
			table.applyCss();
			TextField editor = ((DatePicker) cell(table, 0, "date").getGraphic()).getEditor();
			// Dates are day/month/year, so 02/01/2022 is 2 January 2022.
			editor.setText("02/01/2022");
			// Enter, pressed and released, commits the typed text into the bean.
			editor.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			editor.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			assertEquals(LocalDate.of(2022, 1, 2), table.getValue().get(0).getDate());

			table.getField().edit(0, date);
			editor = ((DatePicker) cell(table, 0, "date").getGraphic()).getEditor();
			editor.setText("03/01/2022");
			// Tab alone, with no release event, commits as Enter does.
			editor.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, false, false, false));
			assertEquals(LocalDate.of(2022, 1, 3), table.getValue().get(0).getDate());

			// the editor's own converter reads text dates and gives the picked date back as text
			TableColumn<Product, String> name = (TableColumn<Product, String>) table.getTableColumnById("name");
			name.setCellFactory(column -> {
				ITXTableCell<Product, String> textCell = new ITXTableCell<>();
				textCell.setCellEditorControlFactory(DateCellEditorControl::new);
				return textCell;
			});
			// '05/03/2024' reads as 5 March 2024, which the picker must show when the edit opens.
			table.getValue().get(0).setName("05/03/2024");
			table.layout();
			table.getField().edit(0, name);
			DatePicker picker = (DatePicker) cell(table, 0, "name").getGraphic();
			assertEquals(LocalDate.of(2024, 3, 5), picker.getValue());
			editor = picker.getEditor();
			editor.setText("09/03/2024");
			editor.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, false, false, false));
			// The committed text keeps the same day/month/year form.
			assertEquals("09/03/2024", table.getValue().get(0).getName());
		});
	}

	@Test
	void theRowExpanderShowsTheDetailNodeUnderTheRow() throws Exception {
		ITXTableView<ExpandableProduct> table = onFx(() -> {
			ITXTableView<ExpandableProduct> t = new ITXTableView<>(ExpandableProduct.class);
			show(new StackPane(t));
			// The detail node is built per row from that row's features.
			t.setExpandedNode(features -> new Label("Detalle de " + features.getValue().getName()));
			t.setValue(FXCollections.observableArrayList(new ExpandableProduct("Tornillo"), new ExpandableProduct("Tuerca")));
			t.layout();
			// The expander button sits in row 1 (Tuerca) of the default expander column. A width
			// above zero shows it has been laid out before it fires.
			Button expander = (Button) cell(t, 1, ITXTableView.DEFAULT_EXPANDER_COLUMN_ID).lookup(".expander-button");
			assertTrue(expander.getWidth() > 0);
			expander.fire();
			return t;
		});
		// The detail shows up later, so the test polls. Then only the expanded row's detail may be
		// present.
		waitUntil(() -> texts(table).contains("Detalle de Tuerca"));
		runFx(() -> assertFalse(texts(table).contains("Detalle de Tornillo")));
	}

	@Test
	void theClipboardMenuCopiesTheCellTheSelectionAndAllWithHeaders() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();
			// A context-menu request on the name cell of row 2 (Tornillo) marks the cell that
			// 'Copiar celda' copies.
			Event.fireEvent(cell(table, 2, "name"), new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 0, 0, 0, 0, false, null));

			menuItem(table, "Copiar celda").fire();
			assertEquals("Tornillo", Clipboard.getSystemClipboard().getString());

			table.getSelectionModel().select(1);
			menuItem(table, "Copiar").fire();
			// 'Copiar' copies the selected row as tab-separated, formatted cell texts.
			assertEquals("Tuerca\t20\t0.10 EUR\t25%\t31/12/2019\ttrue", Clipboard.getSystemClipboard().getString());

			menuItem(table, "Copiar todo").fire();
			String[] lines = Clipboard.getSystemClipboard().getString().split("\n");
			assertEquals("Nombre\tUnidades\tPrecio\tMargen\tAlta\tActivo", lines[0]);
			assertEquals(4, lines.length);
			assertEquals("Arandela\t10\t0.05 EUR\t40%\t15/06/2021\tfalse", lines[1]);
		});
	}

	@Test
	void ctrlPlusAndMinusOnTheFocusedTableReachTheWindowsHotKeysAndCtrlEndStaysWithTheTable() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();
			List<KeyCode> hotKeys = new ArrayList<>();
			// a key-released handler on the stage, as the desktop windows register their Ctrl+plus and Ctrl+minus hot
			// keys; it notes each Ctrl combination that reaches it
			table.getScene().getWindow().addEventHandler(KeyEvent.KEY_RELEASED, e -> {
				// A KeyCodeCombination with only CONTROL_DOWN matches when Ctrl is the only
				// modifier held.
				if (new KeyCodeCombination(e.getCode(), KeyCombination.CONTROL_DOWN).match(e)) {
					hotKeys.add(e.getCode());
				}
			});
			table.getField().requestFocus();
			for (KeyCode key : new KeyCode[] { KeyCode.PLUS, KeyCode.MINUS, KeyCode.END }) {
				// KeyEvent takes its modifiers in the order shift, control, alt, meta, so only
				// Ctrl is set here.
				Event.fireEvent(table.getField(), new KeyEvent(KeyEvent.KEY_RELEASED, "", "", key, false, true, false, false));
			}
			// Ctrl+plus and Ctrl+minus bubble up to the window. Ctrl+End stays with the table,
			// which moves the focus to the last row, index 2 of three.
			assertEquals(List.of(KeyCode.PLUS, KeyCode.MINUS), hotKeys);
			assertEquals(2, table.getField().getFocusModel().getFocusedIndex());
		});
	}

	@Test
	void aColumnBesideALongValueStaysWholeWhenTheWindowWidensAndNarrows() throws Exception {
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = new ITXTableView<>();
			TableColumn<Product, String> name = new TableColumn<>("Nombre");
			name.setId("name");
			name.setCellValueFactory(features -> features.getValue().nameProperty());
			TableColumn<Product, String> path = new TableColumn<>("Ruta");
			// A second column whose text repeats the name and a slash 200 times, far wider than
			// any window.
			path.setCellValueFactory(features -> new ReadOnlyStringWrapper((features.getValue().getName() + "/").repeat(200)));
			t.getColumns().add(name);
			t.getColumns().add(path);
			t.setValue(TableTestSupport.products());
			show(new StackPane(t));
			return t;
		});
		// At every window width, widened and then narrowed, the name cell's text must read
		// 'Tornillo' with no ellipsis, waiting each time for the relayout.
		for (double width : new double[] { 900, 1280, 960 }) {
			runFx(() -> table.getScene().getWindow().setWidth(width));
			waitUntil(() -> "Tornillo".equals(((Text) cell(table, 0, "name").lookup(".text")).getText()));
		}
	}

	@Test
	void eachTableFillsItsWidthOrScrollsByTheWidthOfItsOwnColumns() throws Exception {
		for (double prefWidth : new double[] { 100, 1000 }) {
			// A new table is built for each preferred width, so the two cases share no state.
			TableColumn<Product, ?> name = onFx(() -> {
				ITXTableView<Product> t = new ITXTableView<>();
				TableColumn<Product, String> nameColumn = new TableColumn<>("Nombre");
				nameColumn.setCellValueFactory(features -> features.getValue().nameProperty());
				nameColumn.setPrefWidth(prefWidth);
				TableColumn<Product, String> other = new TableColumn<>("Otro");
				other.setCellValueFactory(features -> features.getValue().nameProperty());
				other.setPrefWidth(prefWidth);
				t.getColumns().add(nameColumn);
				t.getColumns().add(other);
				t.setValue(TableTestSupport.products());
				show(new StackPane(t));
				return nameColumn;
			});
			settle(50);
			// two narrow columns share the 800 wide window out; two wide ones keep their width and the table scrolls
			assertEquals(prefWidth == 100 ? 400 : 1000, onFx(name::getWidth), 10);
		}
	}

	@Test
	void clearEmptiesATableWhoseValueIsASortedList() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();
			// A SortedList does not accept removals, yet clear must still leave the table's items
			// empty.
			SortedList<Product> sorted = new SortedList<>(TableTestSupport.products());
			// Bound to the table's comparator, so sorting by a header reorders the list.
			sorted.comparatorProperty().bind(table.getField().comparatorProperty());
			table.setValue(sorted);
			table.clear();
			assertTrue(table.getField().getItems().isEmpty());
		});
	}

	@Test
	void percentageWidthsWorkWhenNoColumnIsResizable() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable();
			// Every column that flatColumns returns is made non-resizable. Percentage widths must
			// still switch on.
			ITXTableViewUtils.flatColumns(table.getTableColumns()).forEach(c -> c.setResizable(false));
			table.setColumnWidthByPercentage(true);
			assertTrue(table.getColumnWidthByPercentage());
		});
	}

	@Test
	void replacingTheExtensionsUnlinksTheOldOnes() throws Exception {
		runFx(() -> {
			List<Object> links = new ArrayList<>();
			// The extension records each table it is linked to.
			ITXTableView<Product> table = productsTable(new ITXTableExtension<ITXAbstractTableView>() {
				@Override
				public Node buildExtension() {
					return new Label("extension");
				}

				@Override
				public ITXTableExtensionPosition getPosition() {
					return ITXTableExtensionPosition.TOP_LEFT;
				}

				@Override
				public int getPriority() {
					return 0;
				}

				@Override
				public void setTable(ITXAbstractTableView table) {
					links.add(table);
				}
			});
			// Called after construction, it must first link the table and then unlink with null.
			// The test name reads this as the old extensions being unlinked when they are
			// replaced.
			table.setAllExtensions();
			assertEquals(Arrays.asList(table, null), links);
		});
	}

	/**
	 * The first context-menu item with that text; get() fails the test when there is none.
	 */
	private static MenuItem menuItem(ITXTableView<?> table, String text) {
		return table.getContextMenu().getItems().stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}
}
