/*
 * Checks each table extension on a live ITXTableView of the sample products, driving it the way a
 * user would: typing into fields, firing buttons and menu items, clicking headers and pressing
 * TAB. Scene work runs on the FX thread through runFx and onFx. The test thread waits with
 * waitUntil for effects that arrive later, such as filtered rows, opened dialogs or finished
 * exports. Small helpers find pop-overs, dialogs, menu items and labels by type or text, and the
 * last two tests use TotalRowBean alone, without a scene. The expected numbers follow from the
 * three sample rows, whose units 30, 10 and 20 show sorted as 10, 20, 30.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.shownTexts;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.texts;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.cell;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.products;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.editCell;
import static com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.productsTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.AxisItem;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.data.support.DefaultBarChartDataGenerator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.chart.pane.ChartsOnDemandContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Configuration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.range.ITXRangeField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.TablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.TableTestSupport.Product;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.ITXTableCell;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.AbstractSelectAllColumnExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.AbstractExportCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.asyncexec.ExportExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.ColumnVisibilityPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.HeaderFilterPopOver;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.component.configuration.TableExtensionConfigurationSaveDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.SubtotalRowConfig;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util.TotalRowBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnOperation;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ExportUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.InsertableRowResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.ITXTreeTableViewTest;

import org.controlsfx.control.PopOver;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.IndexRange;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;
import javafx.util.Callback;

public class TableExtensionsTest {

	@Test
	void theFilterBoxKeepsTheRowsWhoseChosenColumnsHoldTheTextAndHighlightsIt() throws Exception {
		DefaultFilterITXTableExtension<Product> filter = new DefaultFilterITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> {
			// Only the name column is searched. The text TU, matched without regard to case, keeps
			// Tuerca alone, and later 10 matches no row even though Arandela has 10 units.
			filter.setSearchableColumns(Arrays.asList(new ColumnInfo("name", "Nombre")));
			filter.setHighlightSearch(true);
			ITXTableView<Product> t = productsTable(filter);
			filter.getFilterField().setText("TU");
			return t;
		});
		// The filtered rows land after the text change, so the test polls instead of asserting at
		// once.
		waitUntil(() -> table.getField().getItems().size() == 1);
		// Row 0 of the filtered view is the single match, and its name cell is expected to be
		// marked as a highlight.
		waitUntil(() -> ((ITXTableCell<?, ?>) cell(table, 0, "name")).isHighlight());
		runFx(() -> {
			assertEquals("Tuerca", table.getField().getItems().get(0).getName());
			filter.getFilterField().setText("10");
		});
		waitUntil(() -> table.getField().getItems().isEmpty());
	}

	@Test
	void theHeaderFilterKeepsTheChosenDistinctValuesAndARange() throws Exception {
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = productsTable(new DefaultHeaderFilterITXTableExtension<Product>());
			// All three rows offer distinct units values. Keeping those under 30 leaves Arandela
			// (10) and Tuerca (20).
			HeaderFilterPopOver<Product, ?, ?, ?> units = openHeaderFilter(t, "units");
			assertEquals(3, units.getData().size());
			units.selectItems(units.getData().stream().filter(p -> p.getUnits() < 30).collect(Collectors.toList()));
			accept(units);
			return t;
		});
		waitUntil(() -> table.getField().getItems().size() == 2);
		runFx(() -> {
			HeaderFilterPopOver<Product, ?, ?, ?> rate = openHeaderFilter(table, "rate");
			// Advanced filtering adds the range field that the next step looks up by type.
			rate.getContentPane().setEnableAdvancedFiltering(true);
			ITXRangeField<?> range = (ITXRangeField<?>) rate.getContentPane().lookupAll("*").stream().filter(ITXRangeField.class::isInstance).findFirst().get();
			((ITXTypedInputField<Number>) range.getInitField()).setValue(30.0);
			range.getEndField().getField().setText("50");
			accept(rate);
		});
		waitUntil(() -> table.getField().getItems().size() == 1);
		runFx(() -> assertEquals("Arandela", table.getField().getItems().get(0).getName()));
	}

	/** Right-clicks the header of the column and returns the pop-over it opens (FX thread). */
	@SuppressWarnings("unchecked")
	private static HeaderFilterPopOver<Product, ?, ?, ?> openHeaderFilter(ITXTableView<Product> table, String columnId) {
		// A secondary-button click on the header opens the pop-over as its own window, so it is
		// found among the showing windows rather than in the table's scene.
		Node header = ITXTreeTableViewTest.header(table, columnId);
		Event.fireEvent(header, ITXTreeTableViewTest.click(header, MouseEvent.MOUSE_CLICKED, MouseButton.SECONDARY, false));
		return (HeaderFilterPopOver<Product, ?, ?, ?>) Window.getWindows().stream()
				.filter(w -> w instanceof HeaderFilterPopOver && w.isShowing()).findFirst().get();
	}

	/** Presses the accept button of the pop-over. */
	private static void accept(PopOver popOver) {
		// Finds the Aceptar button anywhere in the pop-over's content and fires it. If no such
		// button exists, get throws and the test fails.
		popOver.getContentNode().lookupAll("*").stream().filter(b -> b instanceof Button && "Aceptar".equals(((Button) b).getText()))
				.map(b -> (Button) b).findFirst().get().fire();
	}

	@Test
	void exportToExcelAndToPdfRunsTheApplicationTaskOnTheFileWithStartAndEndNotifications() throws Exception {
		DefaultExportITXTableExtension export = new DefaultExportITXTableExtension();
		CompletableFuture<ExportResult> excel = new CompletableFuture<>();
		CompletableFuture<ExportResult> pdf = new CompletableFuture<>();
		runFx(() -> {
			export.setFileName("productos");
			// The task writes the names of the table's rows joined by commas, so the file content
			// shows which rows were exported and in what order.
			export.setExportCallableTask(new AbstractExportCallableTask() {
				@Override
				protected void doExport(FileOutputStream out, ITXTableView table, ExportOptions options) {
					new PrintStream(out).print(((List<Product>) table.getValue()).stream().map(Product::getName).collect(Collectors.joining(",")));
				}
			});
			productsTable(export);
			// The control completes the future when the export finishes, which lets the test
			// thread wait on it.
			export.setExportExecutionStateControl(exportedTo(excel));
			// Fires the Excel menu item by its text. The test then waits up to ten seconds on the
			// future.
			menuItem(export.getExtButton().getItems(), "Exportar a Excel y enviar por correo").fire();
		});
		ExportResult excelResult = excel.get(10, TimeUnit.SECONDS);
		// The file name is the configured base name plus .xlsx. The content follows units order
		// 10, 20, 30: Arandela, Tuerca, Tornillo.
		assertEquals("productos.xlsx", excelResult.getFile().getName());
		assertEquals("Arandela,Tuerca,Tornillo", new String(Files.readAllBytes(excelResult.getFile().toPath()), StandardCharsets.UTF_8));
		// The start and end notifications both have to have been shown.
		waitUntil(() -> shownTexts().containsAll(Arrays.asList("Exportando datos...", "Exportación de datos finalizada")));

		runFx(() -> {
			// A new future is used for the second export, because a CompletableFuture completes
			// only once.
			export.setExportExecutionStateControl(exportedTo(pdf));
			menuItem(export.getExtButton().getItems(), "Exportar a PDF e imprimir").fire();
		});
		ExportResult pdfResult = pdf.get(10, TimeUnit.SECONDS);
		// The PDF item reports the PRINT export type. Only a non-empty file is checked, not its
		// content.
		assertEquals(ExportUtils.ExportType.PRINT, pdfResult.getExportType());
		assertEquals("productos.pdf", pdfResult.getFile().getName());
		assertTrue(pdfResult.getFile().length() > 0);
	}

	/** A state control that completes the future with the result of the export. */
	public static ExportExecutionStateControl<ExportResult> exportedTo(CompletableFuture<ExportResult> future) {
		// The file and option callbacks do nothing. Success completes the future with the result,
		// and failure completes it exceptionally, so get then throws an ExecutionException
		// wrapping the error.
		return new ExportExecutionStateControl<ExportResult>() {
			@Override
			public void setExportFile(File exportFile) {
			}

			@Override
			public void setExportOptions(ExportOptions exportOptions) {
			}

			@Override
			public void onSucceeded(WorkerStateEvent event, ExportResult result) {
				future.complete(result);
			}

			@Override
			public void onFailed(WorkerStateEvent event, Throwable exception) {
				future.completeExceptionally(exception);
			}
		};
	}

	private static MenuItem menuItem(List<MenuItem> items, String text) {
		// Matches the exact text. If no item has it, get throws and the test fails.
		return items.stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}

	@Test
	void paginationShowsThePageTheFactoryGives() throws Exception {
		// Five rows named A to E. At two per page they make the pages A-B, C-D and E.
		List<Product> all = Arrays.asList(new Product("A", 1, "1", 1, null, true), new Product("B", 2, "1", 1, null, true),
				new Product("C", 3, "1", 1, null, true), new Product("D", 4, "1", 1, null, true), new Product("E", 5, "1", 1, null, true));
		DefaultPaginationITXTableExtension<Product, TablePaginationRequest<Product, Product, TableColumn<Product, ?>>, PaginationResult<ObservableList<Product>>> pagination = new DefaultPaginationITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = productsTable(pagination);
			// The factory answers each request with the total row count, the index of the first
			// row and the slice of rows the range names.
			pagination.setPageFactory(request -> {
				IndexRange rows = request.getRowsRange();
				return new PaginationResult<>(all.size(), rows.getStart(),
						FXCollections.observableArrayList(all.subList(rows.getStart(), Math.min(rows.getEnd() + 1, all.size()))));
			});
			pagination.setRowsPerPage(2);
			return t;
		});
		// The first page arrives only after the factory is set, so the test waits for row A.
		waitUntil(() -> "A".equals(table.getValue().get(0).getName()));
		// Pages count from 1 here: page 3 holds only the fifth row, E, and is reported as the last
		// page.
		runFx(() -> pagination.setCurrentPage(3));
		waitUntil(() -> table.getValue().size() == 1);
		runFx(() -> {
			assertEquals("E", table.getValue().get(0).getName());
			assertEquals(3, pagination.getLastPage());
		});
	}

	@Test
	void theTotalRowSumsTheAnnotatedColumnsUnderTheTableAndFollowsEditsAndNewRows() throws Exception {
		runFx(() -> {
			DefaultTotalRowITXTableExtension<Product> totals = new DefaultTotalRowITXTableExtension<>();
			// The total row puts Total in its name cell. A subtotal row labelled Activos sums only
			// the rows whose active flag is true.
			totals.setTotalRowLabel(new TotalRowBean.TotalRowLabelBean("name", "Total"));
			totals.setSubTotalRowConfigs(Arrays.asList(new SubtotalRowConfig<Product>(Product::getActive, new TotalRowBean.TotalRowLabelBean("name", "Activos"))));
			ITXTableView<Product> table = productsTable(totals);
			ITXTableView<?> totalTable = totals.getTotalRowTable();
			// Layout creates the total table's cells so that cell can find them.
			totalTable.layout();
			// The subtotal row comes first: the active rows Tornillo (30) and Tuerca (20) give 50.
			// The total row below sums 60 units and takes the largest rate, 40. Values show as
			// doubles, for example 50.0.
			assertEquals("Activos", cell(totalTable, 0, "name").getText());
			assertEquals("50.0", cell(totalTable, 0, "units").getText());
			assertEquals("Total", cell(totalTable, 1, "name").getText());
			assertEquals("60.0", cell(totalTable, 1, "units").getText());
			assertEquals("40.0", cell(totalTable, 1, "rate").getText());

			// Row 0 of the sorted view is Arandela, so its 10 units become 15 and the total goes
			// from 60 to 65.
			editCell(table, 0, "units", "15");
			totalTable.layout();
			assertEquals("65.0", cell(totalTable, 1, "units").getText());

			// Adding a row with 100 units and rate 70 moves the total to 165 and the maximum rate
			// to 70.
			table.addItem(new Product("Clavo", 100, "0.01", 70, null, false));
			totalTable.layout();
			assertEquals("165.0", cell(totalTable, 1, "units").getText());
			assertEquals("70.0", cell(totalTable, 1, "rate").getText());
		});
	}

	@Test
	void lockingAColumnMovesItAndTheColumnsOnItsLeftToTheLockedTableWithOneSelection() throws Exception {
		DefaultLockableITXTableExtension<Product> lock = new DefaultLockableITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> productsTable(lock));
		runFx(() -> {
			// Locking units moves it and every column on its left (here name) into the locked
			// table. The rest (amounts, date and active) stay in the inner table.
			lock.setLockedColumn("units");
			assertTrue(lock.isLocked());
			assertEquals("name,units", ids(lock.getInnerLockableTable().getColumns()));
			assertEquals("amounts,date,active", ids(lock.getInnerTable().getColumns()));
			// Selecting row 1 in the table is mirrored by the locked table's selection model.
			table.getSelectionModel().select(1);
			assertEquals(1, lock.getInnerLockableTable().getSelectionModel().getSelectedIndex());

			// Null unlocks the table and puts all columns back in the inner table in their
			// original order.
			lock.setLockedColumn(null);
			assertFalse(lock.isLocked());
			assertEquals("name,units,amounts,date,active", ids(lock.getInnerTable().getColumns()));
		});
	}

	private static String ids(List<? extends TableColumn<?, ?>> columns) {
		// Joins the column ids with commas, keeping their order, so whole layouts compare as one
		// string.
		return columns.stream().map(TableColumn::getId).collect(Collectors.joining(","));
	}

	@Test
	void theInsertableRowAddsTheItemTheApplicationAcceptsAfterTabThroughItsColumns() throws Exception {
		List<Product> inserted = new ArrayList<>();
		// The callback records each row it receives and accepts it unchanged.
		DefaultInsertableRowITXTableExtension<Product> insertable = insertable(item -> {
			inserted.add(item);
			return new InsertableRowResult<>(true, item, null);
		});
		ITXTableView<Product> table = onFx(() -> productsTable(insertable));
		runFx(() -> {
			// Row 3 is the insertable row below the three products. Selecting and editing its name
			// cell opens the editor that typeAndTab casts.
			table.getSelectionModel().clearAndSelect(3, table.getTableColumnById("name"));
			table.getField().edit(3, table.getTableColumnById("name"));
			typeAndTab(table, 3, "name", "Clavo");
		});
		// TAB moves editing to units, whose editor opens later, so the test waits for it.
		waitUntil(() -> cell(table, 3, "units").getGraphic() instanceof TextField);
		runFx(() -> typeAndTab(table, 3, "units", "5"));
		// After the last insertable column, the row goes to the callback. Acceptance leaves five
		// rows: the three products, the new row at index 3 and a fresh empty insertable row at
		// index 4, whose name is null.
		waitUntil(() -> table.getField().getItems().size() == 5);
		runFx(() -> {
			assertEquals("Clavo", inserted.get(0).getName());
			assertEquals(inserted.get(0), table.getField().getItems().get(3));
			assertEquals(null, table.getField().getItems().get(4).getName());
		});
	}

	@Test
	void anInsertableRowKeepsTheEditorOnAValueItsColumnRejectsAndDoesNotInsertARowTheApplicationRefuses() throws Exception {
		// The callback refuses every row with a message, so nothing can be inserted.
		DefaultInsertableRowITXTableExtension<Product> insertable = insertable(item -> new InsertableRowResult<>(false, null, "Producto duplicado"));
		ITXTableView<Product> table = onFx(() -> productsTable(insertable));
		runFx(() -> {
			table.getSelectionModel().clearAndSelect(3, table.getTableColumnById("name"));
			table.getField().edit(3, table.getTableColumnById("name"));
			// An empty name fails the name check and its message is shown. The editor stays on the
			// name cell, so Clavo can be typed there next.
			typeAndTab(table, 3, "name", "");
		});
		waitUntil(() -> shownTexts().contains("El nombre es obligatorio"));
		runFx(() -> typeAndTab(table, 3, "name", "Clavo"));
		waitUntil(() -> cell(table, 3, "units").getGraphic() instanceof TextField);
		// Units of 0 fail the positive check in the same way. With 5 the row passes, reaches the
		// callback, and the refusal message is shown.
		runFx(() -> typeAndTab(table, 3, "units", "0"));
		waitUntil(() -> shownTexts().contains("Las unidades deben ser positivas"));
		runFx(() -> typeAndTab(table, 3, "units", "5"));
		waitUntil(() -> shownTexts().contains("Producto duplicado"));
		runFx(() -> {
			// Still four rows: the three products and the insertable row.
			assertEquals(4, table.getField().getItems().size());
			// Closes the message windows by hiding every window whose scene root is a DialogPane.
			Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof DialogPane).collect(Collectors.toList()).forEach(Window::hide);
		});
	}

	/** An insertable row over name and units whose rows go to the application's callback. */
	private static DefaultInsertableRowITXTableExtension<Product> insertable(Callback<Product, InsertableRowResult<Product>> callback) {
		DefaultInsertableRowITXTableExtension<Product> insertable = new DefaultInsertableRowITXTableExtension<>();
		// Each column pairs a check on the row with the message shown when that check fails. The
		// name must be present and not empty; units must be present and above zero.
		insertable.getInsertableColumns().setAll(
				new InsertableColumn<Product>("name", p -> p.getName() != null && !p.getName().isEmpty(), "El nombre es obligatorio"),
				new InsertableColumn<Product>("units", p -> p.getUnits() != null && p.getUnits() > 0, "Las unidades deben ser positivas"));
		insertable.setInsertedRowCallback(callback);
		return insertable;
	}

	/** Types the text into the open editor of the cell and presses TAB on it (FX thread). */
	private static void typeAndTab(ITXTableView<Product> table, int row, String columnId, String text) {
		// The cast requires the cell to be editing with a TextField as its editor. TAB is sent as
		// a KEY_PRESSED event on that editor.
		TextField editor = (TextField) cell(table, row, columnId).getGraphic();
		editor.setText(text);
		Event.fireEvent(editor, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, false, false, false));
	}

	@Test
	void theRecordCountShowsTheRowsAndTheSelectedRows() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable(new DefaultRecordNumberITXTableExtension<Product>());
			// The two digit labels read total rows first, then selected rows.
			assertEquals(Arrays.asList("3", "0"), digits(table));
			// Multiple selection is needed to hold two selected rows. Selecting rows 0 and 2 and
			// then adding a row gives 4 and 2.
			table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			table.getSelectionModel().selectIndices(0, 2);
			table.addItem(new Product("Clavo", 1, "1", 1, null, true));
			assertEquals(Arrays.asList("4", "2"), digits(table));
		});
	}

	@Test
	void theRecordCountFollowsANewValueAndNotTheOldOne() throws Exception {
		runFx(() -> {
			ITXTableView<Product> table = productsTable(new DefaultRecordNumberITXTableExtension<Product>());
			ObservableList<Product> old = table.getValue();
			// Once a new value is set, removing a row from the replaced list must not change the
			// count, which stays 1 for the new list.
			table.setValue(FXCollections.observableArrayList(new Product("Clavo", 1, "1", 1, null, true)));
			old.remove(0);
			assertEquals("1", digits(table).get(0));
		});
	}

	private static List<String> digits(ITXTableView<?> table) {
		// Reads the digit labels in scene order, which the asserts take as total first, then
		// selected.
		return table.lookupAll(".total-records-digit-label").stream().map(l -> ((Label) l).getText()).collect(Collectors.toList());
	}

	@Test
	void theSelectAllColumnSelectsEveryRowFromItsHeaderAndEachRowFromItsCheck() throws Exception {
		runFx(() -> {
			DefaultSelectAllColumnTableExtension<Product> selectAll = new DefaultSelectAllColumnTableExtension<>();
			ITXTableView<Product> table = productsTable(selectAll);
			// Firing the header check box selects all three rows.
			selectAll.getSelectAllCheckBox().fire();
			assertEquals(3, table.getSelectionModel().getSelectedItems().size());

			((CheckBox) cell(table, 1, AbstractSelectAllColumnExtension.SELECT_ALL_COLUMN_ID).getGraphic()).fire();
			assertEquals(Arrays.asList(0, 2), table.getSelectionModel().getSelectedIndices());
			assertTrue(selectAll.getSelectAllCheckBox().isIndeterminate());
		});
	}

	@Test
	void aRowCheckStateTheCellsDropIsFreedWhileAHeldOneFollowsTheSelection() throws Exception {
		DefaultSelectAllColumnTableExtension<Product> selectAll = new DefaultSelectAllColumnTableExtension<>();
		ITXTableView<Product> table = onFx(() -> productsTable(selectAll));
		// the cells of the check column call this on every update and drop the state they showed before
		Callback<Integer, ObservableValue<Boolean>> state = onFx(() -> ((CheckBoxTableCell<?, ?>) cell(table, 0, AbstractSelectAllColumnExtension.SELECT_ALL_COLUMN_ID)).getSelectedStateCallback());
		// Only a weak reference keeps the state for row 1, so it can be collected, while the state
		// for row 2 is held strongly.
		WeakReference<ObservableValue<Boolean>> dropped = new WeakReference<>(onFx(() -> state.call(1)));
		ObservableValue<Boolean> held = onFx(() -> state.call(2));

		// Asks for garbage collection up to 20 times, 50 ms apart, and stops as soon as the
		// dropped state is gone.
		for (int i = 0; i < 20 && dropped.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		// Selecting row 2 after the collection checks that the held state still follows the
		// selection and reads true.
		runFx(() -> table.getSelectionModel().select(2));

		assertNull(dropped.get());
		assertTrue(onFx(held::getValue));
	}

	@Test
	void selectAllWithACallbackSelectsOnlyTheRowsItAccepts() throws Exception {
		runFx(() -> {
			DefaultSelectAllColumnTableExtension<Product> selectAll = new DefaultSelectAllColumnTableExtension<>();
			ITXTableView<Product> table = productsTable(selectAll);
			// The callback gets each row index, and only accepted indices are selected: index != 0
			// selects rows 1 and 2.
			selectAll.selectAllWithThisCallback(index -> index != 0);
			assertEquals(Arrays.asList(1, 2), table.getSelectionModel().getSelectedIndices());
		});
	}

	@Test
	void theColumnVisibilityPopOverHidesTheColumnsTheUserUnchecks() throws Exception {
		DefaultColumnVisibilityITXTableExtension<ITXTableView<Product>> visibility = new DefaultColumnVisibilityITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = productsTable(visibility);
			assertNotNull(visibility.getExtensionButton().getGraphic());
			// The extension button opens the pop-over. Deselecting everything and then selecting
			// four columns leaves date and active unchecked.
			visibility.getExtensionButton().fire();
			ColumnVisibilityPopOver popOver = visibility.getExtensionPopOver();
			popOver.getPopOverContent().onDeselectAll();
			popOver.selectItems(Arrays.asList(new ColumnInfo("name"), new ColumnInfo("units"), new ColumnInfo("price"), new ColumnInfo("rate")));
			accept(popOver);
			return t;
		});
		// Hiding applies after accept. Price and rate are listed as leaf columns even though they
		// sit under amounts.
		waitUntil(() -> !table.getTableColumnById("date").isVisible());
		runFx(() -> assertEquals("name,units,price,rate", ids(table.getVisibleTableColumns())));
	}

	@Test
	void clearFiltersEmptiesTheFilterBoxTheHeaderFiltersAndTheSort() throws Exception {
		DefaultFilterITXTableExtension<Product> filter = new DefaultFilterITXTableExtension<>();
		DefaultHeaderFilterITXTableExtension<Product> headerFilter = new DefaultHeaderFilterITXTableExtension<>();
		DefaultClearTableFiltersITXTableExtension<ITXTableView<Product>> clear = new DefaultClearTableFiltersITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = productsTable(filter, headerFilter, clear);
			// The box filter on a and a header filter on active are set before clearing, and
			// together they leave one row.
			filter.getFilterField().setText("a");
			headerFilter.handlerHeaderFilterAction(t.getTableColumnById("active"), Arrays.asList(t.getValue().get(0)));
			return t;
		});
		waitUntil(() -> table.getField().getItems().size() == 1);
		runFx(() -> {
			assertNotNull(clear.getExtensionButton().getGraphic());
			// Clearing empties the filter text, ends header filtering and empties the sort order,
			// after which all three rows come back.
			clear.getExtensionButton().fire();
			assertEquals("", filter.getFilterField().getText());
			assertFalse(headerFilter.isFiltering());
			assertTrue(table.getSortOrder().isEmpty());
		});
		waitUntil(() -> table.getField().getItems().size() == 3);
	}

	@Test
	void theHelpPopOverListsTheHelpOfEachExtensionOfTheTable() throws Exception {
		runFx(() -> {
			DefaultHelpITXTableExtension help = new DefaultHelpITXTableExtension();
			// The help pop-over lists entries for the other extensions installed on the table,
			// here the filter and the record count.
			productsTable(help, new DefaultFilterITXTableExtension<Product>(), new DefaultRecordNumberITXTableExtension<Product>());
			assertNotNull(help.getExtensionButton().getGraphic());
			help.getExtensionButton().fire();
			// The collected texts serve as the failure message, so a failing check shows what the
			// pop-over held.
			List<String> texts = texts(help.getExtensionPopOver().getContentNode());
			assertTrue(texts.containsAll(Arrays.asList("Funciones disponibles en esta tabla:", "Filtro",
					"Filtra las filas que contienen el texto escrito en las columnas elegidas.", "Número de registros")), texts.toString());
		});
	}

	@Test
	void theChartsButtonOpensADialogWithTheTableDataThatChartsIt() throws Exception {
		DefaultChartsOnDemandITXTableExtension charts = new DefaultChartsOnDemandITXTableExtension();
		onFx(() -> productsTable(charts));
		assertEquals("Nuevo gráfico", charts.getExtButton().getTooltip().getText());
		// The action is posted with Platform.runLater, which returns at once, and the dialog
		// window is then polled for. This way the test thread never waits on the action itself.
		Platform.runLater(() -> charts.getExtButton().fire());
		waitUntil(() -> chartsDialog() != null);
		runFx(() -> {
			ChartsOnDemandContent content = (ChartsOnDemandContent) chartsDialog().getScene().getRoot();
			AxisItem name = new AxisItem("name", "Nombre");
			// The units column data come in the table's sorted order, 10, 20, 30, and are typed as
			// numbers.
			AxisItem units = content.getTable().keySet().stream().filter(a -> "units".equals(a.getId())).findFirst().get();
			assertEquals(Arrays.asList(10, 20, 30), content.getTable().get(units));
			assertEquals(AxisItem.DataType.NUMBER, units.getDataType());
			DefaultBarChartDataGenerator bars = new DefaultBarChartDataGenerator();
			bars.setColX(name);
			bars.setColsY(Arrays.asList(units));
			// Names on the X axis against units on the Y axis give one series with three points.
			assertTrue(content.updateChart(bars));
			XYChart<?, ?> chart = (XYChart<?, ?>) content.getChartContainerPane().getCharts().get(0);
			assertEquals(3, chart.getData().get(0).getData().size());
			// Hides the dialog so its window does not stay open after the test.
			chartsDialog().hide();
		});
	}

	private static Window chartsDialog() {
		return Window.getWindows().stream().filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof ChartsOnDemandContent)
				.findFirst().orElse(null);
	}

	@Test
	void aTableConfigurationIsSavedToTheProviderAndAppliedBack() throws Exception {
		// A CopyOnWriteArrayList, because the provider writes to it while the test thread reads it
		// during polling.
		List<Configuration<UUID>> stored = new CopyOnWriteArrayList<>();
		DefaultSaveTableConfigurationITXTableExtension<ITXTableView<Product>> save = new DefaultSaveTableConfigurationITXTableExtension<>();
		save.registerExtensionConfigurationProvider(new TableExtensionConfigurationProvider() {
			@Override
			public List<Configuration<UUID>> load() {
				// Returns a copy, so changes to the returned list leave the store as it is.
				return new ArrayList<>(stored);
			}

			@Override
			public List<UUID> save(List<Configuration<UUID>> configurations) {
				stored.addAll(configurations);
				// Answers with the ids of the saved configurations, in the same order.
				return configurations.stream().map(Configuration::getId).collect(Collectors.toList());
			}

			@Override
			public void update(List<Configuration<UUID>> configurations) {
			}

			@Override
			public void delete(List<Configuration<UUID>> configurations) {
				stored.removeAll(configurations);
			}
		});
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = productsTable(new DefaultColumnVisibilityITXTableExtension<ITXTableView<Product>>(), save);
			// The hidden date column is the state the saved configuration captures.
			t.getTableColumnById("date").setVisible(false);
			return t;
		});
		// Posted with runLater as for the charts dialog, after which the save dialog is polled
		// for.
		Platform.runLater(() -> menuItem(save.getExtensionButton().getItems(), "Guardar como...").fire());
		waitUntil(() -> dialog(TableExtensionConfigurationSaveDialogContent.class) != null);
		runFx(() -> {
			// Names the configuration and saves it through controls found by their ids.
			Parent content = dialog(TableExtensionConfigurationSaveDialogContent.class).getScene().getRoot();
			((ITXTextField) content.lookup("#configuration-name")).setValue("Sin fecha");
			((Button) content.lookup("#save-button")).fire();
		});
		// Waits both for the store to hold one configuration and for the dialog to close.
		waitUntil(() -> stored.size() == 1 && dialog(TableExtensionConfigurationSaveDialogContent.class) == null);
		assertEquals("Sin fecha", stored.get(0).getName());

		// Showing date again makes the apply step observable, because applying the saved
		// configuration has to hide it once more.
		runFx(() -> table.getTableColumnById("date").setVisible(true));
		Platform.runLater(() -> menuItem(save.getExtensionButton().getItems(), "Aplicar").fire());
		waitUntil(() -> dialog(TableExtensionConfigurationDialogContent.class) != null);
		runFx(() -> {
			// Selects the first stored configuration in the dialog's table and applies it.
			Parent content = dialog(TableExtensionConfigurationDialogContent.class).getScene().getRoot();
			((ITXTableView<?>) content.lookup("ITXTableView")).getSelectionModel().select(0);
			((Button) content.lookup("#apply-button")).fire();
		});
		waitUntil(() -> !table.getTableColumnById("date").isVisible());
	}

	private static Window dialog(Class<?> contentType) {
		// Returns the first window whose scene root is of the given type, or null if there is
		// none. Windows without a scene are skipped.
		return Window.getWindows().stream().filter(w -> w.getScene() != null && contentType.isInstance(w.getScene().getRoot()))
				.findFirst().orElse(null);
	}

	@Test
	void theFilterTextMatchesTheValueOrItsRenderedTextByCaseOrPatternAndAndsWithTheHeaderFilter() throws Exception {
		DefaultFilterITXTableExtension<Product> filter = new DefaultFilterITXTableExtension<>();
		DefaultHeaderFilterITXTableExtension<Product> headerFilter = new DefaultHeaderFilterITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = productsTable(filter, headerFilter);
			// Prices render with the EUR symbol, so when case is ignored, eur matches all three
			// rows.
			filter.getFilterField().setText("eur");
			return t;
		});
		// Three rows is also the unfiltered count, so the wait also checks that the typed text has
		// reached the filter.
		waitUntil(() -> filter.getFilterField().getText().equals(filter.getFilterText()) && table.getField().getItems().size() == 3);
		runFx(() -> {
			// With case distinguished, eur no longer matches EUR and no row is left.
			filter.setDistinguishUpperCase(true);
			assertEquals(0, table.getField().getItems().size());
			// In pattern mode, still case-sensitive, T.*o matches Tornillo only.
			filter.setPatternMode(true);
			filter.getFilterField().setText("T.*o");
		});
		waitUntil(() -> names(table).equals(Arrays.asList("Tornillo")));
		runFx(() -> {
			filter.setPatternMode(false);
			filter.setDistinguishUpperCase(false);
			filter.getFilterField().setText("a");
			// The header filter on active keeps the values found in the active source rows.
			// Combined with the text a by logical AND, only Tuerca passes both.
			headerFilter.handlerHeaderFilterAction(table.getTableColumnById("active"), table.getSourceValue(table.getValue()).filtered(Product::getActive));
		});
		waitUntil(() -> names(table).equals(Arrays.asList("Tuerca")));
	}

	@Test
	void aPatternFilterIgnoresCaseUnlessAsked() throws Exception {
		DefaultFilterITXTableExtension<Product> filter = new DefaultFilterITXTableExtension<>();
		ITXTableView<Product> table = onFx(() -> {
			ITXTableView<Product> t = productsTable(filter);
			filter.setPatternMode(true);
			// Case is ignored in pattern mode too unless asked for, so T.*O still finds Tornillo.
			filter.getFilterField().setText("T.*O");
			return t;
		});
		waitUntil(() -> names(table).equals(Arrays.asList("Tornillo")));
	}

	@Test
	void aSavedSortOrderIsAppliedBackInItsPriority() throws Exception {
		DefaultColumnVisibilityITXTableExtension<ITXTableView<Product>> visibility = new DefaultColumnVisibilityITXTableExtension<>();
		runFx(() -> {
			ITXTableView<Product> table = productsTable(visibility);
			// The sort is by date first, then units. The configuration values capture that order,
			// and restoring them after clearing brings back the same priority.
			table.getSortOrder().setAll(Arrays.asList(table.getTableColumnById("date"), table.getTableColumnById("units")));
			Map<String, Object> saved = visibility.getExtensionConfigurationValues();
			table.getSortOrder().clear();
			visibility.setExtensionConfigurationValues(saved);
			assertEquals("date,units", ids(table.getSortOrder()));
		});
	}

	private static List<String> names(ITXTableView<Product> table) {
		// Names of the rows the view currently shows, in view order.
		return table.getField().getItems().stream().map(Product::getName).collect(Collectors.toList());
	}

	@Test
	void theTotalOperationsFollowTheRowsAndCountNonNumbersAsZero() {
		TotalRowBean<Product> total = new TotalRowBean<>();
		// The bean totals the units of the three sample rows: 30, 10 and 20.
		total.setItems(products());
		total.setPropertyName("units");
		// SUM 60, AVG 20, MIN 10 and MAX 30 come back as doubles, while COUNT comes back as the
		// long 3.
		Map<ColumnOperation, Number> expected = Map.of(ColumnOperation.SUM, 60.0, ColumnOperation.AVG, 20.0,
				ColumnOperation.MIN, 10.0, ColumnOperation.MAX, 30.0, ColumnOperation.COUNT, 3L);
		expected.forEach((operation, value) -> {
			total.setOperation(operation);
			total.calculateTotal();
			assertEquals(value, total.totalProperty().get(), operation.name());
		});
		total.setOperation(ColumnOperation.MAX);
		total.calculateTotal();
		// With no new calculateTotal, adding a row with 40 units raises the maximum from 30 to 40,
		// so the bean follows changes to its list.
		total.getItems().add(new Product("Clavo", 40, "1", 1, null, true));
		assertEquals(40.0, total.totalProperty().get());

		total.setOperation(ColumnOperation.SUM);
		// The name column holds strings, which count as zero, so the sum is 0.0.
		total.setPropertyName("name");
		total.calculateTotal();
		assertEquals(0.0, total.totalProperty().get());
	}

	@Test
	void aTotalWithNoOperationIsZero() {
		TotalRowBean<Product> total = new TotalRowBean<>();
		total.setItems(products());
		total.setPropertyName("units");
		total.calculateTotal();
		assertEquals(0.0, total.totalProperty().get());
	}
}
